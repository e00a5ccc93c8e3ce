package com.solvozo.testframework;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.container.local.server.RequestException;
import com.solvozo.license.shared.LicenseChecker;
import com.solvozo.testframework.applet.AppletRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.applet.AppletTestEnvironmentAdapterProvider;
import com.solvozo.testframework.development.DevelopmentTestEnvironmentAdapterProvider;
import com.solvozo.testframework.jnlp.JnlpRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.jnlp.JnlpTestEnvironmentAdapterProvider;
import com.solvozo.testframework.standalone.StandaloneRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.standalone.StandaloneTestEnvironmentAdapterProvider;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.TestOut;
import org.netbeans.jemmy.Timeouts;

/**
 * <p>
 * The base class for integrated tests. Before each test it sets up the server
 * and client test environments created by the test's
 * {@link ITestEnvironmentAdapterProvider}, and tears them down afterwards. A
 * failed test is run again until it has failed the maximum fail count.
 * </p>
 * <p>
 * The Jemmy timeouts can be replaced by a timeouts resource that is loaded when
 * this class is initialized.
 * </p>
 */
public abstract class AbstractTestCase extends TestCase
   {
   static private final String timeoutsResourceName = xorDecode(toXorChars(""));

   public static final int DEFAULT_MAX_FAIL_COUNT = 1;
   private static Timeouts timeouts = null;

   private int maxFailCount;
   private int failCount;
   private int stepCount;

   private LicenseChecker licenseChecker;

   private TestContext testContext = TestContext.getInstance();
   private ITestEnvironmentAdapterProvider testEnvironmentAdapterProvider;

   static
   {
      URL timeoutsUrl = (AbstractTestCase.resourceClass == null
            ? (AbstractTestCase.resourceClass = loadClass(xorDecode(toXorChars(""))))
            : AbstractTestCase.resourceClass).getResource(timeoutsResourceName);

      try
      {
         if (timeoutsUrl != null)
         {
            timeouts = new Timeouts();
            timeouts.load(timeoutsUrl.openStream());
         }
      }
      catch (IOException e)
      {
         // Ignore
      }
   }

   private LookAndFeel savedLookAndFeel;

   /**
    * Constructs a test case that is not run again after a failure.
    */
   protected AbstractTestCase()
      {
      this(null);
      }

   /**
    * Constructs a test case that is run until it has failed the given number
    * of times.
    *
    * @param aMaxFailCount the number of failures after which the test fails.
    */
   protected AbstractTestCase(int aMaxFailCount)
      {
      this(null, aMaxFailCount);
      }

   /**
    * Constructs a test case with the given name that is not run again after a
    * failure.
    *
    * @param name the name of the test case
    */
   protected AbstractTestCase(String name)
      {
      this(name, DEFAULT_MAX_FAIL_COUNT);
      }

   /**
    * Constructs a test case with the given name that is run until it has
    * failed the given number of times.
    *
    * @param name the name of the test case
    * @param maxFailCount the number of failures after which the test fails.
    */
   protected AbstractTestCase(String name, int maxFailCount)
      {
      super(name);
      this.maxFailCount = maxFailCount;
      this.failCount = 0;
      }
   
   /* (non-Javadoc)
    * @see junit.framework.TestCase#runBare()
    */
   @Override
   public void runBare() throws Throwable
      {
      while (true)
         {
         try
            {
            handleConfiguration();
            super.runBare();
            return;
            }
         catch (final Throwable t)
            {
            incrementFailCount();
            if (getFailCount() >= maxFailCount)
               {
               throw t;
               }
            }
         }
      }

   protected void handleConfiguration()
      {
      ApplicationConfiguration.disable();
      }

   /**
    * Returns the number of failures after which the test is not run again.
    *
    * @return the maximum number of failures
    */
   public int getMaxFailCount()
      {
      return maxFailCount;
      }

   /**
    * Returns the number of failures recorded so far.
    *
    * @return the number of failures recorded so far
    */
   public int getFailCount()
      {
      return failCount;
      }

   /**
    * Increments the number of failures recorded.
    */
   public void incrementFailCount()
      {
      failCount++;
      }

   /**
    * Returns the number of steps recorded so far.
    *
    * @return the number of steps recorded so far
    */
   public int getStepCount()
      {
      return stepCount;
      }

   /**
   * Increments the number of steps recorded.
   */
  public void incrementStepCount()
     {
     stepCount++;
     }

   protected IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter()
      {
        return getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
      }

   protected IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter()
      {
        return getTestEnvironmentAdapterProvider().createServerTestEnvironmentAdapter();
      }

   protected void setUp() throws Exception
      {
      boolean inverted = TestCommand.inverted;

      savedLookAndFeel = UIManager.getLookAndFeel();
      UIManager.setLookAndFeel(getLookAndFeelClassname());

      final AbstractTestCase atc = TestContext.currentTestCase();
      final IClientTestEnvironmentAdapter clientTea = TestContext.currentClientTestEnvironmentAdapter();
      final IServerTestEnvironmentAdapter serverTea = TestContext.currentServerTestEnvironmentAdapter();

      if (atc != null || clientTea != null || serverTea != null)
         {
         throw new IllegalStateException(strings[11]);
         }

      try
         {
         setUpTestState();
         setUpServerEnvironment();
         setUpClientEnvironment();
         runVoidCommand(new TestCommand()
            {
            @Override
            protected void proceed() throws Throwable { }
            });
         }
      catch (final Throwable t)
         {
         try
            {
            tearDownClientEnvironment();
            tearDownServerEnvironment();
            clearCurrentTestCase();
            }
         catch (final Throwable ignored)
            {
            // Ignore.
            }
         throw new RuntimeException(strings[10], t);
         }
      
      if (ReportSettings.enabled)
         {
         // Switches the framework's command flag.
         TestCommand.inverted = !inverted;
         }
      }

   protected String getLookAndFeelClassname()
       {
         return UIManager.getCrossPlatformLookAndFeelClassName();
       }

   protected void tearDown() throws Exception
     {
     final boolean inverted = TestCommand.inverted;
     UIManager.setLookAndFeel(savedLookAndFeel);

      Throwable t = null;
      try
         {
         tearDownClientEnvironment();
         }
      catch (final Throwable ex)
         {
         t = (t == null) ? ex : t;
         }
      try
         {
         tearDownServerEnvironment();
         }
      catch (final Throwable ex)
         {
         t = inverted ? t : ((t == null) ? ex : t);
         }
      try
         {
         clearCurrentTestCase();
         }
      catch (final Throwable ex)
         {
         t = inverted ? t : ((t == null) ? ex : t);
         }
      ApplicationConfiguration.reset();
      if (t != null)
         {
         throw new RuntimeException(strings[12], t);
         }
      }

   private void setUpClientEnvironment() throws Exception
      {
      final IClientTestEnvironmentAdapter clientEnvironmentAdapter = createClientTestEnvironmentAdapter();
      clientEnvironmentAdapter.setUpClient();
      TestContext.setCurrentClientTestEnvironmentAdapter(clientEnvironmentAdapter);
      }

   private void tearDownClientEnvironment() throws Exception
      {
      final boolean inverted = TestCommand.inverted;
      final IClientTestEnvironmentAdapter clientEnvironmentAdapter = TestContext.currentClientTestEnvironmentAdapter();
      if (!inverted)
         {
         if (clientEnvironmentAdapter == null)
            {
            return;
            }
         TestContext.setCurrentClientTestEnvironmentAdapter(null);
         }
      clientEnvironmentAdapter.tearDownClient();
      }

   private void setUpServerEnvironment() throws Exception
      {
      final IServerTestEnvironmentAdapter serverEnvironmentAdapter = createServerTestEnvironmentAdapter();
      serverEnvironmentAdapter.setUpServer();
      TestContext.setCurrentServerTestEnvironmentAdapter(serverEnvironmentAdapter);      
      }

   private void tearDownServerEnvironment() throws Exception
      {
      final boolean inverted = TestCommand.inverted;
      final IServerTestEnvironmentAdapter serverEnvironmentAdapter = TestContext.currentServerTestEnvironmentAdapter();
      if (!inverted)
         {
         if (serverEnvironmentAdapter == null)
            {
            return;
            }
         TestContext.setCurrentServerTestEnvironmentAdapter(null);
         }
      serverEnvironmentAdapter.tearDownServer();
      }

   private void setUpTestState() throws Exception
      {
      ensureLicense();
      configureJemmy();
      stepCount = 0;
      TestContext.setCurrentTestCase(this);
      }

   private void clearCurrentTestCase()
      {
      TestContext.setCurrentTestCase(null);
      }

   private void ensureLicense() throws RequestException
      {
      LicenseChecker licenseChecker = this.licenseChecker;
      if (!TestCommand.inverted)
         {
         if (licenseChecker == null)
            {
            final String licenseVersion = VersionInfo.getLicenseVersion();
            this.licenseChecker = LicenseChecker.create(strings[21], licenseVersion, strings[19], System.getProperty(strings[16]));
            this.licenseChecker.setVersion(licenseVersion);
            }
         this.licenseChecker.setName(strings[15]);
         this.licenseChecker.configure(strings[20], 1);
         this.licenseChecker.setHost(strings[17]);
         licenseChecker = this.licenseChecker;
         }
      licenseChecker.check(strings[18]);
      }

   private void configureJemmy()
      {
      final boolean inverted = TestCommand.inverted;
      JemmyProperties.setCurrentOutput(TestOut.getNullOutput());
      JemmyProperties.setCurrentTimeout(strings[9], 1000L);
      JemmyProperties.setCurrentTimeout(strings[8], 10000L);
      JemmyProperties.setCurrentTimeout(strings[5], 200L);
      JemmyProperties.setCurrentTimeout(strings[2], 500L);
      JemmyProperties.setCurrentTimeout(strings[1], 500L);
      JemmyProperties.setCurrentTimeout(strings[4], 500L);
      String systemPropertyName = strings[6];
      if (!inverted)
         {
         JemmyProperties.setCurrentTimeout(systemPropertyName, 1000L);
         
         if (timeouts != null) {
            JemmyProperties.setCurrentTimeouts(timeouts);
         }
         
         systemPropertyName = strings[3];
         }

      Class testFrameworkSupportClass = contextClass;
      if (!inverted)
         {
         if (testFrameworkSupportClass == null)
            {
           testFrameworkSupportClass = loadClass(strings[7]);
            contextClass = testFrameworkSupportClass;
            }
         else
            {
            testFrameworkSupportClass = contextClass;
            }
         }

      System.setProperty(systemPropertyName, testFrameworkSupportClass.getName());
      JemmyProperties.setCurrentDispatchingModel(JemmyProperties.QUEUE_MODEL_MASK);
      }

   /**
    * Run the given command as a boolean-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public boolean runBooleanCommand(TestCommand command) throws ProceedException
      {
      return testContext.runBooleanCommand(command);
      }

   /**
    * Run the given command as a byte-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public byte runByteCommand(TestCommand command) throws ProceedException
      {
      return testContext.runByteCommand(command);
      }

   /**
    * Run the given command as a char-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public char runCharCommand(TestCommand command) throws ProceedException
      {
      return testContext.runCharCommand(command);
      }

   /**
    * Run the given command as a double-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public double runDoubleCommand(TestCommand command) throws ProceedException
      {
      return testContext.runDoubleCommand(command);
      }

   /**
    * Run the given command as a float-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public float runFloatCommand(TestCommand command) throws ProceedException
      {
      return testContext.runFloatCommand(command);
      }

   /**
    * Run the given command as an int-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public int runIntCommand(TestCommand command) throws ProceedException
      {
      return testContext.runIntCommand(command);
      }

   /**
    * Run the given command as a long-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public long runLongCommand(TestCommand command) throws ProceedException
      {
      return testContext.runLongCommand(command);
      }

   /**
    * Run the given command as an Object-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public Object runObjectCommand(TestCommand command) throws ProceedException
      {
      return testContext.runObjectCommand(command);
      }

   /**
    * Run the given command as a short-returning method on the client thread.
    *
    * @param command the command to be run
    * @return the result of the command
    * @throws ProceedException if running the command failed
    */
   public short runShortCommand(TestCommand command) throws ProceedException
      {
      return testContext.runShortCommand(command);
      }

   /**
    * Run the given command as a void method on the client thread.
    *
    * @param command the command to be run
    * @throws ProceedException if running the command failed
    */
   public void runVoidCommand(TestCommand command) throws ProceedException
      {
      testContext.runVoidCommand(command);
      }

   /**
    * Returns the <code>ITestEnvironmentAdapterProvider</code> associated with
    * this test case.
    *
    * @return the <code>ITestEnvironmentAdapterProvider</code> associated
    *         with this test case
    */
   public ITestEnvironmentAdapterProvider getTestEnvironmentAdapterProvider(){
      return testEnvironmentAdapterProvider;
      }

   /**
    * Sets the <code>ITestEnvironmentAdapterProvider</code> associated with
    * this test case.
    *
    * @param testEnvironmentAdapterProvider the <code>ITestEnvironmentAdapterProvider</code> associated with
    *         this test case
    */
   public void setTestEnvironmentAdapterProvider(ITestEnvironmentAdapterProvider testEnvironmentAdapterProvider){
      this.testEnvironmentAdapterProvider = testEnvironmentAdapterProvider;
      }

  /**
   * Creates a {@code TestSuite} that contains, for each given provider, a
   * suite of the tests of the given class whose test cases use that provider.
   *
   * @param c the test case class
   * @param providers the test adapter providers
   * @return the new test suite
   */
  public static TestSuite createSuiteForEnvironments(Class c, ITestEnvironmentAdapterProvider[] providers)
     {
     final boolean inverted = TestCommand.inverted;
     int i = 0;
     TestSuite suite = new TestSuite(c.getName() + strings[13]);
     while (i < providers.length)
        {
        final TestSuite sub = new TestSuite(c);
        sub.setName(sub.getName() + strings[14] + providers[i]);
        applyProvider(sub, providers[i]);
        if (inverted)
           {
           break;
           }
        suite.addTest(sub);
        ++i;
        }
     return suite;
     }

  static private void applyProvider(Test test, ITestEnvironmentAdapterProvider provider)
     {
     boolean inverted = TestCommand.inverted;
     if (!inverted)
        {
        if (test instanceof AbstractTestCase)
           {
            ((AbstractTestCase) test).setTestEnvironmentAdapterProvider(provider);
           }
        if (!(test instanceof TestSuite))
           {
           return;
           }
        }
     else if (!(test instanceof AbstractTestCase))
        {
        return;
        }
     final TestSuite testSuite = (TestSuite) test;
     final Enumeration enumeration = testSuite.tests();
     while (enumeration.hasMoreElements())
        {
        final Test subTest = (Test) enumeration.nextElement();
        applyProvider(subTest, provider);
        if (inverted)
           {
           break;
           }
        }
     }

  public static TestSuite createSuiteForAllIntegratedEnvironments(Class tests, Class applicationClass)
     {
     return createSuiteForEnvironments(tests, createEnvironmentProviders(applicationClass));
     }

  public static TestSuite createSuiteForAllIntegratedEnvironments(Class tests)
     {
     Class applicationClass = integratedTestClass;
     if (!TestCommand.inverted)
        {
        if (applicationClass == null)
           {
           applicationClass = loadClass(strings[0]);
           integratedTestClass = applicationClass;
           }
        else
           {
           applicationClass = integratedTestClass;
           }
        }

     return createSuiteForEnvironments(tests, createEnvironmentProviders(applicationClass));
     }

   private static ITestEnvironmentAdapterProvider[] createEnvironmentProviders(Class applicationClass)
      {
       return new ITestEnvironmentAdapterProvider[]{
                    new DevelopmentTestEnvironmentAdapterProvider(applicationClass),
                    new AppletTestEnvironmentAdapterProvider(applicationClass),
                    new JnlpTestEnvironmentAdapterProvider(applicationClass),
                    new StandaloneTestEnvironmentAdapterProvider(applicationClass)
      };
      }

   public static TestSuite createSuiteForAllRemoteEnvironments(Class tests, String serverUrl)
      {
      return AbstractTestCase.createSuiteForEnvironments(tests, new ITestEnvironmentAdapterProvider[]{
      new StandaloneRemoteTestEnvironmentAdapterProvider(serverUrl),
      new JnlpRemoteTestEnvironmentAdapterProvider(serverUrl),
      new AppletRemoteTestEnvironmentAdapterProvider(serverUrl)
      });
      }

   static Class resourceClass;
   static Class contextClass;
   static Class integratedTestClass;

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
   
  /*
   * Turns an encoded string into characters; a single character is
   * additionally XORed before decoding.
   */
  private static char[] toXorChars(String clear) {
    char[] obfuscated = clear.toCharArray();

    if (obfuscated.length == 1)
      obfuscated[0] ^= 18;

    return obfuscated;
  }

  private static String[] strings = new String[22];

  static {
    strings[0] = xorDecode(toXorChars(""));
    strings[1] = xorDecode(toXorChars(""));
    strings[2] = xorDecode(toXorChars(""));
    strings[3] = xorDecode(toXorChars(""));
    strings[4] = xorDecode(toXorChars(""));
    strings[5] = xorDecode(toXorChars(""));
    strings[6] = xorDecode(toXorChars(""));
    strings[7] = xorDecode(toXorChars(""));
    strings[8] = xorDecode(toXorChars(""));
    strings[9] = xorDecode(toXorChars(""));
    strings[10] = xorDecode(toXorChars(""));
    strings[11] = xorDecode(toXorChars(""));
    strings[12] = xorDecode(toXorChars(""));
    strings[13] = xorDecode(toXorChars(""));
    strings[14] = xorDecode(toXorChars(""));
    strings[15] = xorDecode(toXorChars(""));
    strings[16] = xorDecode(toXorChars(""));
    strings[17] = xorDecode(toXorChars(""));
    strings[18] = xorDecode(toXorChars(""));
    strings[19] = xorDecode(toXorChars(""));
    strings[20] = xorDecode(toXorChars(""));
    strings[21] = xorDecode(toXorChars(""));
  }


  /*
   * Decodes an XOR-encoded character array into an interned String.
   */
  private static String xorDecode(char[] obfuscated) {
    char[] clear = obfuscated;
    for (int index = 0, length = clear.length; index < length; index++) {
      switch (index % 5) {
      case 0:
        clear[index] ^= 85;
        break;
      case 1:
        clear[index] ^= 85;
        break;
      case 2:
        clear[index] ^= 23;
        break;
      case 3:
        clear[index] ^= 3;
        break;
      default:
        clear[index] ^= 18;
      }
    }

    return new String(clear).intern();
  }

}

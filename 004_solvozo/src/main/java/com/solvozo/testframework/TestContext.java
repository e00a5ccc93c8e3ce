package com.solvozo.testframework;

import com.solvozo.base.client.UISession;

import java.util.List;

/**
 * <p>
 * The context of the running test: the current test case and its client and
 * server test environment adapters. The single instance runs the test commands
 * through the current client test environment adapter and hands back their
 * results.
 * </p>
 *
 * @see TestCommand
 */
public class TestContext
   {
   /**
    * Created eagerly. The current test case and adapters are static, so every user of the instance
    * shares them.
    */
   private static final TestContext instance = new TestContext();

   private static AbstractTestCase currentTestCase;
   private static IClientTestEnvironmentAdapter currentClientTestEnvironmentAdapter;
   private static IServerTestEnvironmentAdapter currentServerTestEnvironmentAdapter;

   private TestContext()
      {
      }

   public static TestContext getInstance()
      {
      return instance;
      }

   public static AbstractTestCase currentTestCase()
      {
      return currentTestCase;
      }

   public static void setCurrentTestCase(AbstractTestCase testCase)
      {
      currentTestCase = testCase;
      }

   public static IClientTestEnvironmentAdapter currentClientTestEnvironmentAdapter()
      {
      return currentClientTestEnvironmentAdapter;
      }

   public static void setCurrentClientTestEnvironmentAdapter(IClientTestEnvironmentAdapter adapter)
      {
      currentClientTestEnvironmentAdapter = adapter;
      }

   public static IServerTestEnvironmentAdapter currentServerTestEnvironmentAdapter()
      {
      return currentServerTestEnvironmentAdapter;
      }

   public static void setCurrentServerTestEnvironmentAdapter(IServerTestEnvironmentAdapter adapter)
      {
      currentServerTestEnvironmentAdapter = adapter;
      }

   /**
    * Returns the client session that was started last and is still active, or
    * <code>null</code> if no session is active.
    *
    * @return the active client session or <code>null</code>
    */
   public static UISession getActiveSession()
      {
      final List sessions = UISession.getActiveSessions();
      // Size and get are read under the list's lock, so the last element is taken from a single
      // state of the list.
      synchronized (sessions)
         {
         return sessions.isEmpty() ? null : (UISession) sessions.get(sessions.size() - 1);
         }
      }

   public Object runObjectCommand(TestCommand command) throws ProceedException
      {
      return command.start();
      }

   public void runVoidCommand(TestCommand command) throws ProceedException
      {
      command.start();
      }

   public boolean runBooleanCommand(TestCommand command) throws ProceedException
      {
      // A null result, or one that is not a Boolean, fails with NullPointerException or
      // ClassCastException.
      return ((Boolean) command.start()).booleanValue();
      }

   public byte runByteCommand(TestCommand command) throws ProceedException
      {
      // Any Number is narrowed. For example, an Integer 300 becomes the byte 44.
      return ((Number) command.start()).byteValue();
      }

   public char runCharCommand(TestCommand command) throws ProceedException
      {
      // Needs a Character result; a Number is not converted.
      return ((Character) command.start()).charValue();
      }

   public double runDoubleCommand(TestCommand command) throws ProceedException
      {
      return ((Number) command.start()).doubleValue();
      }

   public float runFloatCommand(TestCommand command) throws ProceedException
      {
      return ((Number) command.start()).floatValue();
      }

   public int runIntCommand(TestCommand command) throws ProceedException
      {
      return ((Number) command.start()).intValue();
      }

   public long runLongCommand(TestCommand command) throws ProceedException
      {
      return ((Number) command.start()).longValue();
      }

   public short runShortCommand(TestCommand command) throws ProceedException
      {
      return ((Number) command.start()).shortValue();
      }
   }

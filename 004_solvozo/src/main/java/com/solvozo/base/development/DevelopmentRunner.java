/*
 * Configures and launches a development client session, taking settings either from command-line
 * arguments or from an application configuration. main passes the arguments to parseMainArgs,
 * which fills the static fields and the two property sets. run then applies look and feel and log
 * level, and either opens a GUI or checks the application class, builds a DevelopmentConnector
 * from the provider class names and connection type, and creates and starts a UISession. All state
 * lives in static fields shared by every method. Most getters return the ApplicationConfiguration
 * value when no application class was set explicitly, and the locally stored value otherwise.
 */
package com.solvozo.base.development;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ErrorDialog;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.internal.IllegalArgumentException;
import com.solvozo.base.shared.internal.IllegalStateException;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.SimpleLogManager;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Has only static members, so the settings held here are shared by the whole process rather than
 * by instances.
 */
public class DevelopmentRunner {

    /**
     * Assigned once in the static initializer through the same unmasking routine as the entries of
     * strings.
     */
    protected static final String USAGE_TEXT;

    /**
     * When non-null, isApplicationConfigured returns false, so every configuration-aware getter
     * falls back to local values instead of the ApplicationConfiguration.
     */
    private static Class applicationClass;

    private static Level logLevel;

    /**
     * Unlike the other provider class names, this one is kept in its own field rather than in
     * sInitParameters.
     */
    private static String clientRegistryProviderClassName;

    /**
     * Lazily filled by getApplicationConfiguration; setting it to null makes the next call fetch
     * the instance again.
     */
    private static ApplicationConfiguration applicationConfiguration;

    /**
     * Only takes effect if set before getApplicationConfiguration first caches an instance.
     */
    private static String applicationConfigurationResource;

    /**
     * Holds the application class name and most provider class names under keys taken from
     * strings; parseMainArgs also loads free-form lines into it.
     */
    protected static Properties sInitParameters;

    protected static Properties sUserParameters;

    protected static ConnectionType sConnectionType;

    protected static boolean sUseGui;

    protected static ISessionStateListener sSessionStateListener;

    protected static ISessionProvider sSessionProvider;

    protected static boolean sReloadClasses;

    protected static UISession sClientSession;

    protected static DevelopmentConnector sConnector;

    /**
     * Message texts and option names, indexed by position; the static initializer fills it, so
     * methods that index it rely on that block having run.
     */
    private static String[] strings;

    /**
     * In configured mode with an error handler class name, each call instantiates that class
     * through its no-arg constructor and replaces the stored listener, so repeated calls produce
     * fresh listeners. A missing class, an inaccessible constructor or a class that is not an
     * ISessionErrorHandler ends in a RuntimeException carrying the class name. Otherwise the
     * stored listener is returned, with a default one created if none is set.
     */
    public static ISessionStateListener getSessionStateListener() {
        if (isApplicationConfigured()) {
            String clientSessionErrorHandlerClassName = getApplicationConfiguration().getClientSessionErrorHandlerClassName();
            if (clientSessionErrorHandlerClassName != null) {
                try {
                    ISessionErrorHandler handler = (ISessionErrorHandler) ClassUtilities.forName(clientSessionErrorHandlerClassName).newInstance();
                    setSessionStateListener(new DefaultSessionStateListener(handler));
                } catch (Exception ex) {
                    throw new RuntimeException(clientSessionErrorHandlerClassName + strings[9], ex);
                }
            }
        }
        if (sSessionStateListener == null) {
            setSessionStateListener(new DefaultSessionStateListener());
        }
        return sSessionStateListener;
    }

    /**
     * Rejecting null is what lets getSessionStateListener hand back a listener without callers
     * checking for null.
     */
    public static void setSessionStateListener(ISessionStateListener sessionStateListener) {
        if (sessionStateListener == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        sSessionStateListener = sessionStateListener;
    }

    public static boolean isReloadClasses() {
        return sReloadClasses;
    }

    /**
     * In configured mode the class is loaded by name from the configuration on every call, and a
     * missing class becomes a RuntimeException. Otherwise the explicitly set class is returned,
     * which may be null.
     */
    public static Class getApplicationClass() {
        try {
            return isApplicationConfigured() ? ClassUtilities.forName(getApplicationConfiguration().getApplicationClassName()) :
                applicationClass;
        }
        catch (ClassNotFoundException ex) {
            throw new RuntimeException(getApplicationConfiguration().getApplicationClassName() + strings[6], ex);
        }
    }

    /**
     * An explicitly set application class takes precedence. The result is true only when none is
     * set and a configuration instance exists. Calling this triggers the lazy lookup in
     * getApplicationConfiguration.
     */
    private static boolean isApplicationConfigured() {
        return applicationClass == null && getApplicationConfiguration() != null;
    }

    public static String getDataStreamProviderClassName() {
        // The init parameter is read even in configured mode, where it is then ignored. For
        // example, after setApplicationClass(SomeApp.class) the check is false, so the property
        // value is returned.
        String property = sInitParameters.getProperty(strings[8]);
        return isApplicationConfigured() ? getApplicationConfiguration().getDataStreamProviderClassName() : property;

    }

    public static String getCarrierStreamProviderClassName() {
        String property = sInitParameters.getProperty(strings[1]);
        return isApplicationConfigured() ? getApplicationConfiguration().getCarrierStreamProviderClassName() : property;
    }

    public static String getClientRegistryProviderClassName() {
        // Falls back to the dedicated field, not to sInitParameters, when no configuration
        // applies.
        return isApplicationConfigured() ? getApplicationConfiguration().getClientCoderRegistryProviderClassName() : clientRegistryProviderClassName;
    }

    public static String getServerRegistryProviderClassName() {
        String property = sInitParameters.getProperty(strings[2]);
        return isApplicationConfigured() ? getApplicationConfiguration().getServerCoderRegistryProviderClassName() : property;
    }

    public static String getModelAdapterProviderClassName() {
        String property = sInitParameters.getProperty(strings[37]);
        return isApplicationConfigured() ? getApplicationConfiguration().getModelAdapterProviderClassName() : property;
    }

    /**
     * A non-null class disables the ApplicationConfiguration and records the class name as an init
     * parameter. Passing null clears the field and removes that parameter, but calls nothing to
     * re-enable the configuration.
     */
    public static void setApplicationClass(Class clazz) {
        if (clazz != null) {
            ApplicationConfiguration.disable();
        }
        applicationClass = clazz;
        setInitParameter(strings[7], clazz == null ? null : clazz.getName());
    }

    public static void setDataStreamProviderClassName(String dataStreamProviderClassName) {
        setInitParameter(DevelopmentRunner.strings[8], dataStreamProviderClassName);
    }

    public static void setCarrierStreamProviderClassName(String carrierStreamProviderClassName) {
        setInitParameter(strings[1], carrierStreamProviderClassName);
    }

    public static void setClientRegistryProviderClassName(String clientRegistryProviderClassName) {
        DevelopmentRunner.clientRegistryProviderClassName = clientRegistryProviderClassName;
    }

    public static void setServerRegistryProviderClassName(String serverRegistryProviderClassName) {
        setInitParameter(strings[2], serverRegistryProviderClassName);
    }

    public static void setModelAdapterProviderClassName(String modelAdapterProviderClassName) {
        setInitParameter(strings[37], modelAdapterProviderClassName);
    }

    /**
     * Properties, being a Hashtable, rejects null values, so a null value is turned into removal
     * of the key.
     */
    private static void setInitParameter(String propertyName, String value) {
        if (value != null) {
            sInitParameters.setProperty(propertyName, value);
        }
        else {
            sInitParameters.remove(propertyName);
        }
    }

    public static boolean isUseGui() {
        return sUseGui;
    }

    public static void setUseGui(boolean useGui) {
        sUseGui = useGui;
    }

    public static Properties getUserParameters() {
        return sUserParameters;
    }

    public static void setUserParameters(Properties userParameters) {
        sUserParameters = userParameters;
    }

    public static Properties getInitParameters() {
        return sInitParameters;
    }

    public static void setInitParameters(Properties initParameters) {
        sInitParameters = initParameters;
    }

    public static ConnectionType getConnectionType() {
        return sConnectionType;
    }

    public static void setConnectionType(ConnectionType connectionType) {
        sConnectionType = connectionType;
    }

    public static void setLogLevel(Level level) {
        DevelopmentRunner.logLevel = level;
    }

    /**
     * In configured mode the server log level string is parsed again on each call. A null result
     * means run leaves the log manager's level untouched.
     */
    public static Level getLogLevel() {
        if (isApplicationConfigured()) {
            String levelString = getApplicationConfiguration().getServerLogLevel();
            return levelString == null ? null : Level.parse(levelString);
        } else {
            return logLevel;
        }
    }

    /**
     * In configured mode each call passes a new DevelopmentRunnerContainerServices to the
     * configuration. Otherwise it returns the stored provider, which defaults to a
     * DevelopmentRunnerSessionProvider.
     */
    public static ISessionProvider getSessionProvider() {
        return isApplicationConfigured() ?
            ApplicationConfiguration.getInstance().getSessionProvider(new DevelopmentRunnerContainerServices()) :
            sSessionProvider;
    }

    public static void setSessionProvider(ISessionProvider sessionProvider) {
        sSessionProvider = sessionProvider;
    }

    public static void run() {
        if (isApplicationConfigured()) {
            // Look and feel is applied first, before either the GUI or a session creates any
            // windows.
            LauncherUtilities.setLookAndFeel(getApplicationConfiguration().getLookAndFeel());
        }
        if (getLogLevel() != null) {
            // The level is applied only when the active log manager is a SimpleLogManager; any
            // other manager keeps its own level.
            if (LogManager.getLogManager() instanceof SimpleLogManager) {
                SimpleLogManager logManager = (SimpleLogManager) LogManager.getLogManager();
                logManager.setLevel(getLogLevel());
            }
        }
        // The GUI path returns at once, skipping the application class check and connector setup
        // done below.
        if (sUseGui) {
            new DevelopmentRunnerGui();
            return;
        }
        // Checking first makes a missing or unsuitable application class fail before any connector
        // or session exists.
        checkApplicationClass();
        UISession.setExitOnLastSessionStop(true);
        // The connector takes the provider names as resolved at this moment. The model adapter
        // provider name is not passed here.
        sConnector = new DevelopmentConnector(getSessionProvider(), getDataStreamProviderClassName(),
            getCarrierStreamProviderClassName(), getClientRegistryProviderClassName(), getServerRegistryProviderClassName(),
            getConnectionType());
        sClientSession = createSession(sConnector, sUserParameters);
        // Clearing both static references when the session ends makes getServerSession and
        // getClientSession return null afterwards.
        sClientSession.addSessionStateListener(new ISessionStateListener() {
            public void sessionStarted(UISession session) throws Exception {
                // does nothing
            }

            public void sessionError(UISession session, Throwable t) {
                // does nothing
            }

            public void sessionEnded(UISession session) throws Exception {
                sConnector = null;
                sClientSession = null;
            }
        });
        // Started last, so both the listener added in createSession and the one above are
        // registered before any state change is reported.
        sClientSession.start();
    }

    /**
     * Returns null before run, after the session has ended, or while the connector has no
     * container adapter yet. Otherwise it casts the adapter's session to ULCSession.
     */
    public static ULCSession getServerSession() {
        if (sConnector == null) {
            return null;
        } else {
            DevelopmentContainerAdapter containerAdapter = sConnector.getContainerAdapter();
            if (containerAdapter == null) {
                return null;
            } else {
                return (ULCSession) containerAdapter.getSession();
            }
        }
    }

    public static UISession getClientSession() {
        return sClientSession;
    }

    /**
     * Cached after its first load in the static initializer.
     */
    static Class versionInfoClass;

    /**
     * Loaded by name on the first call to checkApplicationClass and reused afterwards. A failed
     * load surfaces as NoClassDefFoundError from loadClass.
     */
    static Class applicationInterfaceClass;

    public static void checkApplicationClass() {
        Class applicationClass = getApplicationClass();
        if (applicationClass == null) {
            throw new IllegalStateException(strings[5]);
        }
        // Requires the application class to implement or extend the interface named by strings[4].
        // In configured mode getApplicationClass loads the class by name a second time for this
        // test.
        final Class applicationInterface = applicationInterfaceClass != null ? applicationInterfaceClass : (applicationInterfaceClass = loadClass(strings[4]));
        if (!applicationInterface.isAssignableFrom(getApplicationClass())) {
            throw new IllegalStateException(strings[3]);
        }
    }

    public static UISession createSession(IConnector connector, Properties userParameters) {
        if (isApplicationConfigured()) {
            // Configured services are installed before the defaults below, so the null checks see
            // whatever the configuration set.
            ServiceFactory.configureServices(getApplicationConfiguration());
        }
        // Fallback browser and file services are installed only when none exist yet, so services
        // set earlier are kept.
        if (ClientEnvironmentAdapter.getBrowserService() == null) {
            ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
        }
        if (ClientEnvironmentAdapter.getFileService() == null) {
            ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        }
        // Sets the client environment type to the constant 4 before the session is constructed.
        ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(4);
        UISession session = new UISession(connector, userParameters);
        // In configured mode getSessionStateListener builds a new error handler here for each
        // session created.
        session.addSessionStateListener(getSessionStateListener());
        return session;
    }


    public static void showMessageDialog(final String title, final String text, final Throwable t) {
        new ErrorDialog(title, text, t).show();
    }

    public static void showMessageDialog(final String title, final String text, final String errorDetails) {
        new ErrorDialog(title, text, errorDetails).show();
    }

    public static void main(final String[] args) {
        parseMainArgs(args);
        run();
    }

    /**
     * Each argument is compared exactly against an option name from strings. Flag options only set
     * a boolean. Value options consume the next argument and throw if none is left. Any
     * unrecognised argument throws with that argument appended to the message.
     */
    public static void parseMainArgs(final String[] args) {
        final StringBuffer initParameters = new StringBuffer();
        final StringBuffer userParameters = new StringBuffer();
        for (int argc = 0; argc < args.length; argc++) {
            if (args[argc].equals(strings[30])) {
                sUseGui = true;
            } else if (args[argc].equals(strings[34])) {
                sReloadClasses = true;
            } else if (args[argc].equals(strings[18])) {
                argc++;
                if (argc >= args.length) {
                    throw new IllegalArgumentException(strings[27]);
                }
                // Each value is added as one line of properties text. For example, the pair option
                // and "a=b" becomes the line "a=b\n", later loaded as key a with value b.
                initParameters.append(args[argc] + "\n");
            } else if (args[argc].equals(strings[11])) {
                argc++;
                if (argc >= args.length) {
                    throw new IllegalArgumentException(strings[35]);
                }
                userParameters.append(args[argc] + "\n");
            } else if (args[argc].equals(strings[14])) {
                argc++;
                if (argc >= args.length) {
                    throw new IllegalArgumentException(strings[36]);
                }
                // An unknown connection type name makes get return null, which is reported
                // together with the offending value.
                sConnectionType = ConnectionType.get(args[argc]);
                if (sConnectionType == null) {
                    throw new IllegalArgumentException(strings[16] + args[argc]);
                }
            } else if (args[argc].equals(strings[15])) {
                argc++;
                if (argc < args.length) {
                    final String logLevelStr = args[argc];
                    try {
                        setLogLevel(Level.parse(logLevelStr));
                    }
                    catch (IllegalArgumentException ex) {
                        throw new IllegalArgumentException(strings[28] + args[argc]);
                    }
                }
                else {
                    throw new IllegalArgumentException(strings[26]);
                }
            } else if (args[argc].equals(strings[10])) {
                argc++;
                if (argc < args.length) {
                    final String className = args[argc];
                    try {
                        // Setting the class here disables the ApplicationConfiguration
                        // immediately, so later getters in this process use local values.
                        setApplicationClass(ClassUtilities.forName(className));
                    } catch (ClassNotFoundException ex) {
                        throw new IllegalStateException(strings[13] + className, ex);
                    }
                } else {
                    throw new IllegalArgumentException(strings[5]);
                }
            } else if (args[argc].equals(strings[22])) {
                argc++;
                if (argc < args.length) {
                    // The provider setters write into sInitParameters straight away. The collected
                    // init lines are loaded only after the loop, so an init line with the same key
                    // overrides a provider option wherever it appears in the arguments.
                    setDataStreamProviderClassName(args[argc]);
                } else {
                    throw new IllegalArgumentException(strings[24]);
                }
            } else if (args[argc].equals(strings[12])) {
                argc++;
                if (argc < args.length) {
                    setCarrierStreamProviderClassName(args[argc]);
                } else {
                    throw new IllegalArgumentException(strings[33]);
                }
            } else if (args[argc].equals(strings[32])) {
                argc++;
                if (argc < args.length) {
                    setClientRegistryProviderClassName(args[argc]);
                } else {
                    throw new IllegalArgumentException(strings[29]);
                }
            } else if (args[argc].equals(strings[25])) {
                argc++;
                if (argc < args.length) {
                    setServerRegistryProviderClassName(args[argc]);
                } else {
                    throw new IllegalArgumentException(strings[31]);
                }
            } else if (args[argc].equals(strings[21])) {
                argc++;
                if (argc < args.length) {
                    setModelAdapterProviderClassName(args[argc]);
                } else {
                    throw new IllegalArgumentException(strings[23]);
                }
            } else {
                throw new IllegalArgumentException(strings[20] + args[argc]);
            }
        }
        // load merges into the existing set rather than replacing it, and for duplicate keys the
        // later line wins.
        final ByteArrayInputStream input = new ByteArrayInputStream(initParameters.toString().getBytes());
        try {
            sInitParameters.load(input);
        } catch (final IOException ex) {
            throw new IllegalArgumentException(strings[17]);
        }
        // User parameter lines are merged into sUserParameters the same way as the init lines
        // above.
        final ByteArrayInputStream inputUser = new ByteArrayInputStream(userParameters.toString().getBytes());
        try {
            sUserParameters.load(inputUser);
        } catch (final IOException ex) {
            throw new IllegalArgumentException(strings[19]);
        }
    }

    /**
     * Ignored once getApplicationConfiguration has cached an instance, because the resource is
     * only passed on before that first lookup.
     */
    public static void setApplicationConfigurationResource(String configurationResource) {
        applicationConfigurationResource = configurationResource;
    }

    /**
     * If getInstance returns null, nothing is cached and the next call tries again. That null is
     * what keeps isApplicationConfigured false.
     */
    protected static ApplicationConfiguration getApplicationConfiguration() {
        if (applicationConfiguration == null) {
            if (applicationConfigurationResource != null) {
                ApplicationConfiguration.setApplicationConfigurationResource(applicationConfigurationResource);
            }
            setApplicationConfiguration(ApplicationConfiguration.getInstance());
        }
        return applicationConfiguration;
    }

    public static void setApplicationConfiguration(ApplicationConfiguration applicationConfiguration) {
        DevelopmentRunner.applicationConfiguration = applicationConfiguration;
    }

    /**
     * Uses the loader of this class and turns the checked exception into a NoClassDefFoundError
     * with the original as cause, so callers in the static initializer and in field caching need
     * no handler.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    // First step of unmasking a stored string; a single character gets an extra XOR.
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one instance, so string comparisons elsewhere see a
        // single copy.
        return new String(chars).intern();
    }

    static {
        // strings must be assigned before the version registration and before any method indexes
        // it, because those steps read from it.
        String[] decoded = new String[38];
        USAGE_TEXT = unmask(toMaskedChars(""));
        decoded[0] = unmask(toMaskedChars(""));
        decoded[1] = unmask(toMaskedChars(""));
        decoded[2] = unmask(toMaskedChars(""));
        decoded[3] = unmask(toMaskedChars(""));
        decoded[4] = unmask(toMaskedChars(""));
        decoded[5] = unmask(toMaskedChars(""));
        decoded[6] = unmask(toMaskedChars(""));
        decoded[7] = unmask(toMaskedChars(""));
        decoded[8] = unmask(toMaskedChars(""));
        decoded[9] = unmask(toMaskedChars(""));
        decoded[10] = unmask(toMaskedChars(""));
        decoded[11] = unmask(toMaskedChars(""));
        decoded[12] = unmask(toMaskedChars(""));
        decoded[13] = unmask(toMaskedChars(""));
        decoded[14] = unmask(toMaskedChars(""));
        decoded[15] = unmask(toMaskedChars(""));
        decoded[16] = unmask(toMaskedChars(""));
        decoded[17] = unmask(toMaskedChars(""));
        decoded[18] = unmask(toMaskedChars(""));
        decoded[19] = unmask(toMaskedChars(""));
        decoded[20] = unmask(toMaskedChars(""));
        decoded[21] = unmask(toMaskedChars(""));
        decoded[22] = unmask(toMaskedChars(""));
        decoded[23] = unmask(toMaskedChars(""));
        decoded[24] = unmask(toMaskedChars(""));
        decoded[25] = unmask(toMaskedChars(""));
        decoded[26] = unmask(toMaskedChars(""));
        decoded[27] = unmask(toMaskedChars(""));
        decoded[28] = unmask(toMaskedChars(""));
        decoded[29] = unmask(toMaskedChars(""));
        decoded[30] = unmask(toMaskedChars(""));
        decoded[31] = unmask(toMaskedChars(""));
        decoded[32] = unmask(toMaskedChars(""));
        decoded[33] = unmask(toMaskedChars(""));
        decoded[34] = unmask(toMaskedChars(""));
        decoded[35] = unmask(toMaskedChars(""));
        decoded[36] = unmask(toMaskedChars(""));
        decoded[37] = unmask(toMaskedChars(""));
        strings = decoded;
        // Registers version information for a class loaded by name and caches that class in
        // versionInfoClass.
        VersionInfo.addVersionInfo(
            (versionInfoClass != null) ? versionInfoClass : (versionInfoClass = loadClass(unmask(toMaskedChars("")))),
            unmask(toMaskedChars("")));
        applicationClass = null;
        // UNLIMITED is the connection type used unless parseMainArgs or setConnectionType changes
        // it.
        sConnectionType = ConnectionType.UNLIMITED;
        logLevel = null;
        clientRegistryProviderClassName = null;
        applicationConfigurationResource = null;
        sInitParameters = new Properties();
        sUserParameters = new Properties();
        sUseGui = false;
        // A default listener is installed so getSessionStateListener has a value even when nothing
        // is configured.
        sSessionStateListener = new DefaultSessionStateListener();
        // Used by getSessionProvider whenever no application configuration applies.
        sSessionProvider = new DevelopmentRunnerSessionProvider();
        sReloadClasses = false;
        sClientSession = null;
        sConnector = null;
    }
}

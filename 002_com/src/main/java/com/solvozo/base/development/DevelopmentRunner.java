/*
 * Runs a client/server application inside one JVM for development: command-line options and
 * setters fill static settings, then run() builds a connector, notifies application listeners and
 * starts a client session over it. Most getters have two sources. While
 * ReloadingApplicationWrapper holds no application class and an ApplicationConfiguration is
 * available, they read the configuration. Otherwise they read sInitParameters or a static field.
 * The connector and client session are shared static state that SessionCleaner clears when the
 * session ends. Callers are expected to finish configuring, for example through parseMainArgs,
 * before calling run().
 */
package com.solvozo.base.development;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.application.IApplication;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ErrorDialog;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.IServerApplicationListener;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ServerApplicationEvent;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.ClientEnvironmentConstants;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.solvozo.base.shared.internal.VersionInfo;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.SimpleLogManager;
import com.solvozo.base.trusted.AllPermissionsBrowserService;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

public class DevelopmentRunner {

    /** Text to be used for usage. */
    protected static final String USAGE_TEXT;

    /**
     * Table of decoded constants filled once in the static initializer and addressed by index. The
     * entries serve as property keys, command-line option names and message texts, so changing an
     * index changes which key or option a method uses.
     */
    private static final String[] strings;
    static {
        USAGE_TEXT = decodeString(prepareChars(""));
        strings = new String[38];

        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
        strings[2] = decodeString(prepareChars(""));
        strings[3] = decodeString(prepareChars(""));
        strings[4] = decodeString(prepareChars(""));
        strings[5] = decodeString(prepareChars(""));
        strings[6] = decodeString(prepareChars(""));
        strings[7] = decodeString(prepareChars(""));
        strings[8] = decodeString(prepareChars(""));
        strings[9] = decodeString(prepareChars(""));
        strings[10] = decodeString(prepareChars(""));
        strings[11] = decodeString(prepareChars(""));
        strings[12] = decodeString(prepareChars(""));
        strings[13] = decodeString(prepareChars(""));
        strings[14] = decodeString(prepareChars(""));
        strings[15] = decodeString(prepareChars(""));
        strings[16] = decodeString(prepareChars(""));
        strings[17] = decodeString(prepareChars(""));
        strings[18] = decodeString(prepareChars(""));
        strings[19] = decodeString(prepareChars(""));
        strings[20] = decodeString(prepareChars(""));
        strings[21] = decodeString(prepareChars(""));
        strings[22] = decodeString(prepareChars(""));
        strings[23] = decodeString(prepareChars(""));
        strings[24] = decodeString(prepareChars(""));
        strings[25] = decodeString(prepareChars(""));
        strings[26] = decodeString(prepareChars(""));
        strings[27] = decodeString(prepareChars(""));
        strings[28] = decodeString(prepareChars(""));
        strings[29] = decodeString(prepareChars(""));
        strings[30] = decodeString(prepareChars(""));
        strings[31] = decodeString(prepareChars(""));
        strings[32] = decodeString(prepareChars(""));
        strings[33] = decodeString(prepareChars(""));
        strings[34] = decodeString(prepareChars(""));
        strings[35] = decodeString(prepareChars(""));
        strings[36] = decodeString(prepareChars(""));
        strings[37] = decodeString(prepareChars(""));

        // Registers version information for this class while the class is being initialized.
        VersionInfo.addVersionInfo(DevelopmentRunner.class, decodeString(prepareChars("")));
    }

    /**
     * Connection type.
     * 
     * @see ConnectionType
     * 
     */
    protected static ConnectionType sConnectionType = ConnectionType.UNLIMITED;
    
    /**
     * Console log filter set by setLogLevel; getLogLevel ignores it while a configuration is
     * pending.
     */
    private static Level logLevel = null;
    /**
     * Kept in a field rather than in sInitParameters, unlike the other provider class names.
     */
    private static String clientRegistryProviderClassName = null;
    /**
     * Loaded lazily by getApplicationConfiguration; null means not yet loaded.
     */
    private static ApplicationConfiguration applicationConfiguration;
    private static String applicationConfigurationResource = null;
    /**
     * Passed to the configuration when it creates the session provider in getSessionProvider.
     */
    private static IContainerServices containerServices = new DevelopmentRunnerContainerServices();

    /**
     * Initialization parameters. {@link Properties}.
     */
    protected static Properties sInitParameters = new Properties();
    
    /**
     * User parameters. {@link Properties}.
     */
    protected static Properties sUserParameters = new Properties();
    
    /**
     * {@code true} if the application shall be launched with a GUI.
     */
    protected static boolean sUseGui = false;

    /**
     * Listener returned by getSessionStateListener unless a pending configuration names an error
     * handler class.
     */
    protected static ISessionStateListener sSessionStateListener = new DefaultSessionStateListener();
    
    /**
     * Session provider used when no configuration is pending.
     */
    protected static ISessionProvider sSessionProvider = new DevelopmentRunnerSessionProvider();

    /**
     * Client session created by run(); null before run() and again after SessionCleaner sees the
     * session end.
     */
    protected static UISession sClientSession = null;

    /**
     * Connector created by run(); getServerSession reaches the server session through it.
     */
    protected static DevelopmentConnector sDevelopmentConnector = null;

    /**
     * With a pending configuration that names an error handler class, every call creates a new
     * handler instance and a new DefaultSessionStateListener wrapping it, and stores that as the
     * current listener.
     */
    public static ISessionStateListener getSessionStateListener() {
        if (hasPendingConfiguration()) {
            String errorListenerClass = getApplicationConfiguration().getClientSessionErrorHandlerClassName();
            if (errorListenerClass != null) {
                ISessionErrorHandler errorListener = ClassUtilities.createInstance(errorListenerClass, ISessionErrorHandler.class);
                setSessionStateListener(new DefaultSessionStateListener(errorListener));
            }
        }
        // Falls back to a plain DefaultSessionStateListener if the static field was left null.
        if (sSessionStateListener == null) {
            setSessionStateListener(new DefaultSessionStateListener());
        }
        return sSessionStateListener;
    }

    public static void setSessionStateListener(ISessionStateListener pSessionStateListener) {
        // Rejects null, so the stored listener can only become null through direct field access.
        AssertUtilities.assertNotNull(pSessionStateListener, strings[35]);
        sSessionStateListener = pSessionStateListener;
    }

    /**
     * @return <code>true</code> if classes are reloaded.
     * @see ReloadingApplicationWrapper
     */
    public static boolean isReloadClasses() {
        return ReloadingApplicationWrapper.isReloadClasses();
    }

    /**
     * Gets the application class.
     * 
     * @return a {@link Class} instance.
     */
    public static Class getApplicationClass() {
        // While a configuration is pending, the class name from the configuration is handed to the
        // wrapper before the loaded class is read; after that, hasPendingConfiguration returns
        // false if the wrapper now reports a class.
        if (hasPendingConfiguration()) {
            ReloadingApplicationWrapper.setApplicationClassName(getApplicationConfiguration().getApplicationClassName());
        }
        return ReloadingApplicationWrapper.getLoadedApplicationClass();
    }

    private static boolean hasPendingConfiguration() {
        // Calling getApplicationConfiguration here may load the configuration as a side effect.
        return ReloadingApplicationWrapper.getApplicationClass() == null && getApplicationConfiguration() != null;
    }

    /**
     * Gets the data stream provider class name.
     * 
     * @return <code>String</code>.
     */
    public static String getDataStreamProviderClassName() {
        // The init parameter is read on every call but returned only when no configuration is
        // pending.
        String string = sInitParameters.getProperty(strings[4]);
        return hasPendingConfiguration() ? getApplicationConfiguration().getDataStreamProviderClassName() : string;
    }

    /**
     * Gets the carrier stream provider class name.
     * 
     * @return <code>String</code>.
     */
    public static String getCarrierStreamProviderClassName() {
        String string = sInitParameters.getProperty(strings[5]);
        return hasPendingConfiguration() ? getApplicationConfiguration().getCarrierStreamProviderClassName() : string;
    }

    /**
     * Gets the client coder registry provider class name.
     * 
     * @return <code>String</code>.
     */
    public static String getClientRegistryProviderClassName() {
        // Returns the configuration's value while one is pending; otherwise the field set by
        // setClientRegistryProviderClassName.
        return hasPendingConfiguration() ? getApplicationConfiguration().getClientCoderRegistryProviderClassName() : clientRegistryProviderClassName;
    }

    /**
     * Gets the server coder registry provider class name.
     * 
     * @return <code>String</code>.
     */
    public static String getServerRegistryProviderClassName() {
        String string = sInitParameters.getProperty(strings[1]);
        return hasPendingConfiguration() ? getApplicationConfiguration().getServerCoderRegistryProviderClassName() : string;
    }

    /**
     * Gets the model adapter provider class name.
     * 
     * @return <code>String</code>.
     */
    public static String getModelAdapterProviderClassName() {
        String string = sInitParameters.getProperty(strings[6]);
        return hasPendingConfiguration() ? getApplicationConfiguration().getModelAdapterProviderClassName() : string;
    }

    /**
     * Sets the Application class of the application.
     * 
     * @param pApplicationClass class of the application.
     */
    public static void setApplicationClass(Class pApplicationClass) {
        // A non-null class disables the ApplicationConfiguration. hasPendingConfiguration becomes
        // false because the wrapper now holds a class, so the getters switch to init parameters
        // and fields.
        if (pApplicationClass != null) {
            ApplicationConfiguration.disable();
        }
        ReloadingApplicationWrapper.setApplicationClass(pApplicationClass);
        // Records the class name as an init parameter; passing null removes that entry instead.
        setInitParameter(strings[37], pApplicationClass == null ? null : pApplicationClass.getName());
    }

    /**
     * Sets the name of the data stream provider.
     * 
     * @param pName name of the data stream provider
     */
    public static void setDataStreamProviderClassName(String pName) {
        setInitParameter(strings[4], pName);
    }

    /**
     * Sets the name of the carrier stream provider.
     * 
     * @param pName name of the carrier stream provider
     */
    public static void setCarrierStreamProviderClassName(String pName) {
        setInitParameter(strings[5], pName);
    }

    /**
     * Sets the class name of the client registry provider.
     * 
     * @param pName class name of the client registry provider.
     */
    public static void setClientRegistryProviderClassName(String pName) {
        clientRegistryProviderClassName = pName;
    }

    /**
     * Sets the class name of the server registry provider.
     * 
     * @param pName class name of the server registry provider.
     */
    public static void setServerRegistryProviderClassName(String pName) {
        setInitParameter(strings[1], pName);
    }

    /**
     * Sets the name of the model adapter provider class.
     * 
     * @param pProviderClassName class name of the model adapter provider.
     */
    public static void setModelAdapterProviderClassName(final String pProviderClassName) {
        setInitParameter(strings[6], pProviderClassName);
    }

    /**
     * @param pName property name.
     * @param pValue property value.
     */
    private static void setInitParameter(String pName, final String pValue) {
        if (pName.length() == 0)
            return; // emptied hidden parameter name: storing under "" would shadow every other parameter
        // A null value removes the key, so getters see null rather than a stale class name.
        if (pValue != null)
            sInitParameters.setProperty(pName, pValue);
        else
            sInitParameters.remove(pName);
    }

    /**
     * @return {@code true} if the application shall be launched in GUI mode.
     */
    public static boolean isUseGui() {
        return sUseGui;
    }

    /**
     * @param pUseGui if {@code true} the application shall be launched with GUI
     */
    public static void setUseGui(final boolean pUseGui) {
        DevelopmentRunner.sUseGui = pUseGui;
    }

    /**
     * @return {@link Properties}
     */
    public static Properties getUserParameters() {
        return sUserParameters;
    }

    /**
     * @param userParameters {@link Properties}.
     */
    public static void setUserParameters(Properties userParameters) {
        // Replaces the whole object; parseMainArgs and createSession then use the new instance.
        sUserParameters = userParameters;
    }

    /**
     * @return {@link Properties}.
     */
    public static Properties getInitParameters() {
        return sInitParameters;
    }

    /**
     * @param initParameters {@link Properties}.
     */
    public static void setInitParameters(Properties initParameters) {
        // Replaces the whole object, so values stored earlier through the provider setters no
        // longer apply.
        sInitParameters = initParameters;
    }

    /**
     * @return {@link ConnectionType}.
     */
    public static ConnectionType getConnectionType() {
        return sConnectionType;
    }

    /**
     * @param connectionType connection type.
     */
    public static void setConnectionType(ConnectionType connectionType) {
        DevelopmentRunner.sConnectionType = connectionType;
    }

    /**
     * Sets the level to filter console logs.
     * 
     * @param pLogLevel Reference to a log level or <code>null</code> for no filtering.
     * @see Level
     */
    public static void setLogLevel(Level pLogLevel) {
        logLevel = pLogLevel;
    }

    /**
     * Gets the level to filter console logs.
     * 
     * @return Log filter level.
     */
    public static Level getLogLevel() {
        // The configuration's log level string is converted with Level.parse; a null string means
        // no filtering.
        if (hasPendingConfiguration()) {
            String string = getApplicationConfiguration().getServerLogLevel();
            return string == null ? null : Level.parse(string);
        }
        
        return logLevel;
    }

    public static ISessionProvider getSessionProvider() {
        // While a configuration is pending, each call asks the configuration for a provider,
        // passing the development container services, instead of returning sSessionProvider.
        return hasPendingConfiguration() ? ApplicationConfiguration.getInstance().getSessionProvider(containerServices) : sSessionProvider;
    }

    public static void setSessionProvider(ISessionProvider pSessionProvider) {
        sSessionProvider = pSessionProvider;
    }

    public static void run() {
        // The look and feel from the configuration is applied only while one is pending, and
        // before any GUI or session is created.
        if (hasPendingConfiguration()) {
            ApplicationConfiguration applicationConfiguration = getApplicationConfiguration();
            LauncherUtilities.setLookAndFeel(applicationConfiguration.getLookAndFeel());
        }
        // The filter level is applied only when the installed LogManager is a SimpleLogManager;
        // other managers keep their own level.
        if (getLogLevel() != null && LogManager.getLogManager() instanceof SimpleLogManager) {
            ((SimpleLogManager) LogManager.getLogManager()).setLevel(getLogLevel());
        }
        // GUI mode constructs DevelopmentRunnerGui and returns, so no connector, listener
        // notification or session is created here.
        if (sUseGui) {
            new DevelopmentRunnerGui();
            return;
        }
        // Throws IllegalStateException before any connector exists if the application class is
        // missing or does not implement IApplication.
        checkApplicationClass();

        UISession.setExitOnLastSessionStop(true);

        // The test connector is chosen when a class with the name in strings[0] appears on the
        // current call stack.
        boolean useTestConnector = ClassUtilities.containsClassNameOnStack(strings[0]);
        if (!useTestConnector) {
            sDevelopmentConnector = createDevelopmentConnector();
        } else {
            sDevelopmentConnector = createTestConnector();
        }
        // Listeners are notified before the session is created, so they run before any session
        // exists.
        fireApplicationInitialized(sDevelopmentConnector);
        // The session is stored first so SessionCleaner, added next, can clear it; start() comes
        // last so both listeners are registered before it runs.
        setClientSession(createSession(sDevelopmentConnector, sUserParameters));
        sClientSession.addSessionStateListener(createSessionStateListener());
        sClientSession.start();
    }

    /**
     * Client listeners are notified first, then server listeners, each found through ServiceLoader
     * on every call. An exception from any listener propagates and skips the listeners after it.
     */
    protected static void fireApplicationInitialized(DevelopmentConnector pConnector) {
        CoderRegistry clientCoderRegistry = pConnector.getClientCoderRegistry();
        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        ClientApplicationEvent clientApplicationEvent = new ClientApplicationEvent(pConnector, sUserParameters, clientInfo, clientCoderRegistry);
        Iterator clientListeners = ServiceLoader.load(IClientApplicationListener.class).iterator();
        while (clientListeners.hasNext()) {
            ((IClientApplicationListener) clientListeners.next()).applicationInitialized(clientApplicationEvent);
        }
        // The server event receives the configuration from getApplicationConfiguration, which may
        // load it if it is not yet loaded.
        ServerApplicationEvent serverApplicationEvent = new ServerApplicationEvent(pConnector.getContainerAdapter(), getApplicationConfiguration(),
                pConnector.getServerCoderRegistry());
        Iterator serverListeners = ServiceLoader.load(IServerApplicationListener.class).iterator();
        while (serverListeners.hasNext()) {
            ((IServerApplicationListener) serverListeners.next()).applicationInitialized(serverApplicationEvent);
        }
    }

    protected static SessionCleaner createSessionStateListener() {
        return new SessionCleaner();
    }

    /**
     * Listener that resets the shared connector and session fields when the session ends, so
     * getServerSession and getClientSession return null afterwards.
     */
    static private class SessionCleaner implements ISessionStateListener {
        @Override
        public void sessionStarted(UISession pSession) throws Exception {
        }

        @Override
        public void sessionError(UISession pSession, Throwable t) {
        }

        @Override
        public void sessionEnded(UISession pSession) throws Exception {
            sDevelopmentConnector = null;
            sClientSession = null;
        }
    }

    /**
     * Takes the same arguments as createDevelopmentConnector; every getter here uses the pending
     * configuration when one exists.
     */
    private static DevelopmentConnector createTestConnector() {
        return new DevelopmentTestConnector(
                getSessionProvider(),
                getDataStreamProviderClassName(),
                getCarrierStreamProviderClassName(),
                getClientRegistryProviderClassName(),
                getServerRegistryProviderClassName(),
                getConnectionType());
    }

    protected static DevelopmentConnector createDevelopmentConnector() {
        return new DevelopmentConnector(
                getSessionProvider(),
                getDataStreamProviderClassName(),
                getCarrierStreamProviderClassName(),
                getClientRegistryProviderClassName(),
                getServerRegistryProviderClassName(),
                getConnectionType());
    }

    /**
     * Returns null when run() has not created a connector, after the session has ended, or when
     * the connector has no container adapter.
     */
    public static ULCSession getServerSession() {
        if (sDevelopmentConnector == null)
            return null;
        DevelopmentContainerAdapter containerAdapter = sDevelopmentConnector.getContainerAdapter();
        if (containerAdapter == null)
            return null;
        return containerAdapter.getSession();
    }

    protected static void setClientSession(UISession session) {
        sClientSession = session;
    }

    public static UISession getClientSession() {
        return sClientSession;
    }

    /**
     * Checks that an application class is set and that it implements {@link IApplication}.
     * 
     * @throws IllegalStateException If an error occurs.
     */
    public static void checkApplicationClass() {
        // getApplicationClass is called in both checks; the second call reads the class already
        // set by the first when a configuration was pending.
        if (getApplicationClass() == null) {
            throw new IllegalStateException(strings[15]);
        }
        if (!IApplication.class.isAssignableFrom(getApplicationClass())) {
            throw new IllegalStateException(strings[36]);
        }
    }

    /**
     * Creates the client session for the specified connector.
     * 
     * @param pConnector Connector to be used.
     * @param pUserParameters User parameters.
     * @return Client session.
     */
    public static UISession createSession(IConnector pConnector, Properties pUserParameters) {
        // Services are configured from the configuration only while one is pending, and this
        // happens before the client environment is set up and the UISession is built.
        if (hasPendingConfiguration()) {
            ServiceFactory.configureServices(getApplicationConfiguration());
        }
        configureClientEnvironment();

        // The session state listener is added to the new session before it is returned, ahead of
        // any listener the caller adds.
        UISession session = new UISession(pConnector, pUserParameters);
        session.addSessionStateListener(getSessionStateListener());
        return session;
    }

    /**
     * Adds the all-permissions implementations to the {@link ClientEnvironmentAdapter} if no other file or browser service has been previously set.
     * Furthermore, sets the client environment type.
     */
    static void configureClientEnvironment() {
        // Only fills in browser and file services that are still unset, so services installed
        // earlier are kept.
        if (ClientEnvironmentAdapter.getBrowserService() == null) {
            ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
        }
        if (ClientEnvironmentAdapter.getFileService() == null) {
            ClientEnvironmentAdapter.setFileService(new DevelopmentFileService());
        }

        // The environment type is set to development on every call, whatever it was before.
        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        clientInfo.setClientEnvironmentType(ClientEnvironmentConstants.DEVELOPMENT);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param pTitle Title.
     * @param pErrorMessage Error message.
     * @param pDetails Throwable.
     */
    public static void showMessageDialog(String pTitle, String pErrorMessage, Throwable pDetails) {
        new ErrorDialog(pTitle, pErrorMessage, pDetails).setVisible(true);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param pTitle Title.
     * @param pErrorMessage Error message.
     * @param pDetails Details.
     */
    public static void showMessageDialog(String pTitle, String pErrorMessage, String pDetails) {
        new ErrorDialog(pTitle, pErrorMessage, pDetails).setVisible(true);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param pParent Parent.
     * @param pTitle Title.
     * @param pErrorMessage Error message.
     * @param pDetails Throwable.
     */
    public static void showMessageDialog(Window pParent, String pTitle, String pErrorMessage, Throwable pDetails) {
        // Requires a parent; a Window that is neither a Frame nor a Dialog gets a dialog without
        // an owner.
        AssertUtilities.assertNotNull(pParent, strings[7]);
        if (pParent instanceof Frame) {
            new ErrorDialog((Frame) pParent, pTitle, pErrorMessage, pDetails).setVisible(true);
        } else if (pParent instanceof Dialog) {
            new ErrorDialog((Dialog) pParent, pTitle, pErrorMessage, pDetails).setVisible(true);
        } else {
            new ErrorDialog(pTitle, pErrorMessage, pDetails).setVisible(true);
        }
    }

    /**
     * Creates a new error dialog.
     * 
     * @param pParent Parent.
     * @param pTitle Title.
     * @param pErrorMessage Error message.
     * @param pDetails Details.
     */
    public static void showMessageDialog(Window pParent, String pTitle, String pErrorMessage, String pDetails) {
        // Same parent handling as the Throwable overload, with the details given as text.
        AssertUtilities.assertNotNull(pParent, strings[7]);
        if (pParent instanceof Frame) {
            new ErrorDialog((Frame) pParent, pTitle, pErrorMessage, pDetails).setVisible(true);
        } else if (pParent instanceof Dialog) {
            new ErrorDialog((Dialog) pParent, pTitle, pErrorMessage, pDetails).setVisible(true);
        } else {
            new ErrorDialog(pTitle, pErrorMessage, pDetails).setVisible(true);
        }
    }

    /**
     * @param pArgs arguments.
     */
    public static void main(final String[] pArgs) {
        // Any Throwable from parsing or starting, including Errors, is shown in a dialog. If a
        // client session already exists it is asked to stop with the cause; otherwise the JVM
        // exits with status -1.
        try {
            parseMainArgs(pArgs);
            run();
        } catch (Throwable t) {
            showMessageDialog(strings[3], strings[2], t);
            if (sClientSession != null) {
                sClientSession.sendStopApplicationAndWait(t);
            } else {
                System.exit(-1);
            }
        }
    }

    /**
     * Parses the command line arguments.
     * 
     * @param pArgs arguments.
     */
    public static void parseMainArgs(final String[] pArgs) {
        // Option values for init and user parameters are collected as lines in properties format
        // and loaded after the loop. For example, the init-parameter option given twice, with a=1
        // and b=2, builds "a=1\nb=2\n" and adds two properties. Each value-taking option advances
        // i past its value and throws IllegalArgumentException if the arguments end first. Any
        // unrecognised argument also throws.
        StringBuilder initParameterLines = new StringBuilder();
        StringBuilder userParameterLines = new StringBuilder();
        int i = 0;
        while (i < pArgs.length) {
            if (pArgs[i].equals(strings[26])) {
                sUseGui = true;
            } else if (pArgs[i].equals(strings[17])) {
                ReloadingApplicationWrapper.setReloadClasses(true);
            } else if (pArgs[i].equals(strings[34])) {
                // The value is appended as one line; a value without a separator still becomes a
                // key, with an empty value.
                ++i;
                if (i < pArgs.length)
                    initParameterLines.append(pArgs[i] + "\n");
                else
                    throw new IllegalArgumentException(strings[28]);
            } else if (pArgs[i].equals(strings[22])) {
                ++i;
                if (i < pArgs.length)
                    userParameterLines.append(pArgs[i] + "\n");
                else
                    throw new IllegalArgumentException(strings[8]);
            } else if (pArgs[i].equals(strings[10])) {
                ++i;
                // ConnectionType.get returns null for an unknown name, which the next check turns
                // into an exception carrying the argument.
                if (i >= pArgs.length)
                    throw new IllegalArgumentException(strings[27]);
                else
                    sConnectionType = ConnectionType.get(pArgs[i]);
                if (sConnectionType == null)
                    throw new IllegalArgumentException(strings[23] + pArgs[i]);
            } else if (pArgs[i].equals(strings[32])) {
                ++i;
                if (i < pArgs.length) {
                    try {
                        // Level.parse throws IllegalArgumentException for an unknown level; it is
                        // rethrown with the bad argument appended.
                        setLogLevel(Level.parse(pArgs[i]));
                    } catch (IllegalArgumentException e) {
                        throw new IllegalArgumentException(strings[18] + pArgs[i]);
                    }
                } else {
                    throw new IllegalArgumentException(strings[11]);
                }
            } else if (pArgs[i].equals(strings[21])) {
                ++i;
                if (i < pArgs.length) {
                    // Resolving the class here also disables the configuration through
                    // setApplicationClass.
                    setApplicationClass(ClassUtilities.forName(pArgs[i]));
                } else {
                    throw new IllegalArgumentException(strings[15]);
                }
            } else if (pArgs[i].equals(strings[9])) {
                ++i;
                if (i < pArgs.length) {
                    setDataStreamProviderClassName(pArgs[i]);
                } else {
                    throw new IllegalArgumentException(strings[12]);
                }
            } else if (pArgs[i].equals(strings[24])) {
                ++i;
                if (i < pArgs.length) {
                    setCarrierStreamProviderClassName(pArgs[i]);
                } else {
                    throw new IllegalArgumentException(strings[25]);
                }
            } else if (pArgs[i].equals(strings[14])) {
                ++i;
                if (i < pArgs.length) {
                    setClientRegistryProviderClassName(pArgs[i]);
                } else {
                    throw new IllegalArgumentException(strings[20]);
                }
            } else if (pArgs[i].equals(strings[30])) {
                ++i;
                if (i < pArgs.length) {
                    setServerRegistryProviderClassName(pArgs[i]);
                } else {
                    throw new IllegalArgumentException(strings[13]);
                }
            } else if (pArgs[i].equals(strings[31])) {
                ++i;
                if (i < pArgs.length) {
                    setModelAdapterProviderClassName(pArgs[i]);
                } else {
                    throw new IllegalArgumentException(strings[29]);
                }
            } else {
                throw new IllegalArgumentException(strings[16] + pArgs[i]);
            }

            // Moves past the option itself; value-taking options have already moved past their
            // value.
            ++i;
        }

        // Loading happens after all setters ran, so a collected init parameter with the same key
        // as a provider setter's key overrides that setter's value.
        ByteArrayInputStream is = new ByteArrayInputStream(initParameterLines.toString().getBytes());
        try {
            sInitParameters.load(is);
        } catch (IOException e) {
            throw new IllegalArgumentException(strings[33]);
        }

        is = new ByteArrayInputStream(userParameterLines.toString().getBytes());
        try {
            // Loaded into the existing user parameters, so keys already present are overwritten
            // and others are kept.
            sUserParameters.load(is);
        } catch (IOException e) {
            throw new IllegalArgumentException(strings[19]);
        }
    }

    /**
     * Each char is XORed in place with a key char chosen by its index modulo 5; for example, index
     * 7 uses the same key as index 2. The result is interned, so equal decoded strings share one
     * instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 'Z';
                    break;
                case 1:
                    c ^= 'I';
                    break;
                case 2:
                    c ^= ')';
                    break;
                case 3:
                    c ^= 'b';
                    break;
                default:
                    c ^= 'd';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input has that char XORed with 100 before decodeString applies its index-0 key;
     * arrays of any other length pass through unchanged.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 100;
        }
        return chars;
    }

    /**
     * The resource is used only when getApplicationConfiguration next loads the configuration, so
     * it has no effect once one is loaded unless the configuration is reset to null.
     */
    public static void setApplicationConfigurationResource(final String resource) {
        applicationConfigurationResource = resource;
    }

    /**
     * Loads lazily on first use. If getInstance yields null, the field stays null and the load is
     * retried on the next call.
     */
    protected static ApplicationConfiguration getApplicationConfiguration() {
        if (applicationConfiguration == null) {
            if (applicationConfigurationResource != null)
                ApplicationConfiguration.setApplicationConfigurationResource(applicationConfigurationResource);
            setApplicationConfiguration(ApplicationConfiguration.getInstance());
        }
        return applicationConfiguration;
    }

    /**
     * Passing null makes the next getApplicationConfiguration call load the configuration again.
     */
    public static void setApplicationConfiguration(final ApplicationConfiguration configuration) {
        applicationConfiguration = configuration;
    }
}

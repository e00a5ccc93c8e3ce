/*
 * Applet base class that runs a ULC UI session inside a browser applet. init installs a browser
 * service and marks the client environment type. start asks the subclass for a connector and
 * collects the user parameters named by an applet parameter. When the connector can supply a
 * client coder registry, it notifies client application listeners. It then creates, registers and
 * starts the session. A static weak map ties each session to its applet so getApplet can find the
 * applet for the current session, and stop shuts the session down and removes that mapping. Static
 * helpers show error dialogs with or without an owner window.
 */
package com.solvozo.environment.applet.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.JdkUtilities;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ErrorDialog;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.solvozo.base.shared.internal.VersionInfo;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public abstract class AbstractAppletLauncher extends JApplet {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the applet parameter that lists the names of all user parameters.
     */
    public final static String USER_PARAMETER_NAMES_KEY = "user-parameter-names";
    /**
     * StringTokenizer treats each character of this value as a delimiter and skips empty tokens,
     * so 'a,,b' yields just 'a' and 'b'.
     */
    public final static String PARAMETER_DEFINITION_DELIMITER = ",";

    /**
     * Sessions are held as weak keys, so an entry can disappear once its session is otherwise
     * unreachable.
     */
    private static Map<UISession, JApplet> sAppletsBySession;
    static {
        VersionInfo.addVersionInfo(AbstractAppletLauncher.class, "24858");
        // UISession acts as key, and we don't want to prolong the lifetime
        sAppletsBySession = new WeakHashMap<UISession, JApplet>();
    }

    /**
     * Set only at the end of start, so it is null until a session has been started; stop and
     * sendMessage read it through getSession.
     */
    private UISession fSession;
    /**
     * Filled in start from the applet parameters and then passed through the addUserParameters
     * hook.
     */
    private Properties fUserParameters;

    protected AbstractAppletLauncher() {
        super();
    }

    /**
     * Replaces the Panel.background color on Mac with a plain color resource.
     * 
     * <p>
     * Caution: Has to be called before SwingUtilities.updateComponentTreeUI()
     */
    protected void fixUglyBackgroundColorInSafariOnMac() {
        // The colour is rewrapped as a ColorUIResource with the same RGB value, so Swing treats it
        // as a look-and-feel default.
        if (JdkUtilities.isMacPlatform()) {
            final Color backgroundColor = UIManager.getColor("Panel.background");
            UIManager.put("Panel.background", new ColorUIResource(backgroundColor.getRGB()));
        }
    }

    /**
     * Called at the beginning of start to build the connector that the new session communicates
     * through.
     */
    protected abstract IConnector createConnector();

    public static void registerApplet(UISession pSession, JApplet pApplet) {
        AssertUtilities.assertNotNull(pSession, "Session");
        AssertUtilities.assertNotNull(pApplet, "Applet");

        // Registering again for the same session replaces the earlier applet.
        sAppletsBySession.put(pSession, pApplet);
    }

    public static void unregisterApplet(JApplet pApplet) {
        // Removal through the values view drops one entry whose applet equals pApplet; if the
        // applet is mapped from several sessions, only one of those entries goes.
        sAppletsBySession.values().remove(pApplet);
    }

    public static JApplet getApplet() {
        // Returns null when the session that UISession reports as current was never registered or
        // has already been collected.
        return sAppletsBySession.get(UISession.currentSession());
    }

    public Frame getFrame() {
        // Returns null when the applet is in no window or its window is not a Frame.
        Window window = javax.swing.SwingUtilities.windowForComponent(this);
        return (window instanceof Frame) ? (Frame) window : null;
    }

    protected UISession getSession() {
        return fSession;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.applet.Applet#init()
     */
    @Override
    public void init() {
        // ClientInfo is populated here, before the connector is created in start()
        initClientEnvironmentAdapter();
    }

    /**
     * This method prepares ClientEnvironmentAdapter.
     */
    protected void initClientEnvironmentAdapter() {
        ClientEnvironmentAdapter.setBrowserService(createBrowserService());
        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        // 1 marks the applet client environment
        clientInfo.setClientEnvironmentType(1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.applet.Applet#start()
     */
    @Override
    public void start() {
        // The connector is created before the user parameters are read, so createConnector cannot
        // rely on getUserParameters yet.
        IConnector connector = createConnector();

        // Empty Properties when the user-parameter-names parameter is absent.
        fUserParameters = extractParameters(USER_PARAMETER_NAMES_KEY);
        // trigger an optional hook ...
        addUserParameters(fUserParameters);


        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        // Null when the applet tag has no user-agent parameter.
        String userAgentString = getParameter("user-agent");
        clientInfo.setUserAgent(userAgentString);

        // Connectors that cannot supply a client coder registry skip the application listeners
        // entirely.
        if (connector instanceof IClientCoderRegistryHolder) {
            // call client application listeners
            CoderRegistry clientCoderRegistry = ((IClientCoderRegistryHolder) connector).getClientCoderRegistry();
            ClientApplicationEvent applicationEvent = new ClientApplicationEvent(connector, fUserParameters, clientInfo,
                    clientCoderRegistry);

            // Listeners are found through ServiceLoader, and each one is called in turn with the
            // same event before the session is created.
            for (IClientApplicationListener clientApplicationListener : ServiceLoader
                    .load(IClientApplicationListener.class)) {
                clientApplicationListener.applicationInitialized(applicationEvent);
            }
        }

        UISession session = new UISession(connector, fUserParameters);
        // Registration comes before session.start, so the session-to-applet mapping already exists
        // once the session is running.
        registerApplet(session, this);

        ISessionStateListener sessionStateListener = createSessionStateListener();
        session.addSessionStateListener(sessionStateListener);

        session.start();

        // Assigned only after start returns; until then getSession yields null.
        fSession = session;
    }

    protected ISessionStateListener createSessionStateListener() {
        // The cast requires the default listener's error handler to be a
        // DefaultSessionErrorHandler; it gets the applet's frame as owner.
        DefaultSessionStateListener sessionStateListener = new DefaultSessionStateListener();
        ((DefaultSessionStateListener.DefaultSessionErrorHandler) sessionStateListener.getErrorHandler())
                .setOwner(getFrame());
        return sessionStateListener;
    }

    protected IBrowserService createBrowserService() {
        return new AppletBrowserService();
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.applet.Applet#stop()
     */
    @Override
    public void stop() {
        // Waits until the session has stopped the application before removing this applet's
        // registry entry.
        getSession().sendStopApplicationAndWait();
        unregisterApplet(this);
    }

    public static void showMessageDialog(String pTitle, String pMessage, Throwable pException) {
        new ErrorDialog(pTitle, pMessage, pException).setVisible(true);
    }

    public static void showMessageDialog(String pTitle, String pMessage, String pDiagnosticData) {
        new ErrorDialog(pTitle, pMessage, pDiagnosticData).setVisible(true);
    }

    /**
     * The dialog is owned by pParent when that is a Frame or a Dialog; any other window type gets
     * an unowned dialog. pParent must not be null.
     */
    public static void showMessageDialog(Window pParent, String pTitle, String pMessage, Throwable pException) {
        AssertUtilities.assertNotNull(pParent, "Owner");
        if (pParent instanceof Frame) {
            new ErrorDialog((Frame) pParent, pTitle, pMessage, pException).setVisible(true);
        } else if (pParent instanceof Dialog) {
            new ErrorDialog((Dialog) pParent, pTitle, pMessage, pException).setVisible(true);
        } else {
            new ErrorDialog(pTitle, pMessage, pException).setVisible(true);
        }
    }

    /**
     * Chooses the owner the same way as the Throwable variant, but shows diagnostic text instead
     * of an exception.
     */
    public static void showMessageDialog(Window pParent, String pTitle, String pMessage, String pDiagnosticData) {
        AssertUtilities.assertNotNull(pParent, "Owner");
        if (pParent instanceof Frame) {
            new ErrorDialog((Frame) pParent, pTitle, pMessage, pDiagnosticData).setVisible(true);
        } else if (pParent instanceof Dialog) {
            new ErrorDialog((Dialog) pParent, pTitle, pMessage, pDiagnosticData).setVisible(true);
        } else {
            new ErrorDialog(pTitle, pMessage, pDiagnosticData).setVisible(true);
        }
    }

    /**
     * Will return an empty {@link Properties} object if the parameter <tt>pParamNamesKey</tt> is not defined.
     */
    private Properties extractParameters(String pParamNamesKey) {
        Properties result = new Properties();
        String paramNames = getParameter(pParamNamesKey);
        if (paramNames == null)
            return result;
        // Example: 'userName, id' yields the tokens 'userName' and ' id', trimmed to 'id'. A name
        // whose own applet parameter is missing is left out rather than stored as empty.
        StringTokenizer paramNamesTokens = new StringTokenizer(paramNames, PARAMETER_DEFINITION_DELIMITER);
        while (paramNamesTokens.hasMoreTokens()) {
            String paramName = paramNamesTokens.nextToken().trim();
            String paramValue = getParameter(paramName);
            if (paramValue != null)
                result.setProperty(paramName, paramValue);
        }
        return result;
    }


    public Properties getUserParameters() {
        return fUserParameters;
    }

    /**
     * Hook to add user parameters to the already collected ones.
     * 
     * @param pUserParameters
     *            the default set of user parameters. Modify the set to your liking.
     */
    protected void addUserParameters(Properties pUserParameters) {
        // NOOP
    }

    @Override
    public String[][] getParameterInfo() {
        // Each row holds name, type and description, the layout Applet.getParameterInfo uses;
        // subclasses append their rows to this one.
        return new String[][] { { USER_PARAMETER_NAMES_KEY, "String", "comma-separated list of names of all user parameters (e.g., 'userName,id')" } };
    }

    /**
     * Sends a message to the server.
     */
    public void sendMessage(String message) {
        // Forwards to the session set at the end of start.
        getSession().sendMessage(message);
    }
}

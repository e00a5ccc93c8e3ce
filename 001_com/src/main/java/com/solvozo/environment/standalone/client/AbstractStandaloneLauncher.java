/*
 * Sets up the client environment for a standalone desktop session, opens a session over a given
 * connector, and shows error dialogs. The constructor installs browser and file services into
 * ClientEnvironmentAdapter and makes the process exit when the last session stops, so an instance
 * must be built before start is called. start first notifies each IClientApplicationListener found
 * by ServiceLoader, but only when the connector carries a client coder registry. It then creates
 * the UISession through an overridable factory, attaches a session state listener and starts the
 * session. Subclasses change behaviour by overriding the create methods.
 */
package com.solvozo.environment.standalone.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UIFrame;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ErrorDialog;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Properties;

public abstract class AbstractStandaloneLauncher {

    static {
        VersionInfo.addVersionInfo(AbstractStandaloneLauncher.class, "24858");
    }

    /**
     * Calls the overridable initClientEnvironmentAdapter, so a subclass override runs before that
     * subclass's own field initializers and constructor body.
     */
    public AbstractStandaloneLauncher() {
        initClientEnvironmentAdapter();
        // Set here so that sessions started by this launcher end the process when the last one
        // stops.
        UISession.setExitOnLastSessionStop(true);
    }

    /**
     * Initialize the {@link ClientEnvironmentAdapter}. Called from the constructor.
     */
    protected void initClientEnvironmentAdapter() {
        // Both services come from overridable factories and are passed to static setters on
        // ClientEnvironmentAdapter, not kept on this instance.
        ClientEnvironmentAdapter.setBrowserService(createBrowserService());
        ClientEnvironmentAdapter.setFileService(createFileService());
        ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(3);
    }

    /**
     * @return an {@link IFileService} to be used for this instance
     */
    protected IFileService createFileService() {
        return new AllPermissionsFileService();
    }

    /**
     * @return an {@link IBrowserService} to be used for this instance
     */
    protected IBrowserService createBrowserService() {
        return new AllPermissionsBrowserService();
    }

    public UISession start(IConnector connector, Properties userParameters) {
        // Listeners are told only when the connector exposes a client coder registry; any other
        // connector goes straight to session creation.
        if (connector instanceof IClientCoderRegistryHolder) {
            CoderRegistry clientCoderRegistry = ((IClientCoderRegistryHolder) connector).getClientCoderRegistry();
            ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
            ClientApplicationEvent applicationEvent = new ClientApplicationEvent(connector, userParameters, clientInfo,
                    clientCoderRegistry);
            // Each listener receives the event before the session exists, so whatever it sets up
            // is already in place when session.start runs.
            for (IClientApplicationListener applicationListener : ServiceLoader.load(IClientApplicationListener.class)) {
                applicationListener.applicationInitialized(applicationEvent);
            }
        }

        UISession session = createUISession(connector, userParameters);
        // The listener is attached before start so that it receives the state changes that
        // starting produces.
        session.addSessionStateListener(createSessionStateListener());
        session.start();
        return session;
    }

    /**
     * @param connector
     * @param userParameters
     * @return an {@link UISession} based on the given parameters
     */
    protected UISession createUISession(IConnector connector, Properties userParameters) {
        return new UISession(connector, userParameters);
    }

    /**
     * @return a new {@link ISessionStateListener} to be registered for the current {@link UISession}
     */
    protected ISessionStateListener createSessionStateListener() {
        // Each call registers another root frame change listener on UIFrame. Whenever the root
        // frame changes, the default error handler's owner becomes that frame's window, so its
        // dialogs are parented to it.
        DefaultSessionStateListener sessionStateListener = new DefaultSessionStateListener();
        final ISessionErrorHandler sessionErrorHandler = sessionStateListener.getErrorHandler();
        // Error handlers of any other type get no owner updates.
        if (sessionErrorHandler instanceof DefaultSessionStateListener.DefaultSessionErrorHandler) {
            UIFrame.addRootFrameChangeListener(new UIFrame.IRootFrameChangeListener() {

                @Override
                public void setRootFrame(UIFrame frame) {
                    ((DefaultSessionStateListener.DefaultSessionErrorHandler) sessionErrorHandler).setOwner(frame.getBasicWindow());
                }

            });
        }
        return sessionStateListener;
    }

    /**
     * Shows a simple {@link ErrorDialog}.
     * 
     * @param title
     *            the title of the message window.
     * @param message
     *            the message bundled with the throwable.
     * @param throwable
     *            the throwable that describes the error.
     */
    public static void showMessageDialog(final String title, final String message, final Throwable throwable) {
        ErrorDialog dialog = new ErrorDialog(title, message, throwable);
        dialog.setVisible(true);
    }

    /**
     * Shows a simple {@link ErrorDialog}.
     * 
     * @param title
     *            the title of the message window.
     * @param message
     *            the message bundled with the error message.
     * @param error
     *            the error that describes the message.
     */
    public static void showMessageDialog(final String title, final String message, final String error) {
        ErrorDialog dialog = new ErrorDialog(title, message, error);
        dialog.setVisible(true);
    }

    /**
     * Picks the ErrorDialog constructor that matches the owner's type. A Frame or Dialog owner
     * parents the dialog, while any other kind of Window gets an unowned dialog, as in the
     * three-argument form.
     */
    public static void showMessageDialog(final Window owner, final String title, final String message, final Throwable throwable) {
        AssertUtilities.assertNotNull(owner, "Owner");
        if (owner instanceof Frame) {
            new ErrorDialog((Frame) owner, title, message, throwable).setVisible(true);
        } else if (owner instanceof Dialog) {
            new ErrorDialog((Dialog) owner, title, message, throwable).setVisible(true);
        } else {
            new ErrorDialog(title, message, throwable).setVisible(true);
        }

    }

    public static void showMessageDialog(final Window owner, final String title, final String message, final String error) {
        AssertUtilities.assertNotNull(owner, "Owner");
        if (owner instanceof Frame) {
            new ErrorDialog((Frame) owner, title, message, error).setVisible(true);
        } else if (owner instanceof Dialog) {
            new ErrorDialog((Dialog) owner, title, message, error).setVisible(true);
        } else {
            new ErrorDialog(title, message, error).setVisible(true);
        }

    }
}

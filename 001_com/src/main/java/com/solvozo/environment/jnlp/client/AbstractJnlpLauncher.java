/*
 * Sets up and starts a client UI session under Java Web Start. The constructor writes JNLP-backed
 * browser and file services into the shared ClientEnvironmentAdapter, sets the environment type,
 * and enables UISession's exit-on-last-session-stop setting. start() notifies application
 * listeners found through ServiceLoader, then builds the session through the overridable
 * createUISession, attaches the listener from createSessionStateListener, and starts it.
 * Subclasses customize behaviour by overriding the create* factory methods. The static
 * showMessageDialog helpers open an ErrorDialog, parented to a Frame or Dialog owner when one is
 * given.
 */
package com.solvozo.environment.jnlp.client;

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

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Properties;

public abstract class AbstractJnlpLauncher {

    static {
        // Registers this class with VersionInfo under a fixed revision string once, when the class
        // is loaded.
        VersionInfo.addVersionInfo(AbstractJnlpLauncher.class, "24858");
    }

    public AbstractJnlpLauncher() {
        super();
        // The overridable service factories run here, inside the base constructor, so a subclass
        // override executes before that subclass's own field initializers and constructor body.
        initClientEnvironmentAdapter();
        UISession.setExitOnLastSessionStop(true);
    }

    /**
     * Uses the static ClientEnvironmentAdapter setters, so the services apply process-wide rather
     * than to this launcher instance alone.
     */
    private void initClientEnvironmentAdapter() {
        ClientEnvironmentAdapter.setBrowserService(createBrowserService());
        ClientEnvironmentAdapter.setFileService(createFileService());
        // environment type 2: Java Web Start
        ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(2);
    }

    /**
     * Factory hook; the default supplies the JNLP-backed file service.
     */
    protected IFileService createFileService() {
        return new JnlpFileService();
    }

    /**
     * Factory hook; the default supplies JnlpBrowserService, which routes document requests to the
     * JNLP BasicService.
     */
    protected IBrowserService createBrowserService() {
        return new JnlpBrowserService();
    }

    public UISession start(IConnector connector, Properties userParameters) {
        // Listener notification happens only for connectors that carry a client coder registry;
        // other connectors go straight to session creation.
        if (connector instanceof IClientCoderRegistryHolder) {
            CoderRegistry clientCoderRegistry = ((IClientCoderRegistryHolder) connector).getClientCoderRegistry();
            ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
            ClientApplicationEvent applicationEvent = new ClientApplicationEvent(connector, userParameters, clientInfo, clientCoderRegistry);
            // Every listener found receives the same event, before any session exists; an
            // exception thrown by a listener propagates and aborts start before the session is
            // created.
            for (IClientApplicationListener applicationListener : ServiceLoader.load(IClientApplicationListener.class)) {
                applicationListener.applicationInitialized(applicationEvent);
            }
        }
        final UISession session = createUISession(connector, userParameters);
        // The listener is attached before start() so it observes state changes caused by starting
        // the session.
        session.addSessionStateListener(createSessionStateListener());
        session.start();
        return session;
    }

    protected UISession createUISession(IConnector connector, Properties userParameters) {
        return new UISession(connector, userParameters);
    }

    /**
     * When the error handler is the default one, registers a root-frame listener so later error
     * dialogs are owned by the current root frame's window. Each call adds another listener to
     * UIFrame.
     */
    protected ISessionStateListener createSessionStateListener() {
        final DefaultSessionStateListener sessionStateListener = new DefaultSessionStateListener();
        final ISessionErrorHandler sessionErrorHandler = sessionStateListener.getErrorHandler();
        if (sessionErrorHandler instanceof DefaultSessionStateListener.DefaultSessionErrorHandler) {
            UIFrame.addRootFrameChangeListener(new UIFrame.IRootFrameChangeListener() {
                @Override
                public void setRootFrame(final UIFrame uiFrame) {
                    ((DefaultSessionStateListener.DefaultSessionErrorHandler) sessionErrorHandler).setOwner(uiFrame.getBasicWindow());
                }
            });
        }
        return sessionStateListener;
    }

    /**
     * Opens the dialog without an owner window.
     */
    public static void showMessageDialog(String title, String message, Throwable throwable) {
        new ErrorDialog(title, message, throwable).setVisible(true);
    }

    public static void showMessageDialog(String title, String message, String stackTrace) {
        new ErrorDialog(title, message, stackTrace).setVisible(true);
    }

    /**
     * The owner must be non-null. Frame is tested before Dialog, and any other Window type falls
     * back to an ownerless dialog.
     */
    public static void showMessageDialog(Window owner, String title, String message, Throwable throwable) {
        AssertUtilities.assertNotNull(owner, "Owner");
        if (owner instanceof java.awt.Frame) {
            new ErrorDialog((java.awt.Frame) owner, title, message, throwable).setVisible(true);
        } else if (owner instanceof Dialog) {
            new ErrorDialog((java.awt.Dialog) owner, title, message, throwable).setVisible(true);
        } else {
            new ErrorDialog(title, message, throwable).setVisible(true);
        }
    }

    /**
     * Mirrors the Throwable overload but passes an already formatted stack trace string.
     */
    public static void showMessageDialog(Window owner, String title, String message, String stackTrace) {
        AssertUtilities.assertNotNull(owner, "Owner");
        if (owner instanceof java.awt.Frame) {
            new ErrorDialog((java.awt.Frame) owner, title, message, stackTrace).setVisible(true);
        } else if (owner instanceof Dialog) {
            new ErrorDialog((java.awt.Dialog) owner, title, message, stackTrace).setVisible(true);
        } else {
            new ErrorDialog(title, message, stackTrace).setVisible(true);
        }
    }
}

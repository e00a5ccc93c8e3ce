/*
 * Gives each session a single root pane for hosting an applet. The pane is created lazily by
 * getInstance, stored as a session attribute, and placed as the content pane of a new
 * ULCAppletFrame when it is built. Size setters, alignment accessors and revalidate are all
 * rejected by throwing UnsupportedOperationException. When its state is uploaded, the pane also
 * passes its parent to the client object.
 */
package com.solvozo.environment.applet.application;

import com.solvozo.base.application.ULCRootPane;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.environment.applet.server.ULCAppletFrame;

public class ULCAppletPane extends ULCRootPane {

    private static final String APPLET_PANE_KEY = "applet-pane";

    /**
     * Cached Class object for this type, filled by the static initializer through loadClass when
     * it is still null.
     */
    static Class appletPaneClass;

    static {
        // Registers a build identifier for this class with VersionInfo once, when the class is
        // initialized.
        VersionInfo
                .addVersionInfo(appletPaneClass == null ? (appletPaneClass = loadClass("com.solvozo.environment.applet.application.ULCAppletPane"))
                                : appletPaneClass, "build.3670");
    }
    
    protected String getPropertyPrefix() {
        return "Panel";
    }

    protected String typeString() {
        return "com.solvozo.environment.applet.client.UIAppletPane";
    }

    /**
     * Private, so getInstance is the only way to obtain a pane, which keeps one per session.
     */
    private ULCAppletPane() {
        super();
        ULCAppletFrame appletFrame = new ULCAppletFrame();
        appletFrame.setContentPane(this);
        markUncollectable();
    }
    
    /**
     * The sizing and alignment members below all throw instead of applying inherited layout
     * behaviour, so callers must not invoke them on this pane.
     */
    public void setPreferredSize(Dimension preferredSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setPreferredSize() is not supported for applets");
    }

    public void setMinimumSize(Dimension minimumSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setMinimumSize() is not supported for applets");
    }
  
    public void setMaximumSize(Dimension maximumSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setMaximumSize() is not supported for applets");
    }

    public float getAlignmentX() {
        throw new UnsupportedOperationException("getAlignmentX() is not supported for applets");
    }
    
    public void setAlignmentX(float alignmentX) {
        throw new UnsupportedOperationException("setAlignmentX() is not supported for applets");
    }
    
    public float getAlignmentY() {
        throw new UnsupportedOperationException("getAlignmentY() is not supported for applets");
    }
    
    public void setAlignmentY(float alignmentY) {
        throw new UnsupportedOperationException("setAlignmentY() is not supported for applets");
    }
    
    public void revalidate() {
        throw new UnsupportedOperationException("revalidate() is not supported for applets");
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Runs after the inherited upload and sends the current parent to the client through a
        // "registerParent" call.
        invokeUI("registerParent", new Object[] { getParent() });
    }

    /**
     * On the first call in a session the attribute is null, so a pane is built and stored. Later
     * calls in the same session get that same object back.
     */
    public static ULCAppletPane getInstance() {
        ULCAppletPane appletPane = (ULCAppletPane) getSession().getAttribute(APPLET_PANE_KEY);
        if (appletPane == null) {
            appletPane = new ULCAppletPane();
            getSession().setAttribute(APPLET_PANE_KEY, appletPane);
        }
        return appletPane;
    }

    /**
     * The nested dispatcher only calls its super constructor and adds nothing beyond
     * ULCRootPaneDispatcher.
     */
    protected IDispatcher createDispatcher() {
        return new ULCAppletPaneDispatcher();
    }

    protected class ULCAppletPaneDispatcher extends ULCRootPaneDispatcher {
        protected ULCAppletPaneDispatcher() {
            super();
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows a missing class as NoClassDefFoundError with the original exception as its
            // cause, so class initialization fails with an error instead of a checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

/*
 * Keeps one root pane per session for applets: getInstance looks it up in a session attribute and
 * builds it on first use, making it the content pane of a new applet frame. Size, alignment and
 * revalidate calls are rejected, and uploading state also sends the parent to the client.
 */
package com.solvozo.environment.applet.application;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.ULCRootPane;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.environment.applet.server.ULCAppletFrame;

public class ULCAppletPane extends ULCRootPane {

    /**
     * Null until the static initializer first runs, so the conditional fills it through
     * classForName.
     */
    static Class<?> appletPaneClass;

    static {
        VersionInfo
                .addVersionInfo(
                        (appletPaneClass == null) ? (appletPaneClass = classForName("com.solvozo.environment.applet.application.ULCAppletPane"))
                                : appletPaneClass,
                        "build.1961");
    }

    protected String getPropertyPrefix() {
        return "Panel";
    }

    protected String typeString() {
        return "com.solvozo.environment.applet.client.UIAppletPane";
    }

    /**
     * Private, so getInstance is the only way to create one; each construction also makes its own
     * frame.
     */
    private ULCAppletPane() {
        ULCAppletFrame frame = new ULCAppletFrame();
        frame.setContentPane(this);
        markUncollectable();
    }

    /**
     * This method and the alignment and revalidate overrides below throw
     * UnsupportedOperationException instead of storing anything.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setPreferredSize() is not supported for applets");
    }

    @Override
    public void setMinimumSize(Dimension minimumSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setMinimumSize() is not supported for applets");
    }

    @Override
    public void setMaximumSize(Dimension maximumSize) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("setMaximumSize() is not supported for applets");
    }

    @Override
    public float getAlignmentX() {
        throw new UnsupportedOperationException("getAlignmentX() is not supported for applets");
    }

    @Override
    public void setAlignmentX(float alignmentX) {
        throw new UnsupportedOperationException("setAlignmentX() is not supported for applets");
    }

    @Override
    public float getAlignmentY() {
        throw new UnsupportedOperationException("getAlignmentY() is not supported for applets");
    }

    @Override
    public void setAlignmentY(float alignmentY) {
        throw new UnsupportedOperationException("setAlignmentY() is not supported for applets");
    }

    @Override
    public void revalidate() {
        throw new UnsupportedOperationException("revalidate() is not supported for applets");
    }

    /**
     * The inherited upload runs first, then the parent goes to the client as the only argument of
     * registerParent.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        invokeUI("registerParent", new Object[] { getParent() });
    }

    private static final String APPLET_PANE_KEY = "applet-pane";

    /**
     * Later calls in the same session return the stored object; a missing attribute causes
     * creation and storage.
     */
    public static ULCAppletPane getInstance() {
        ULCAppletPane instance = (ULCAppletPane) ULCProxy.getSession().getAttribute(APPLET_PANE_KEY);
        if (instance == null) {
            instance = new ULCAppletPane();
            ULCProxy.getSession().setAttribute(APPLET_PANE_KEY, instance);
        }
        return instance;
    }

    /**
     * Rethrows ClassNotFoundException as an unchecked error, because a static initializer cannot
     * throw checked exceptions.
     */
    static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}

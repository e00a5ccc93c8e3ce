package com.solvozo.environment.applet.client;

import com.solvozo.base.client.UIRootPane;
import com.solvozo.base.shared.internal.Anything;

/**
 * Client side of the server's ULCAppletPane: the root pane of the applet that runs the application.
 */
public class UIAppletPane extends UIRootPane {

    private UIAppletFrame fParentFrame;

    @Override
    protected Object createBasicObject(Anything args) {
        // Reuses the running applet's root pane instead of creating one, so the server's pane maps
        // onto it.
        return AbstractAppletLauncher.getApplet().getRootPane();
    }

    /**
     * Called by the server once the pane is uploaded: the applet frame whose content pane this pane is.
     */
    public void registerParent(UIAppletFrame parentFrame) {
        fParentFrame = parentFrame;
    }
}

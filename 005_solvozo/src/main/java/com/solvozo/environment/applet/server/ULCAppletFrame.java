/*
 * Frame that wraps an applet pane. It names its client type, always reports itself as displayable,
 * and creates a nested dispatcher that adds nothing to ULCFrameDispatcher.
 */
package com.solvozo.environment.applet.server;

import com.solvozo.base.application.ULCFrame;
import com.solvozo.base.server.IDispatcher;

public class ULCAppletFrame extends ULCFrame {

    protected String typeString() {
        return "com.solvozo.environment.applet.client.UIAppletFrame";
    }

    public boolean isDisplayable() {
        return true;
    }

    protected IDispatcher createDispatcher() {
        return new ULCAppletFrameDispatcher();
    }

    protected class ULCAppletFrameDispatcher extends ULCFrameDispatcher {
        protected ULCAppletFrameDispatcher() {
            super();
        }
    }
}

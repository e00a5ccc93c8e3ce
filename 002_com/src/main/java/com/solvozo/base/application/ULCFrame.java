package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A decorated top-level window. The client shows it as a frame.
 */
public class ULCFrame extends ULCWindow {
    /** Close operation: hide the frame. */
    public static final int HIDE_ON_CLOSE = 1;

    private int defaultCloseOperation = HIDE_ON_CLOSE;

    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = setStateUI("defaultCloseOperation", this.defaultCloseOperation, operation);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // HIDE_ON_CLOSE matches the initializer of defaultCloseOperation.
        setStateUI("defaultCloseOperation", HIDE_ON_CLOSE, defaultCloseOperation);
    }

    protected String getPropertyPrefix() {
        return "Frame";
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIFrame";
    }

    protected IDispatcher createDispatcher() {
        return new ULCFrameDispatcher();
    }

    protected class ULCFrameDispatcher extends ULCWindowDispatcher {
        protected ULCFrameDispatcher() {
            super();
        }

        /** The client reports the frame's extended state; the server keeps none. */
        public final void updateExtendedState(int state) {
        }
    }
}

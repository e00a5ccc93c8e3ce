package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A top-level window with a title, an icon and a border. The client shows it as a frame.
 */
public class ULCFrame extends ULCWindow {
    public static final int NORMAL = 0;
    public static final int ICONIFIED = 1;
    public static final int MAXIMIZED_HORIZ = 2;
    public static final int MAXIMIZED_VERT = 4;
    public static final int MAXIMIZED_BOTH = MAXIMIZED_HORIZ | MAXIMIZED_VERT;

    /** Close operation: hide the frame. */
    public static final int HIDE_ON_CLOSE = 1;
    /** Close operation: do nothing. */
    public static final int DO_NOTHING_ON_CLOSE = 0;
    /** Close operation: end the session. */
    public static final int TERMINATE_ON_CLOSE = 3;

    private String title;
    private ULCIcon iconImage;
    private boolean resizable = true;
    private int defaultCloseOperation = HIDE_ON_CLOSE;
    private int extendedState = NORMAL;

    public ULCFrame() {
        this("");
    }

    public ULCFrame(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = setStateUI("title", this.title, title);
    }

    public ULCIcon getIconImage() {
        return iconImage;
    }

    public void setIconImage(ULCIcon icon) {
        this.iconImage = (ULCIcon) setStateUI("icon", this.iconImage, icon);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = setStateUI("resizable", this.resizable, resizable);
    }

    public int getDefaultCloseOperation() {
        return defaultCloseOperation;
    }

    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = setStateUI("defaultCloseOperation", this.defaultCloseOperation, operation);
    }

    public int getExtendedState() {
        return extendedState;
    }

    public void setExtendedState(int state) {
        this.extendedState = setStateUI("extendedState", this.extendedState, state);
    }

    /** Called by the client when the user changed the frame's state. */
    protected void updateExtendedState(int state) {
        this.extendedState = state;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("title", null, title);
        setStateUI("icon", null, iconImage);
        setStateUI("resizable", true, resizable);
        setStateUI("defaultCloseOperation", HIDE_ON_CLOSE, defaultCloseOperation);
        setStateUI("extendedState", NORMAL, extendedState);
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

        public final void updateExtendedState(int state) {
            ULCFrame.this.updateExtendedState(state);
        }
    }
}

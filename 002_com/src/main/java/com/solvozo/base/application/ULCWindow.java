package com.solvozo.base.application;

import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Point;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A top-level window without decorations. It uploads itself when first shown; its client
 * counterpart reports window and window focus events and its size and location.
 */
public class ULCWindow extends ULCRootPane {
    private ULCWindow owner;
    private Dimension size;
    private ULCComponent locationRelativeTo;
    /**
     * Tells an explicit null (center on screen) apart from never set, since both leave
     * locationRelativeTo null.
     */
    private boolean locationRelativeToSet = false;

    public ULCWindow() {
        this(null);
    }

    public ULCWindow(ULCWindow owner) {
        this.owner = owner;
        // Windows start hidden and are uploaded only when setVisible(true) is called.
        localSetVisible(false);
    }

    public ULCWindow getOwner() {
        return owner;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The window is uploaded before the visibility change, so the client window exists
            // when it arrives.
            upload();
        }
        super.setVisible(visible);
    }

    public boolean isDisplayable() {
        // A window counts as displayable once it has been uploaded.
        return isUploaded();
    }

    public void pack() {
        invokeUI("pack");
    }

    public int getWidth() {
        // Until the client reports a size, width and height are 0.
        return size == null ? 0 : size.getWidth();
    }

    public int getHeight() {
        return size == null ? 0 : size.getHeight();
    }

    /**
     * Places the window relative to the given component; <code>null</code> centers it on the screen.
     */
    public void setLocationRelativeTo(ULCComponent component) {
        locationRelativeTo = component;
        // The call is also recorded so that uploadStateUI can repeat it for a window not yet
        // uploaded.
        locationRelativeToSet = true;
        invokeUI("setLocationRelativeTo", new Object[] { component });
    }

    public void addWindowListener(IWindowListener listener) {
        addListener(UlcEventCategories.WINDOW_EVENT_CATEGORY, listener);
    }

    /** Called by the client when it changed the window's size. */
    protected void updateSize(Dimension size) {
        // The size is stored as reported, without setStateUI.
        this.size = size;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The owner is passed as a creation argument of the client window.
        createStateUI(new Object[] { owner });
        // The location call is repeated only if setLocationRelativeTo was ever called.
        if (locationRelativeToSet) {
            invokeUI("setLocationRelativeTo", new Object[] { locationRelativeTo });
        }
    }

    protected String getPropertyPrefix() {
        return "Window";
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIWindow";
    }

    protected IDispatcher createDispatcher() {
        return new ULCWindowDispatcher();
    }

    protected class ULCWindowDispatcher extends ULCRootPaneDispatcher {
        protected ULCWindowDispatcher() {
            super();
        }

        public final void updateSize(Dimension size) {
            ULCWindow.this.updateSize(size);
        }

        /** The client reports the window's location; the server keeps none. */
        public final void updateLocation(Point location) {
        }
    }
}

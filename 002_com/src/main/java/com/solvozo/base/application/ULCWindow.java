package com.solvozo.base.application;

import com.solvozo.base.application.event.IWindowFocusListener;
import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.event.WindowEvent;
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
    private Point location;
    private ULCComponent locationRelativeTo;
    private boolean locationRelativeToSet = false;
    private boolean disposed = false;

    public ULCWindow() {
        this(null);
    }

    public ULCWindow(ULCWindow owner) {
        this.owner = owner;
        localSetVisible(false);
    }

    public ULCWindow getOwner() {
        return owner;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            disposed = false;
            upload();
        }
        super.setVisible(visible);
    }

    public boolean isDisplayable() {
        return isUploaded() && !disposed;
    }

    public void pack() {
        invokeUI("pack");
    }

    public void toFront() {
        invokeUI("toFront");
    }

    public void toBack() {
        invokeUI("toBack");
    }

    public void dispose() {
        localSetVisible(false);
        disposed = true;
        invokeUI("disposeWindow");
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = (Dimension) setStateUI("size", this.size, size);
    }

    public void setSize(int width, int height) {
        setSize(new Dimension(width, height));
    }

    public int getWidth() {
        return size == null ? 0 : size.getWidth();
    }

    public int getHeight() {
        return size == null ? 0 : size.getHeight();
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = (Point) setStateUI("location", this.location, location);
    }

    public void setLocation(int x, int y) {
        setLocation(new Point(x, y));
    }

    /**
     * Places the window relative to the given component; <code>null</code> centers it on the screen.
     */
    public void setLocationRelativeTo(ULCComponent component) {
        locationRelativeTo = component;
        locationRelativeToSet = true;
        invokeUI("setLocationRelativeTo", new Object[] { component });
    }

    public void addWindowListener(IWindowListener listener) {
        addListener(UlcEventCategories.WINDOW_EVENT_CATEGORY, listener);
    }

    public void removeWindowListener(IWindowListener listener) {
        removeListener(UlcEventCategories.WINDOW_EVENT_CATEGORY, listener);
    }

    public IWindowListener[] getWindowListeners() {
        return (IWindowListener[]) getListeners(UlcEventCategories.WINDOW_EVENT_CATEGORY, IWindowListener.class);
    }

    public void addWindowFocusListener(IWindowFocusListener listener) {
        addListener(UlcEventCategories.WINDOW_FOCUS_EVENT_CATEGORY, listener);
    }

    public void removeWindowFocusListener(IWindowFocusListener listener) {
        removeListener(UlcEventCategories.WINDOW_FOCUS_EVENT_CATEGORY, listener);
    }

    public IWindowFocusListener[] getWindowFocusListeners() {
        return (IWindowFocusListener[]) getListeners(UlcEventCategories.WINDOW_FOCUS_EVENT_CATEGORY, IWindowFocusListener.class);
    }

    protected void processWindowEvent(String eventCategory, String eventType, WindowEvent event) {
        super.processWindowEvent(eventCategory, eventType, event);
    }

    /** Called by the client when it changed the window's size. */
    protected void updateSize(Dimension size) {
        this.size = size;
    }

    /** Called by the client when it moved the window. */
    protected void updateLocation(Point location) {
        this.location = location;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[] { owner });
        setStateUI("size", null, size);
        setStateUI("location", null, location);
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

        public final void updateLocation(Point location) {
            ULCWindow.this.updateLocation(location);
        }
    }
}

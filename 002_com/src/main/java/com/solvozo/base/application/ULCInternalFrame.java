package com.solvozo.base.application;

import com.solvozo.base.application.event.IInternalFrameListener;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Point;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A frame inside a desktop pane: title, frame icon, and the user may close, iconify, maximize and
 * resize it as allowed. The client reports selection, icon and maximum state changes.
 */
public class ULCInternalFrame extends ULCRootPane {
    private String title;
    private ULCIcon frameIcon;
    private boolean closable;
    private boolean iconifiable;
    private boolean maximizable;
    private boolean resizable;
    private boolean icon = false;
    private boolean maximum = false;
    private boolean selected = false;
    private int defaultCloseOperation = ULCFrame.HIDE_ON_CLOSE;
    private Dimension size;
    private Point location;

    public ULCInternalFrame() {
        this("", false, false, false, false);
    }

    public ULCInternalFrame(String title) {
        this(title, false, false, false, false);
    }

    public ULCInternalFrame(String title, boolean resizable) {
        this(title, resizable, false, false, false);
    }

    public ULCInternalFrame(String title, boolean resizable, boolean closable) {
        this(title, resizable, closable, false, false);
    }

    public ULCInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
        this(title, resizable, closable, maximizable, false);
    }

    public ULCInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        this.title = title;
        this.resizable = resizable;
        this.closable = closable;
        this.maximizable = maximizable;
        this.iconifiable = iconifiable;
        localSetVisible(false);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = setStateUI("title", this.title, title);
    }

    public ULCIcon getFrameIcon() {
        return frameIcon;
    }

    public void setFrameIcon(ULCIcon frameIcon) {
        this.frameIcon = (ULCIcon) setStateUI("frameIcon", this.frameIcon, frameIcon);
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = setStateUI("closable", this.closable, closable);
    }

    public boolean isIconifiable() {
        return iconifiable;
    }

    public void setIconifiable(boolean iconifiable) {
        this.iconifiable = setStateUI("iconifiable", this.iconifiable, iconifiable);
    }

    public boolean isMaximizable() {
        return maximizable;
    }

    public void setMaximizable(boolean maximizable) {
        this.maximizable = setStateUI("maximizable", this.maximizable, maximizable);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = setStateUI("resizable", this.resizable, resizable);
    }

    public boolean isIcon() {
        return icon;
    }

    public void setIcon(boolean icon) {
        this.icon = setStateUI("icon", this.icon, icon);
    }

    public boolean isMaximum() {
        return maximum;
    }

    public void setMaximum(boolean maximum) {
        this.maximum = setStateUI("maximum", this.maximum, maximum);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = setStateUI("selected", this.selected, selected);
    }

    public int getDefaultCloseOperation() {
        return defaultCloseOperation;
    }

    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = setStateUI("defaultCloseOperation", this.defaultCloseOperation, operation);
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = (Dimension) setStateUI("size", this.size, size);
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

    public void pack() {
        invokeUI("pack");
    }

    public void toFront() {
        invokeUI("toFront");
    }

    public void dispose() {
        localSetVisible(false);
        invokeUI("disposeWindow");
    }

    public void addInternalFrameListener(IInternalFrameListener listener) {
        addListener(UlcEventCategories.INTERNAL_FRAME_EVENT_CATEGORY, listener);
    }

    public void removeInternalFrameListener(IInternalFrameListener listener) {
        removeListener(UlcEventCategories.INTERNAL_FRAME_EVENT_CATEGORY, listener);
    }

    public IInternalFrameListener[] getInternalFrameListeners() {
        return (IInternalFrameListener[]) getListeners(UlcEventCategories.INTERNAL_FRAME_EVENT_CATEGORY,
            IInternalFrameListener.class);
    }

    /** Called by the client when the user selected or deselected the frame. */
    protected void updateSelected(boolean selected) {
        this.selected = selected;
    }

    /** Called by the client when the user iconified or restored the frame. */
    protected void updateIcon(boolean icon) {
        this.icon = icon;
    }

    /** Called by the client when the user maximized or restored the frame. */
    protected void updateMaximum(boolean maximum) {
        this.maximum = maximum;
    }

    /** Called by the client when the frame's size changed. */
    protected void updateSize(Dimension size) {
        this.size = size;
    }

    /** Called by the client when the frame moved. */
    protected void updateLocation(Point location) {
        this.location = location;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("title", null, title);
        setStateUI("frameIcon", null, frameIcon);
        setStateUI("closable", false, closable);
        setStateUI("iconifiable", false, iconifiable);
        setStateUI("maximizable", false, maximizable);
        setStateUI("resizable", false, resizable);
        setStateUI("defaultCloseOperation", ULCFrame.HIDE_ON_CLOSE, defaultCloseOperation);
        setStateUI("size", null, size);
        setStateUI("location", null, location);
        setStateUI("icon", false, icon);
        setStateUI("maximum", false, maximum);
        setStateUI("selected", false, selected);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIInternalFrame";
    }

    protected String getPropertyPrefix() {
        return "InternalFrame";
    }

    protected IDispatcher createDispatcher() {
        return new ULCInternalFrameDispatcher();
    }

    protected class ULCInternalFrameDispatcher extends ULCRootPaneDispatcher {
        protected ULCInternalFrameDispatcher() {
            super();
        }

        public final void updateSelected(boolean selected) {
            ULCInternalFrame.this.updateSelected(selected);
        }

        public final void updateIcon(boolean icon) {
            ULCInternalFrame.this.updateIcon(icon);
        }

        public final void updateMaximum(boolean maximum) {
            ULCInternalFrame.this.updateMaximum(maximum);
        }

        public final void updateSize(Dimension size) {
            ULCInternalFrame.this.updateSize(size);
        }

        public final void updateLocation(Point location) {
            ULCInternalFrame.this.updateLocation(location);
        }
    }
}

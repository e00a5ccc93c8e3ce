package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.IDispatcher;

/**
 * A frame inside a desktop pane. The client reports selection, icon, maximum and size changes.
 */
public class ULCInternalFrame extends ULCRootPane {
    /**
     * Here icon means "iconified", not an image as it does in ULCAbstractButton.
     */
    private boolean icon = false;
    private boolean maximum = false;
    private boolean selected = false;
    private Dimension size;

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

    public int getWidth() {
        // Width and height stay 0 until the client first reports a size.
        return size == null ? 0 : size.getWidth();
    }

    public int getHeight() {
        return size == null ? 0 : size.getHeight();
    }

    public void pack() {
        // The packed size reaches the server only when the client reports it through updateSize.
        invokeUI("pack");
    }

    /** Called by the client when the user selected or deselected the frame. */
    protected void updateSelected(boolean selected) {
        // This assigns the field without setStateUI, so the reported state is not sent back to the
        // client. The same holds for the update methods below.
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

    protected void uploadStateUI() {
        super.uploadStateUI();
        // false matches the initializers of these three fields. The size is not uploaded; it only
        // comes from the client.
        setStateUI("icon", false, icon);
        setStateUI("maximum", false, maximum);
        setStateUI("selected", false, selected);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIInternalFrame";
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
    }
}

package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;

/**
 * A frame inside a desktop pane.
 */
public class ULCInternalFrame extends ULCRootPane {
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
        return size == null ? 0 : size.getWidth();
    }

    public int getHeight() {
        return size == null ? 0 : size.getHeight();
    }

    public void pack() {
        invokeUI("pack");
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIInternalFrame";
    }
}

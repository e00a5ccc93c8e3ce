package com.solvozo.base.application;

/**
 * Gives the component a list renders its items with.
 */
public interface IListCellRenderer {
    /**
     * cellHasFocus is separate from isSelected, so an item can have the focus without being
     * selected.
     */
    IRendererComponent getListCellRendererComponent(ULCList list, Object value, boolean isSelected, boolean cellHasFocus, int index);
}

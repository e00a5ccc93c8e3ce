package com.solvozo.base.application;

/**
 * Gives the component a combo box renders its items with.
 */
public interface IComboBoxCellRenderer {
    /**
     * The returned component is a template the combo box renders items with, not a child of it.
     */
    IRendererComponent getComboBoxCellRendererComponent(ULCComboBox comboBox, Object value, boolean isSelected, int index);
}

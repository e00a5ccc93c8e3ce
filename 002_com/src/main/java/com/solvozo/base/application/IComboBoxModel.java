package com.solvozo.base.application;

/**
 * The model of a combo box: a list model with a selected item.
 */
public interface IComboBoxModel extends IListModel {
    /**
     * The selection is kept in the model, so views that share one model also share the selected
     * item.
     */
    void setSelectedItem(Object item);

    Object getSelectedItem();
}

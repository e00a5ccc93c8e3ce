package com.solvozo.base.application;

/**
 * A combo box model whose items can be added and removed.
 */
public interface IMutableComboBoxModel extends IComboBoxModel {
    /**
     * removeElement finds the item by its value, while removeElementAt finds it by its position.
     */
    void addElement(Object obj);

    void removeElement(Object obj);

    void insertElementAt(Object obj, int index);

    void removeElementAt(int index);
}

package com.solvozo.base.application;

import com.solvozo.base.application.event.IListDataListener;

/**
 * Data model representing a sequence of elements. Instances of this interface are set with
 * {@link ULCList#setModel(IListModel)}.
 * 
 * 
 * @see DefaultListModel
 * @see AbstractListModel
 * @see ULCList
 * 
 */
public interface IListModel {

    /**
     * @return the number of elements in this model.
     */
    int getSize();

    /**
     * @param index
     *            any index between 0 and <code>getSize()-1</code>
     * @return the element at the specified index.
     * @see #getSize()
     */
    Object getElementAt(int index);

    /**
     * Adds a listener to the model's list of IListDataListeners.
     * 
     * @param listener
     *            IListDataListener
     */
    void addListDataListener(IListDataListener listener);

    /**
     * Removes a listener from the model's list of IListDataListeners.
     * 
     * @param listener
     *            IListDataListener
     */
    void removeListDataListener(IListDataListener listener);

}

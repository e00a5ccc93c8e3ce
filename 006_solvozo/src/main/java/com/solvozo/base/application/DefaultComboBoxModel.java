package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Default implementation of the {@link IMutableComboBoxModel} interface.
 * 
 */
public class DefaultComboBoxModel extends AbstractListModel implements IMutableComboBoxModel {

    /**
     * Constructs an empty DefaultComboBoxModel object.
     */
    public DefaultComboBoxModel() {
        this(new Object[0]);
    }

    /**
     * Constructs a DefaultComboBoxModel object with given items.
     * 
     */
    public DefaultComboBoxModel(Object objects[]) {
        this(new ArrayList(Arrays.asList(objects)));
    }

    /**
     * Constructs a DefaultComboBoxModel.
     * 
     * @param objects
     *            objects to use. This is not copied.
     */
    public DefaultComboBoxModel(List objects) {
        items = objects;
        if (getSize() > 0) {
            selectedItem = getElementAt(0);
        }
    }

    /**
     * Adds an item at the end of the model.
     * 
     */
    public void addElement(Object obj) {
        insertElementAt(obj, getSize());
    }

    /**
     * @param index
     *            position of the item
     * @return the item at index position.
     */
    public Object getElementAt(int index) {
        if (index < 0) {
            return null;
        } else if (index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    /**
     * 
     * @param obj
     *            object to check.
     * @return index of that object within the model or <code>-1</code> if
     *         none.
     */
    public int getIndexOf(Object obj) {
        return items.indexOf(obj);
    }

    /**
     * @return the selected item, or <code>null</code> if none.
     */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * @return number of items in the model.
     */
    public int getSize() {
        return items.size();
    }

    /**
     * Inserts an item at an index.
     * 
     */
    public void insertElementAt(Object obj, int index) {
        items.add(index, obj);
        fireIntervalAdded(this, index, index);
        if (items.size() == 1 && selectedItem == null && obj != null) {
            setSelectedItem(obj);
        }
    }

    /**
     * Removes all items from the model.
     */
    public void removeAllElements() {
        int firstIndex = 0, lastIndex = 0;

        if (getSize() > 0) {
            firstIndex = 0;
            lastIndex = items.size() - 1;
            items.clear();
            setSelectedItem(null);
            fireIntervalRemoved(this, firstIndex, lastIndex);
        }
    }

    /**
     * Removes a single item.
     */
    public void removeElement(Object obj) {
        int index = items.indexOf(obj);
        if (index != -1) {
            removeElementAt(index);
        }
    }

    /**
     * Removes a single item from the model.
     */
    public void removeElementAt(int index) {
        Object elementAt = getElementAt(index);
        if (elementAt == selectedItem) {
            if (index == 0) {
                setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
            } else {
                setSelectedItem(getElementAt(index - 1));
            }
        }
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    /**
     * Sets the currently selected item.
     * 
     * @fires ContentsChangedEvent
     */
    public void setSelectedItem(Object anobject) {
        if (selectedItem != null) {
            if (!selectedItem.equals(anobject)) {
                selectedItem = anobject;
                fireContentsChanged(this, -1, -1);
            }
        } else if (selectedItem != null || anobject != null) {
            selectedItem = anobject;
            fireContentsChanged(this, -1, -1);
        }
    }

    private List items;

    private Object selectedItem;
}

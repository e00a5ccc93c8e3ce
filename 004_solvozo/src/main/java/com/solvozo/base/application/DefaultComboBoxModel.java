/*
 * Holds combo box entries in a list plus a separate selected item. Inserts and removals fire
 * interval events, and a selection change fires contents-changed with indices -1, -1. A new
 * non-empty model selects its first entry. The first insertion into an empty model selects that
 * entry when nothing is selected. Removing the selected entry moves the selection to a neighbour.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Default implementation of {@link IMutableComboBoxModel}.
 */
public class DefaultComboBoxModel extends AbstractListModel implements IMutableComboBoxModel {

    private List items;
    private Object selectedItem;

    public DefaultComboBoxModel() {
        this(new Object[] {});
    }

    public DefaultComboBoxModel(List list) {
        // The given list is stored as is, so changes made to it directly fire no events.
        items = list;
        if (getSize() > 0) {
            selectedItem = getElementAt(0);
        }
    }

    public DefaultComboBoxModel(Object[] items) {
        this(new ArrayList(Arrays.asList(items)));
    }

    public void addElement(Object obj) {
        insertElementAt(obj, getSize());
    }

    public Object getElementAt(int index) {
        // Out-of-range indices, negative or past the end, return null instead of throwing.
        if (0 > index) {
            return null;
        }
        if (index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public int getIndexOf(Object anObject) {
        return items.indexOf(anObject);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        return items.size();
    }

    public void insertElementAt(Object obj, int index) {
        items.add(index, obj);
        fireIntervalAdded(this, index, index);
        if (items.size() == 1 && selectedItem == null) {
            setSelectedItem(obj);
        }
    }

    public void removeAllElements() {
        if (items.size() > 0) {
            int firstIdx = 0;
            int lastIdx = items.size() - 1;
            items.clear();
            // The selection is cleared before the removal event fires; setSelectedItem fires only
            // if something was selected.
            setSelectedItem(null);
            fireIntervalRemoved(this, firstIdx, lastIdx);
        }
    }

    public void removeElement(Object obj) {
        int index = items.indexOf(obj);
        if (index != -1) {
            removeElementAt(index);
        }
    }

    public void removeElementAt(int index) {
        Object objectToRemove = getElementAt(index);
        // Compared by identity. The selection moves before the removal so neighbour indices are
        // still valid: with [a, b, c] and a selected, removing index 0 selects b; removing c at
        // index 2 selects b; removing the only entry clears it.
        if (objectToRemove == selectedItem) {
            if (0 == index) {
                setSelectedItem((getSize() == 1) ? null : getElementAt(index + 1));
            } else {
                setSelectedItem(getElementAt(index - 1));
            }
        }
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void setSelectedItem(Object anObject) {
        // Fires only on a real change by equals; null to null, or to an equal object, does
        // nothing.
        if (selectedItem != null && !selectedItem.equals(anObject) || selectedItem == null && anObject != null) {
            selectedItem = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }

}

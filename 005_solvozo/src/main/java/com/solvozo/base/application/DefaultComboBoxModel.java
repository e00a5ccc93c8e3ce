/*
 * A list-backed combo box model that keeps one selected item alongside its elements and reports
 * changes through the inherited fire methods. An insertion selects the first non-null element
 * added to an empty model. A removal moves the selection to a neighbour before the element is
 * taken out, so the selection event arrives while the old element is still in the list.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultComboBoxModel extends AbstractListModel implements IMutableComboBoxModel {

    private List items;

    private Object selectedItem;

    public DefaultComboBoxModel() {
        this(new Object[] {});
    }

    /**
     * The given list is stored as is, not copied. If it has elements, the first becomes the
     * selection without an event, because no listener can be registered during construction.
     */
    public DefaultComboBoxModel(List list) {
        this.items = list;
        if (getSize() > 0) {
            this.selectedItem = getElementAt(0);
        }
    }

    public DefaultComboBoxModel(Object[] items) {
        this(new ArrayList(Arrays.asList(items)));
    }

    public void addElement(Object anObject) {
        insertElementAt(anObject, getSize());
    }

    /**
     * Out-of-range indices, negative ones included, return null instead of throwing.
     */
    public Object getElementAt(int index) {
        if (index >= 0 && index < items.size())
            return items.get(index);
        else
            return null;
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

    public void insertElementAt(Object anObject, int index) {
        items.add(index, anObject);
        fireIntervalAdded(this, index, index);

        // Only the first element of an empty model is selected automatically, and only if nothing
        // is selected and it is not null. Adding "a" to an empty model selects "a"; adding "b"
        // next leaves the selection on "a".
        if (items.size() == 1 && selectedItem == null && anObject != null) {
            setSelectedItem(anObject);
        }
    }

    public void removeAllElements() {
        if (items.size() > 0) {
            int firstIndex = 0;
            int lastIndex = items.size() - 1;
            items.clear();
            // The selection is cleared before the removal event fires, so listeners see a null
            // selection together with the emptied list.
            setSelectedItem(null);
            fireIntervalRemoved(this, firstIndex, lastIndex);
        }
    }

    public void removeElement(Object anObject) {
        int index = items.indexOf(anObject);
        if (index != -1) {
            removeElementAt(index);
        }
    }

    public void removeElementAt(int index) {
	Object elem = getElementAt(index);
        // Compared by identity, so the selection moves only when the exact object at index is
        // selected. Removing index 0 of [a, b] with a selected selects b. Removing index 2 of [a,
        // b, c] with c selected selects b. Removing the only element clears the selection.
        if (elem == selectedItem) {
            if (index == 0) {
                setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
            } else {
                setSelectedItem(getElementAt(index - 1));
            }
        }
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void setSelectedItem(Object anObject) {
        // Fires a contents-changed event with both indices -1 only when the selection actually
        // changes by equals. Setting the same item twice notifies once, and null to null does
        // nothing.
        if ((selectedItem != null && !selectedItem.equals(anObject)) || selectedItem == null && anObject != null) {
            selectedItem = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }
}

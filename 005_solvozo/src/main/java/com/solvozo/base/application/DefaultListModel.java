/*
 * An ArrayList-backed list model that wraps the standard List operations and fires the inherited
 * interval or contents events after each change, with indices that match the affected range.
 * Queries go straight to the list and fire nothing.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultListModel extends AbstractListModel {

    private List items;

    public DefaultListModel() {
        this(new Object[] {});
    }

    public DefaultListModel(Object[] items) {
        // The array's elements are copied into a new ArrayList, so later writes to the caller's
        // array do not reach the model and the list stays growable.
        this.items = new ArrayList(Arrays.asList(items));
    }

    public void add(Object e) {
        add(items.size(), e);
    }

    public void add(int index, Object e) {
        items.add(index, e);
        fireIntervalAdded(this, index, index);
    }

    public void addAll(Object[] e) {
        addAll(items.size(), e);
    }

    public void addAll(int index, Object[] e) {
        // Inserts all elements at index. For three elements at index 2, the event covers 2 to 4.
        // An empty array changes nothing and fires nothing.
        items.addAll(index, Arrays.asList(e));
        if (e.length > 0) {
            fireIntervalAdded(this, index, index + e.length - 1);
        }
    }

    public void clear() {
        // The last index is taken before clearing. On an empty list it is -1, and no event fires.
        int index = items.size() - 1;
        items.clear();
        if (index >= 0) {
            fireIntervalRemoved(this, 0, index);
        }
    }

    public boolean contains(Object o) {
        return items.contains(o);
    }

    public boolean containsAll(Object[] o) {
        return items.containsAll(Arrays.asList(o));
    }

    /**
     * Unlike the combo box model, an out-of-range index throws from the list instead of returning
     * null.
     */
    public Object getElementAt(int index) {
        return items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public int indexOf(Object paramObject) {
        return items.indexOf(paramObject);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object remove(int index) {
        Object o = items.remove(index);
        fireIntervalRemoved(this, index, index);
        return o;
    }

    public boolean remove(Object paramObject) {
        boolean contained = items.contains(paramObject);
        if (contained) {
            // Removes the first equal element through remove(int), which fires the removal event
            // for that index.
            remove(items.indexOf(paramObject));
        }
        return contained;
    }

    public Object set(int index, Object paramObject) {
        Object o = items.set(index, paramObject);
        // Replacement keeps the size, so a contents-changed event for the single index is fired
        // instead of a removal and an addition.
        fireContentsChanged(this, index, index);
        return o;
    }
}

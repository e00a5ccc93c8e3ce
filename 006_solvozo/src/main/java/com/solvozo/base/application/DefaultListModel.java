/*
 * A mutable list model that works on its own ArrayList copy of the elements. Each mutator first
 * changes that list and then fires the matching AbstractListModel event, with inclusive start and
 * end indices. Queries delegate to the list and fire nothing.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultListModel extends AbstractListModel {

    private List items;

    public DefaultListModel() {
        this(new Object[] {  });
    }

    public DefaultListModel(Object[] items) {
        super();
        // The array is copied into an ArrayList because Arrays.asList is fixed-size and would
        // reject add and remove.
        this.items = new ArrayList(Arrays.asList(items));
    }

    public void add(Object value) {
        // Appending is an insert at index size.
        add(items.size(), value);
    }

    public void add(int index, Object value) {
        // A bad index throws from the list before any event fires.
        items.add(index, value);
        fireIntervalAdded(this, index, index);
    }

    public void addAll(Object[] values) {
        addAll(items.size(), values);
    }

    @SuppressWarnings("unchecked")
    public void addAll(int index, Object[] values) {
        items.addAll(index, Arrays.asList(values));
        // An empty array fires nothing, since its interval would end before it starts. For
        // example, three values at index 2 give the interval 2..4.
        if (values.length > 0) {
            fireIntervalAdded(this, index, index + values.length - 1);
        }
    }

    public void clear() {
        // The last index is captured before clearing. Five items give 0..4; an empty list gives -1
        // and fires no event.
        int nb = items.size() - 1;
        items.clear();
        if (nb >= 0) {
            fireIntervalRemoved(this, 0, nb);
        }
    }

    public boolean contains(Object value) {
        return items.contains(value);
    }

    public boolean containsAll(Object[] values) {
        return items.containsAll(Arrays.asList(values));
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public int indexOf(Object value) {
        return items.indexOf(value);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object remove(int index) {
        Object removed = items.remove(index);
        fireIntervalRemoved(this, index, index);
        return removed;
    }

    public boolean remove(Object value) {
        // Only the first equal element is removed, and a removal event is fired for its index.
        if (items.contains(value)) {
            remove(items.indexOf(value));
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public Object set(int index, Object element) {
        Object replaced = items.set(index, element);
        // A replacement fires a contents-changed event for that single index, not a removal and an
        // addition.
        fireContentsChanged(this, index, index);
        return replaced;
    }

}

/*
 * Keeps list entries in its own ArrayList, filled from the array given at construction. After each
 * change it fires an interval-added, interval-removed or contents-changed event, so listeners see
 * the new state. Index checks are left to the ArrayList, so an invalid index throws before any
 * event fires.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Default list model backed by an {@link ArrayList}.
 */
public class DefaultListModel extends AbstractListModel {

    private List items;

    public DefaultListModel() {
        this(new Object[] {});
    }

    public DefaultListModel(Object[] initialItems) {
        // Wrapped in a new ArrayList because the fixed-size Arrays.asList view could not grow or
        // shrink.
        items = new ArrayList(Arrays.asList(initialItems));
    }

    public void add(Object obj) {
        add(items.size(), obj);
    }

    public void add(int index, Object obj) {
        items.add(index, obj);
        fireIntervalAdded(this, index, index);
    }

    public void addAll(Object[] objects) {
        addAll(items.size(), objects);
    }

    public void addAll(int index, Object[] objects) {
        items.addAll(index, Arrays.asList(objects));
        // An empty array inserts nothing and fires nothing, since the range would be
        // index..index-1; three objects at index 2 fire 2..4.
        if (objects.length > 0) {
            fireIntervalAdded(this, index, index + objects.length - 1);
        }
    }

    public void clear() {
        // The size is captured before clearing because the removed range is 0..oldSize-1.
        int oldSize = items.size();
        items.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
    }

    public boolean contains(Object obj) {
        return items.contains(obj);
    }

    public boolean containsAll(Object[] objects) {
        return items.containsAll(Arrays.asList(objects));
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public int indexOf(Object obj) {
        return items.indexOf(obj);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object remove(int index) {
        Object removedObj = items.remove(index);
        fireIntervalRemoved(this, index, index);
        return removedObj;
    }

    public boolean remove(Object obj) {
        boolean contained = items.contains(obj);
        if (contained) {
            // Only the first equal entry is removed; later duplicates remain.
            remove(items.indexOf(obj));
        }
        return contained;
    }

    public Object set(int index, Object obj) {
        Object replacedObject = items.set(index, obj);
        fireContentsChanged(this, index, index);
        return replacedObject;
    }
}

/*
 * Keeps the listeners of a list model and notifies them when contents change or intervals are
 * added or removed, while subclasses supply the data through getSize and getElementAt. Each fire
 * method builds one ListDataEvent from the given source and index range and passes it to every
 * listener registered when the call starts.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IListDataListener;
import com.solvozo.base.application.event.ListDataEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListModel implements IListModel, Serializable {

    /**
     * Duplicates are kept, so a listener added twice is notified twice, and each remove call drops
     * only its first occurrence.
     */
    private List listDataListeners = new ArrayList(1);

    protected AbstractListModel() {
    }

    public void addListDataListener(IListDataListener listener) {
        listDataListeners.add(listener);
    }

    public void removeListDataListener(IListDataListener listener) {
        listDataListeners.remove(listener);
    }

    public IListDataListener[] getListDataListeners() {
        // A new array is returned on each call, so changing it does not change the registrations.
        return (IListDataListener[])listDataListeners.toArray(new IListDataListener[listDataListeners.size()]);
    }

    public void fireContentsChanged(final Object source, final int index0, final int index1) {
        // event type 0: contents changed
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
        // Copying first lets a listener add or remove listeners during notification without a
        // ConcurrentModificationException; such changes apply from the next event.
        final IListDataListener[] listeners = (IListDataListener[])listDataListeners
                .toArray(new IListDataListener[listDataListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].contentsChanged(e);
        }
    }

    public void fireIntervalAdded(final Object source, final int index0, final int index1) {
        // event type 1: interval added
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1);
        final IListDataListener[] listeners = (IListDataListener[])listDataListeners
                .toArray(new IListDataListener[listDataListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].intervalAdded(e);
        }
    }

    public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
        // event type 2: interval removed
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
        final IListDataListener[] listeners = (IListDataListener[])listDataListeners
                .toArray(new IListDataListener[listDataListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].intervalRemoved(e);
        }
    }

    public abstract int getSize();

    public abstract Object getElementAt(int index);
}

package com.solvozo.base.client;

import com.solvozo.base.shared.IUlcEventConstants;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Client-side proxy of a ListModel, listens to list data on the server-side and proxies value
 * requests to the server-side.
 */
public class UIListModelAdapter extends UIProxy implements ListModel {

    private List listeners = new ArrayList();

    private List serverListeners = new ArrayList();

    private ListCache cache = new ListCache();

    /**
     * Creates an empty ListModel proxy whose cache listens to server list changes.
     */
    public UIListModelAdapter() {
        addServerListModelListener(cache);
    }

    private int rowCount = 0;

    /**
     * Returns the row count of the ListModel from the Server.
     * 
     * @return the row count corresponding to the row count on the server.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Sets the row count.
     */
    public void setRowCount (int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * @see UIProxy#createBasicObject(Object[])
     */
    @Override
    protected Object createBasicObject(Object[] args) {
        return this;
    }

    /**
     * Set data in the cache.
     * 
     * @param range
     *            int[] describing the range of the transferred data
     * @param data
     *            data objects
     */
    public void setData (int[] range, List data) {
        final int beginIndex = range[0];
        final int endIndex = range[1];
        // Put data into cache
        for (int i = beginIndex, data_index = 0; i <= endIndex; i++, data_index++) {
            cache.setValueAt(data.get(data_index), i);
        }
        // Fire changed event
        fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, beginIndex,
                endIndex));
    }

    /**
     * Applies a list change reported by the server.
     */
    public void listChanged (final int newRowCount, final int fromRow, final int toRow,
            final int type) {
        final ListDataEvent event = new ListDataEvent(this, type, fromRow, toRow);
        if (!UIProxy.h) {
            if (rowCount != newRowCount) {
                if (event.getType() == ListDataEvent.CONTENTS_CHANGED) {
                    // Tell the server listeners that all previous rows are gone
                    notifyServerListeners(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0,
                            rowCount - 1));
                }
                // Set the row count.
                rowCount = newRowCount;
            }
            // Forward event to server listeners
            notifyServerListeners(event);
        }
        // Forward event to listeners
        fireListChanged(event);
    }

    /**
     * Requests the data of the given range from the server.
     */
    public void requestData (final int[] range) {
        invokeULC(KEY_REQUEST_DATA, new Object[] { range });
    }

    /**
     * Fires a list changed event to its listeners.
     * 
     * @param event
     *            the ListEvent holding the update information.
     */
    public void fireListChanged (ListDataEvent event) {
        // Make a copy of listeners to avoid concurrent modification
        final ListDataListener[] listenerArray = (ListDataListener[]) listeners
                .toArray(new ListDataListener[listeners.size()]);
        for (int i = 0; i < listenerArray.length; i++) {
            final ListDataListener listener = listenerArray[i];
            switch (event.getType()) {
            case ListDataEvent.CONTENTS_CHANGED:
                listener.contentsChanged(event);
                break;
            case ListDataEvent.INTERVAL_ADDED:
                listener.intervalAdded(event);
                break;
            case ListDataEvent.INTERVAL_REMOVED:
                listener.intervalRemoved(event);
                break;
            default:
                throw new IllegalArgumentException(KEY_UNKNOWN_EVENT_TYPE);
            }
        }
    }

    /**
     * see {@link com.solvozo.base.client.UIProxy#getDefaultEventDeliveryMode()}
     */
    @Override
    protected int getDefaultEventDeliveryMode() {
        return IUlcEventConstants.DEFERRED_MODE;
    }

    /**
     * Returns the cached length of this list.
     * 
     * @return the length of the list.
     */
    public int getSize() {
        return rowCount;
    }

    /**
     * Indicates whether or not the value at the given row index is up to date.
     * 
     * @param index
     *            the row index.
     * 
     * @return true if value at the given index is valid.
     */
    public boolean isValueUpToDate (int index) {
        return cache.isValueAtValid(index);
    }

    /**
     * Returns the cached object at the given index.
     * 
     * @param index
     *            the index.
     * 
     * @return the object at the given index.
     */
    public Object getElementAt (int index) {
        if (!UIProxy.h) {
            if (!cache.isValueAtValid(index)) {
                return null;
            }
            return cache.getValueAt(index);
        }
        return cache.getValueAt(index);
    }

    /**
     * adds a list data listener to its listeners.
     * 
     * @param listener
     *            the new listener.
     */
    public void addListDataListener (ListDataListener listener) {
        listeners.add(listener);
    }

    /**
     * removes a list data listener from its listeners.
     * 
     * @param listener
     *            the listener to be removed.
     */

    public void removeListDataListener (ListDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the invalid description as int[2].
     * 
     * @param beginIndex
     *            the begin index.
     * @param indexCount
     *            the number of indices.
     * 
     * @return the range of invalid row indices.
     */
    public int[] getInvalidDescriptions (int beginIndex, int indexCount) {
        return cache.getInvalidRowRange(beginIndex, indexCount);
    }

    /**
     * Adds the given server extender to its server-listeners.
     * 
     * @param extender
     *            an implementation of the <code>IServerListModelListener</code> interface.
     */
    public void addServerListModelListener (IServerListModelListener extender) {
        if ((extender != null) && !serverListeners.contains(extender) && !UIProxy.h) {
            serverListeners.add(extender);
        }
    }

    /**
     * Removes the extender from the listeners.
     * 
     * @param extender
     *            an implementation of the <code>IServerListModelListener</code> interface.
     */
    public void removeServerListModelListener (IServerListModelListener extender) {
        serverListeners.remove(extender);
    }

    private void notifyServerListeners (final ListDataEvent event) {
        for (Iterator it = serverListeners.iterator(); it.hasNext();) {
            IServerListModelListener listener = (IServerListModelListener) it.next();
            listener.serverListChanged(event);
        }
    }

    // Keys
    private static final String KEY_REQUEST_DATA = "".intern();//$NON-NLS-1$

    // Error message
    private static final String KEY_UNKNOWN_EVENT_TYPE = "".intern();//$NON-NLS-1$
}

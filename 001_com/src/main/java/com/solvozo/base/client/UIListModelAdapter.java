/*
 * Serves a Swing ListModel whose rows are fetched from the remote side on demand and held in a
 * ListCache. The row count is changed by listChanged or setRowCount. getElementAt returns null for
 * rows the cache does not hold as valid, and callers ask for missing ranges with
 * getInvalidDescriptions and requestData, which goes through invokeULC. Delivered rows arrive in
 * setData, which stores them and fires CONTENTS_CHANGED to the Swing listeners. In listChanged,
 * server listeners, including the cache registered by the constructor, hear each event before the
 * Swing listeners do.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIListModelAdapter extends UIProxy implements ListModel {

    /**
     * Swing listeners, notified by fireListChanged; the same listener can be added twice.
     */
    private List listDataListeners = new ArrayList();
    /**
     * IServerListModelListener instances, kept without duplicates, notified in the order they were
     * registered.
     */
    private List serverListeners = new ArrayList();
    private ListCache cache = new ListCache();
    /**
     * Size reported by getSize, which may exceed the number of cached rows.
     */
    private int rowCount = 0;
    private static final String[] STRINGS;

    static {
        String[] encoded = new String[]{"", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public UIListModelAdapter() {
        // Registered first, so the cache is the first server listener to see each event.
        addServerListModelListener(cache);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    protected Object createBasicObject(Object[] initialConstructionInfo) {
        // The adapter itself serves as its basic object.
        return this;
    }

    public void setData(int[] index, List values) {
        // index holds the first and last rows, both inclusive, and values are matched in order:
        // index {10,12} stores values 0, 1 and 2 at rows 10, 11 and 12, so values needs at least
        // last minus first plus one entries.
        int firstIndex = index[0];
        int lastIndex = index[1];
        for (int i = firstIndex, j = 0; i <= lastIndex; i++, j++) {
            cache.setValueAt(values.get(j), i);
        }
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, firstIndex, lastIndex);
        fireListChanged(event);
    }

    public void listChanged(int newRowCount, int index0, int index1, int type) {
        ListDataEvent event = new ListDataEvent(this, type, index0, index1);
        // On a row-count change, a CONTENTS_CHANGED event is preceded, for server listeners only,
        // by INTERVAL_REMOVED over the old rows: going from 50 to 80 rows sends removal 0..49 and
        // then the event. Added and removed events get no extra removal.
        if (rowCount != newRowCount) {
            // the row count has changed -> clear the cache
            if (event.getType() == ListDataEvent.CONTENTS_CHANGED) {
                notifyServerListeners(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, rowCount - 1));
            }
            rowCount = newRowCount;
        }
        // Server listeners run before the Swing listeners, so the cache has reacted before the
        // Swing side reads rows again.
        notifyServerListeners(event);
        fireListChanged(event);
    }

    public void requestData(int[] index) {
        // The index array is wrapped as the single argument of the request.
        invokeULC(STRINGS[0], new Object[]{index});
    }

    public void fireListChanged(ListDataEvent event) {
        // Iterates over a copy, so listeners may add or remove listeners during dispatch.
        ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
        for (int i = 0; i < listeners.length; ++i) {
            ListDataListener listener = listeners[i];
            switch (event.getType()) {
                case ListDataEvent.INTERVAL_ADDED:
                    listener.intervalAdded(event);
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    listener.intervalRemoved(event);
                    break;
                case ListDataEvent.CONTENTS_CHANGED:
                    listener.contentsChanged(event);
                    break;
                default:
                    // An unknown event type throws only when at least one listener is registered.
                    throw new IllegalArgumentException(STRINGS[1]);
            }
        }
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    /**
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize() {
        return rowCount;
    }

    public boolean isValueUpToDate(int index) {
        return cache.isValueAtValid(index);
    }

    /**
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt(int index) {
        // Rows not yet valid yield null rather than a blocking fetch; the caller requests them
        // separately.
        if (!cache.isValueAtValid(index)) {
            return null;
        }
        return cache.getValueAt(index);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        listDataListeners.add(l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(l);
    }

    public int[] getInvalidDescriptions(int startIndex, int endIndex) {
        // Delegates to the cache to find which rows between startIndex and endIndex are not yet
        // valid.
        return cache.getInvalidRowRange(startIndex, endIndex);
    }

    public void addServerListModelListener(IServerListModelListener listener) {
        // A null listener is ignored, and a listener already registered is not added again.
        if (listener == null) {
            return;
        }
        boolean contains = serverListeners.contains(listener);
        if (!contains) {
            serverListeners.add(listener);
        }
    }

    public void removeServerListModelListener(IServerListModelListener listener) {
        serverListeners.remove(listener);
    }

    private void notifyServerListeners(ListDataEvent event) {
        for (Iterator iter = serverListeners.iterator(); iter.hasNext();) {
            IServerListModelListener listener = (IServerListModelListener) iter.next();
            listener.serverListChanged(event);
        }
    }
}

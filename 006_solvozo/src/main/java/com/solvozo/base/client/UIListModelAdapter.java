/*
 * Presents list rows to Swing as a ListModel whose size is rowCount and whose elements come from a
 * ListCache. The constructor adds the cache as the first server-list listener, so it hears of each
 * size reset and change before any listener added later. Rows arrive through setData, which stores
 * them in the cache and tells Swing listeners the interval changed. listChanged carries size and
 * interval changes to both listener groups, requestData passes a range to invokeULC, and
 * getElementAt yields null for rows the cache does not hold as valid.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIListModelAdapter extends UIProxy implements ListModel {

    private List listeners = new ArrayList();
    /**
     * IServerListModelListeners, notified only from listChanged; the constructor adds the cache
     * here first.
     */
    private List serverListListeners = new ArrayList();

    private ListCache cache = new ListCache();
    /**
     * Size reported to Swing; changed only by setRowCount and by listChanged when the reported
     * size differs.
     */
    private int rowCount = 0;
    private static String[] strings;

    // Decodes the string constants used by this class.
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public UIListModelAdapter() {
        addServerListModelListener(cache);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * The proxy serves as its own basic object.
     */
    protected Object createBasicObject(Object[] args) {
        return this;
    }

    /**
     * range holds inclusive first and last indices, and data.get(k) is stored at range[0]+k, so
     * data needs at least range[1]-range[0]+1 entries. For range {3,5} and data [a,b,c], rows 3, 4
     * and 5 get a, b and c, then a CONTENTS_CHANGED event for 3..5 follows. rowCount is not
     * touched here.
     */
    public void setData(int[] range, List data) {
        int i = 0;
        for (int index = range[0], lastIndex = range[1]; index <= lastIndex; index++) {
            cache.setValueAt(data.get(i++), index);
            if (UIComponent.sanityChecksOff) {
                return;
            }
        }
        fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, range[0], range[1]));
    }

    /**
     * When the new size differs from rowCount and the event is CONTENTS_CHANGED, server listeners
     * first get INTERVAL_REMOVED covering every old row, so the cache hears of it before the new
     * event. Example: rowCount 10, listSize 4, CONTENTS_CHANGED 0..3 gives INTERVAL_REMOVED 0..9,
     * then rowCount 4, then CONTENTS_CHANGED 0..3 to both groups; Swing listeners never see the
     * removal.
     */
    public void listChanged(final int listSize, final int startIndex, final int endIndex, final int listDataEventType) {
        ListDataEvent listDataEvent = new ListDataEvent(this, listDataEventType, startIndex, endIndex);
        if (!UIComponent.sanityChecksOff) {
            if (rowCount != listSize) {
                if (listDataEvent.getType() == ListDataEvent.CONTENTS_CHANGED) {
                    fireServerListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, rowCount - 1));
                }
                // Updated before either event goes out, so listeners calling getSize see the new
                // size.
                rowCount = listSize;
            }
            fireServerListChanged(listDataEvent);
        }
        fireListChanged(listDataEvent);
    }

    /**
     * Passes the range unchanged as the sole argument to invokeULC.
     */
    public void requestData(int[] range) {
        invokeULC(strings[1], new Object[] { range });
    }

    public void fireListChanged(ListDataEvent listDataEvent) {
        // Copying to an array lets a listener add or remove listeners during dispatch without
        // disturbing the loop.
        ListDataListener[] listenerArray = (ListDataListener[]) listeners.toArray(new ListDataListener[listeners.size()]);
        for (int i = 0; i < listenerArray.length; i++) {
            ListDataListener listDataListener = listenerArray[i];
            if (!UIComponent.sanityChecksOff) {
                switch (listDataEvent.getType()) {
                    case ListDataEvent.CONTENTS_CHANGED: {
                        listDataListener.contentsChanged(listDataEvent);
                        break;
                    }
                    case ListDataEvent.INTERVAL_ADDED: {
                        listDataListener.intervalAdded(listDataEvent);
                        break;
                    }
                    case ListDataEvent.INTERVAL_REMOVED: {
                        listDataListener.intervalRemoved(listDataEvent);
                        break;
                    }
                    // Any type other than the three ListDataEvent kinds is rejected with an
                    // exception, after earlier listeners have already been notified.
                    default: {
                        throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[0]);
                    }
                }
            } else {
                listDataListener.intervalAdded(listDataEvent);
                listDataListener.intervalRemoved(listDataEvent);
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[0]);
            }
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
    }

    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    public int getSize() {
        return rowCount;
    }

    /**
     * Returns null when the cache has no valid value at index, so callers must cope with null
     * rows.
     */
    public Object getElementAt(int index) {
        int effectiveIndex = index;
        if (UIComponent.sanityChecksOff || cache.isValueAtValid(effectiveIndex)) {
            index = effectiveIndex;
        } else {
            return null;
        }
        return cache.getValueAt(index);
    }

    public void addListDataListener(ListDataListener listDataListener) {
        listeners.add(listDataListener);
    }

    public void removeListDataListener(ListDataListener listDataListener) {
        listeners.remove(listDataListener);
    }

    /**
     * Delegates to the cache; the meaning of the returned array is set by
     * ListCache.getInvalidRowRange.
     */
    public int[] getInvalidDescriptions(int minIndex, int maxIndex) {
        return cache.getInvalidRowRange(minIndex, maxIndex);
    }

    public void addServerListModelListener(IServerListModelListener sl) {
        serverListListeners.add(sl);
    }

    public void removeServerListModelListener(IServerListModelListener sl) {
        serverListListeners.remove(sl);
    }

    private void fireServerListChanged(ListDataEvent listDataEvent) {
        for (Iterator iter = serverListListeners.iterator(); iter.hasNext();) {
            IServerListModelListener sl = (IServerListModelListener) iter.next();
            sl.serverListChanged(listDataEvent);
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
    }
}

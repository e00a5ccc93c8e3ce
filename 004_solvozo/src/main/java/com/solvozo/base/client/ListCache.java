/*
 * Adapts a RowCache to a single-column list by sending every cell access to column 0, and keeps
 * the cache in step with server list changes: changed ranges are invalidated, added ranges
 * inserted and removed ranges dropped.
 */
package com.solvozo.base.client;

import javax.swing.event.ListDataEvent;

public class ListCache implements IServerListModelListener {
    private static final int COLUMN_INDEX = 0;

    private RowCache rowCache = new RowCache();

    public Object getValueAt(int row) {
        return this.rowCache.getValueAt(row, COLUMN_INDEX);
    }

    public void setValueAt(Object value, int row) {
        this.rowCache.setValueAt(value, row, COLUMN_INDEX);
    }

    public boolean isValueAtValid(int row) {
        return this.rowCache.isValueAtValid(row, COLUMN_INDEX);
    }

    public int[] getInvalidRowRange(int startRow, int endRow) {
        return this.rowCache.getInvalidRowRange(startRow, endRow, new int[] { COLUMN_INDEX });
    }

    /**
     * The event's index0 and index1 are passed on unchanged as start and end row; any other event
     * type leaves the cache untouched.
     */
    public void serverListChanged(ListDataEvent event) {
        int startRow = event.getIndex0();
        int endRow = event.getIndex1();
        switch (event.getType()) {
        case ListDataEvent.CONTENTS_CHANGED:
            this.rowCache.invalidate(startRow, endRow, COLUMN_INDEX);
            break;
        case ListDataEvent.INTERVAL_ADDED:
            this.rowCache.insertRows(startRow, endRow);
            break;
        case ListDataEvent.INTERVAL_REMOVED:
            this.rowCache.removeRows(startRow, endRow);
            break;
        }
    }
}

/*
 * Caches table cell values by row and column in a RowCache. It keeps the cache aligned with the
 * server table by reacting to TableModelEvent notifications: insertions and deletions shift rows,
 * and updates invalidate cells. The get, set and query methods pass straight through to the
 * current RowCache.
 */
package com.solvozo.base.client;

import javax.swing.event.TableModelEvent;

public class TableCache implements IServerTableModelListener {

    /**
     * Replaced with a fresh RowCache when a whole-table update arrives, so nothing should hold on
     * to the old instance.
     */
    RowCache rows = new RowCache();

    public Object getValueAt(int row, int column) {
        return rows.getValueAt(row, column);
    }

    public void setValueAt(Object obj, int row, int column) {
        rows.setValueAt(obj, row, column);
    }

    public boolean isValueAtValid(int row, int column) {
        return rows.isValueAtValid(row, column);
    }

    public int[] getInvalidRowRange(int startRow, int endRow, int[] columns) {
        return rows.getInvalidRowRange(startRow, endRow, columns);
    }

    public int[] getInvalidColumns(int startRow, int endRow, int[] columns) {
        return rows.getInvalidColumns(startRow, endRow, columns);
    }
    
    public void serverTableChanged(TableModelEvent event) {
        int firstRow = event.getFirstRow();
        int lastRow = event.getLastRow();
        int type = event.getType();
        int column = event.getColumn();

        // Only INSERT, DELETE and UPDATE are handled; any other type leaves the cache unchanged.
        switch (type) {
        case TableModelEvent.INSERT:
            rows.insertRows(firstRow, lastRow);
            break;
        case TableModelEvent.DELETE:
            rows.removeRows(firstRow, lastRow);
            break;
        case TableModelEvent.UPDATE:
            if (column == TableModelEvent.ALL_COLUMNS) {
                // HEADER_ROW together with ALL_COLUMNS signals that the whole table changed, so
                // every cached row is thrown away.
                if (firstRow == TableModelEvent.HEADER_ROW) {
                    rows = new RowCache();
                    return;
                }
                rows.invalidate(firstRow, lastRow, TableModelEvent.ALL_COLUMNS);
                return;
            } else if (firstRow == TableModelEvent.HEADER_ROW) {
                // A single column flagged with HEADER_ROW is invalidated in every row, from 0 to
                // Integer.MAX_VALUE.
                rows.invalidate(0, Integer.MAX_VALUE, column);
                return;
            }
            // For an ordinary update, such as rows 2 to 4 in column 1, only those three cells are
            // invalidated.
            rows.invalidate(firstRow, lastRow, column);
        }
    }
}

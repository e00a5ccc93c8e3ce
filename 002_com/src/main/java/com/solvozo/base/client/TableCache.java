/*
 * Keeps a client-side copy of one server table's cell values and their validity, with all storage
 * delegated to a RowCache held in a field. Reads, writes and validity queries pass straight
 * through to that RowCache. serverTableChanged turns Swing TableModelEvents into cache edits:
 * updates mark cells invalid, inserts and deletes shift rows, and a whole-table update swaps in a
 * fresh RowCache. Any RowCache replaced that way loses every value it held.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Logger;

import javax.swing.event.TableModelEvent;

/**
 * Caches data about a table received from the server. It uses {@code RowCache} to handle the
 * individual rows of a table.
 */
public class TableCache implements IServerTableModelListener {

    /**
     * Used only in serverTableChanged, behind a fine-level check.
     */
    private static final Logger logger =  Logger.getLogger(TableCache.class);

    private final String name;

    /**
     * Not final, because a whole-table update replaces it with an empty RowCache.
     */
    private RowCache rows = new RowCache();


    public TableCache() {
        this(""); //$NON-NLS-1$
    }

    public TableCache(String name) {
        super();

        this.name = name;
    }

    public Object getValueAt(int row, int column) {
        return rows.getValueAt(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        rows.setValueAt(value, row, column);
    }

    public boolean isValueAtValid(int row, int column) {
        return rows.isValueAtValid(row, column);
    }

    public int[] getInvalidRowRange(int firstIndex, int lastIndex, int[] columns) {
        return rows.getInvalidRowRange(firstIndex, lastIndex, columns);
    }

    public int[] getInvalidColumns(int firstRow, int lastRow, int[] columns) {
        return rows.getInvalidColumns(firstRow, lastRow, columns);
    }

    /**
     * Only UPDATE, INSERT and DELETE change the cache; other event types fall through the switch
     * and are only logged.
     */
    public void serverTableChanged(TableModelEvent event) {
        final int firstRow = event.getFirstRow();
        final int lastRow = event.getLastRow();
        final int column = event.getColumn();
        switch (event.getType()) {
        case TableModelEvent.UPDATE:
            if (column == TableModelEvent.ALL_COLUMNS) {
                // ALL_COLUMNS together with HEADER_ROW is how Swing signals a structure change, so
                // the old cache is dropped rather than invalidated.
                if (firstRow == TableModelEvent.HEADER_ROW) {
                    // whole table changed
                    rows = new RowCache();
                } else {
                    rows.invalidate(firstRow, lastRow, TableModelEvent.ALL_COLUMNS);
                }
            } else if (firstRow == TableModelEvent.HEADER_ROW) {
                // A single column with a header-row start means that column changed in every row,
                // so rows 0 to Integer.MAX_VALUE are invalidated.
                rows.invalidate(0, Integer.MAX_VALUE, column);
            } else {
                // For example, rows 3 to 5 with column 2 invalidate three cells in column 2.
                rows.invalidate(firstRow, lastRow, column);
            }
            break;
        case TableModelEvent.INSERT:
            rows.insertRows(firstRow, lastRow);
            break;
        case TableModelEvent.DELETE:
            rows.removeRows(firstRow, lastRow);
            break;
        }
        // The check skips building the message when fine logging is off.
        if (logger.isFineEnabled()) {
            logger.fine(String.format("", getName(), TableCache.toString(event))); //$NON-NLS-1$
        }
    }

    public static String toString(TableModelEvent e) {
        // The helpers below turn the header-row and all-columns markers into fixed labels, so
        // those sentinels do not print as raw numbers.
        return e.getClass().getSimpleName() + "" + formatEventType(e.getType()) + "" + formatColumnIndex(e.getColumn()) + "" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + formatRowIndex(e.getFirstRow()) + "" + e.getLastRow() + ""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String formatRowIndex(int row) {
        switch (row) {
        case TableModelEvent.HEADER_ROW:
            return ""; //$NON-NLS-1$
        default:
            return String.valueOf(row);
        }
    }

    private static String formatColumnIndex(int column) {
        switch (column) {
        case TableModelEvent.ALL_COLUMNS:
            return ""; //$NON-NLS-1$
        default:
            return String.valueOf(column);
        }
    }

    private static String formatEventType(int eventType) {
        switch (eventType) {
        case TableModelEvent.DELETE:
            return ""; //$NON-NLS-1$
        case TableModelEvent.UPDATE:
            return ""; //$NON-NLS-1$
        case TableModelEvent.INSERT:
            return ""; //$NON-NLS-1$
        }
        // Only DELETE, UPDATE and INSERT are accepted; any other type code throws.
        throw new IllegalArgumentException(String.format("", Integer.valueOf(eventType))); //$NON-NLS-1$
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "" + getName() + ""; //$NON-NLS-1$ //$NON-NLS-2$
    }
}

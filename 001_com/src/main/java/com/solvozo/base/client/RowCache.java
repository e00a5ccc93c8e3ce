/*
 * Caches cell values in a map from row index to a per-row record that keeps values by column plus
 * one validity bit per column. Writing a value creates the row record on demand and marks that
 * column valid, while invalidate only clears bits and keeps the values, so getValueAt can still
 * return a stale value while isValueAtValid reports false. The range queries read validity through
 * isValueAtValid, and insertRows and removeRows rebuild the map with shifted keys so cached rows
 * follow structural changes to the table.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The {@code RowCache} is used to store row data by row index and column index.
 */
public class RowCache {

    /**
     * Column sentinel for invalidate; RowData.invalidate2 clears every validity bit when it
     * receives it.
     */
    public static final int ALL_COLUMNS = -1;

    private Map<Integer, RowData> rows = new HashMap<Integer, RowData>();

    /**
     * Shared placeholder for rows that are not cached: it has no values and no set bits, so reads
     * give null and invalid. It must never be written to.
     */
    private static final RowData EMPTY_ROW = new RowData();

    private RowData getRow(final int row) {
        return rows.containsKey(row) ? rows.get(row) : EMPTY_ROW;
    }

    public Object getValueAt(final int row, final int column) {
        return getRow(row).getValue(column);
    }

    public void setValueAt(final Object val, final int row, final int column) {
        RowData rowData = getRow(row);
        // Identity check against the shared placeholder; storing into it would make the value
        // appear in every uncached row.
        if (rowData == EMPTY_ROW) {
            rowData = new RowData();
            rows.put(row, rowData);
        }

        rowData.setValue(val, column);
    }

    public boolean isValueAtValid(final int row, final int column) {
        return getRow(row).isValid(column);
    }

    /**
     * A to of Integer.MAX_VALUE means every cached row, ignoring from; otherwise only cached rows
     * in from..to inclusive are touched, since uncached rows already count as invalid. The column
     * may be ALL_COLUMNS.
     */
    public void invalidate(final int from, final int to, final int column) {
        if (to == Integer.MAX_VALUE) {
            // invalidate all cached rows
            for (final Iterator<RowData> it = this.rows.values().iterator(); it.hasNext();) {
                final RowData rowData = it.next();
                rowData.invalidate2(column);
            }
        } else {
            for (int i = from; i <= to; i++) {
                if (this.rows.containsKey(i)) {
                    final RowData rowData = this.rows.get(i);
                    rowData.invalidate2(column);
                }
            }
        }
    }

    /**
     * Reevaluates the validity of all values within the given ranges and returns the min and
     * max rows of those that are invalid. Note that if no value is invalid an empty array is
     * returned.
     */
    public int[] getInvalidRowRange(final int minRow, final int maxRow, final int[] columns) {
        // Min starts at MAX_VALUE and max at MIN_VALUE so the first invalid row sets both; for
        // example invalid rows 3 and 7 within 0..9 yield {3, 7}.
        final int[] invalidRange = {
                Integer.MAX_VALUE, Integer.MIN_VALUE
        };
        for (int row = minRow; row <= maxRow; row++) {
            for (int i = 0; i < columns.length; i++) {
                if (!isValueAtValid(row, columns[i])) {
                    invalidRange[0] = Math.min(invalidRange[0], row);
                    invalidRange[1] = Math.max(invalidRange[1], row);
                    // One invalid column is enough to mark the row, so the remaining columns are
                    // skipped.
                    break;
                }
            }
        }

        if (invalidRange[0] != Integer.MAX_VALUE) {
            return invalidRange;
        }
        return new int[0];
    }

    /**
     * Reevaluates the validity of all values within the given ranges and returns the columns that
     * contain values that have been invalidated.
     */
    public int[] getInvalidColumns(final int minRow, final int maxRow, final int[] columns) {
        final List<Integer> invalidColumns = new ArrayList<Integer>();
        for (int i = 0; i < columns.length; i++) {
            boolean validColumn = true;
            // Stops at the first invalid row, so each column is added at most once.
            for (int row = minRow; row <= maxRow; row++) {
                if (!isValueAtValid(row, columns[i])) {
                    validColumn = false;
                    break;
                }
            }

            if (!validColumn) {
                invalidColumns.add(columns[i]);
            }
        }

        return ArrayUtilities.toIntArray(invalidColumns);
    }

    // TODO: code duplication, better idea?!?
    public void insertRows(final int minRow, final int maxRow) {
        // For minRow 2 and maxRow 4, rowCount is 3: row 1 keeps its key and rows 2 and 5 move to 5
        // and 8, leaving 2..4 empty. A fresh map avoids shifted keys overwriting entries not yet
        // moved.
        final int rowCount = maxRow - minRow + 1;
        final Map<Integer, RowData> newRows = new HashMap<Integer, RowData>();
        for (final Iterator<Integer> it = this.rows.keySet().iterator(); it.hasNext();) {
            final Integer row = it.next();
            if (row.intValue() < minRow) {
                newRows.put(row, this.rows.get(row));
            } else {
                newRows.put(row.intValue() + rowCount, this.rows.get(row));
            }
        }
        this.rows = newRows;

    }

    public void removeRows(final int minRow, final int maxRow) {
        final int rowCount = maxRow - minRow + 1;
        final Map<Integer, RowData> newRows = new HashMap<Integer, RowData>();
        for (final Iterator<Integer> it = this.rows.keySet().iterator(); it.hasNext();) {
            final Integer row = it.next();
            // For removal of 2..4, row 1 stays, rows 2..4 are dropped and row 7 becomes 4.
            if (row.intValue() < minRow) {
                newRows.put(row, this.rows.get(row));
            } else if (row.intValue() > maxRow) {
                newRows.put(row.intValue() - rowCount, this.rows.get(row));
            }
        }
        this.rows = newRows;
    }

    private static class RowData {
        private final Map<Integer, Object> values = new HashMap<Integer, Object>();
        private final BitSet validity = new BitSet();

        Object getValue(final int column) {
            return this.values.get(column);
        }

        boolean isValid(final int column) {
            return this.validity.get(column);
        }

        void setValue(final Object val, final int column) {
            this.values.put(column, val);
            this.validity.set(column);
        }

        /**
         * The sentinel is tested first because BitSet.clear with a negative index throws
         * IndexOutOfBoundsException.
         */
        void invalidate2(final int column) {
            if (column != ALL_COLUMNS) {
                this.validity.clear(column);
            } else {
                this.validity.clear();
            }
        }
    }
}

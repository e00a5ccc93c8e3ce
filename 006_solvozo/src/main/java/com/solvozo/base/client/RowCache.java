/*
 * Caches table cell values sparsely by row and column, pairing each value with a validity flag.
 * Rows with no entry are represented by one shared empty row that reports null values and nothing
 * valid. setValueAt swaps in a real row before writing, so that shared row is never changed.
 * invalidate marks cells stale but keeps their values, getInvalidRowRange and getInvalidColumns
 * work out what must be fetched again, and insertRows and removeRows shift row keys to follow
 * structural changes.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RowCache {
    private Map rows = new HashMap();
    public static final int ALL_COLUMNS = -1;
    private static final Row emptyRow = new Row();

    public Object getValueAt(int rowIndex, int columnIndex) {
        return row(rowIndex).getValueAt(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = row(rowIndex);
        if (row == emptyRow) {
            row = new Row();
            this.rows.put(new Integer(rowIndex), row);
        }
        row.setValueAt(value, columnIndex);
    }

    public boolean isValueAtValid(int rowIndex, int columnIndex) {
        return row(rowIndex).isValueAtValid(columnIndex);
    }

    public void invalidate(int rowIndex, int rowEndIndex, int columnIndex) {
        // An end index of Integer.MAX_VALUE means every cached row, and a column of ALL_COLUMNS
        // clears all of a row's flags.
        if (rowEndIndex == Integer.MAX_VALUE) {
            Iterator it = this.rows.values().iterator();
            while (it.hasNext()) {
                ((Row) it.next()).invalidate(columnIndex);
            }
            return;
        }
        for (int index = rowIndex; index <= rowEndIndex; index++) {
            Integer row = new Integer(index);
            // Rows with no entry are skipped because they already read as invalid.
            if (this.rows.containsKey(row)) {
                Row r = (Row) this.rows.get(row);
                r.invalidate(columnIndex);
            }
        }
    }

    public int[] getInvalidRowRange(int rowIndex, int rowEndIndex, int[] columnIndices) {
        // Returns {first, last} of the rows in range that have at least one invalid requested
        // column, or an empty array if there are none. Rows in between may be valid, so invalid
        // rows 1 and 3 give {1, 3}.
        int[] rowRange = {Integer.MAX_VALUE, Integer.MIN_VALUE};
        for (int row = rowIndex; row <= rowEndIndex; row++) {
            for (int i = 0; i < columnIndices.length; i++) {
                if (!isValueAtValid(row, columnIndices[i])) {
                    rowRange[0] = Math.min(rowRange[0], row);
                    rowRange[1] = Math.max(rowRange[1], row);
                    break;
                }
            }
        }
        if (rowRange[0] == Integer.MAX_VALUE) {
            return new int[0];
        }
        return rowRange;
    }

    public int[] getInvalidColumns(int rowIndex, int rowEndIndex, int[] columnIndecies) {
        // Lists each requested column, in the given order, that is invalid in at least one row of
        // the range. For columns {0, 3} over rows 5 to 6 with only (6, 3) invalid, the result is
        // {3}.
        List<Integer> invalidColumns = new ArrayList<>();
        for (int column = 0; column < columnIndecies.length; column++) {
            for (int row = rowIndex; row <= rowEndIndex; row++) {
                if (!isValueAtValid(row, columnIndecies[column])) {
                    invalidColumns.add(new Integer(columnIndecies[column]));
                    break;
                }
            }
        }
        int[] areInvalidColumns = new int[invalidColumns.size()];
        for (int i = 0; i < invalidColumns.size(); i++) {
            areInvalidColumns[i] = ((Integer) invalidColumns.get(i)).intValue();
        }
        return areInvalidColumns;
    }

    public void insertRows(int startRow, int endRow) {
        // A new map is built instead of rekeying in place, so shifted keys cannot overwrite ones
        // not yet moved. insertRows(2, 3) moves row 2 to 4 and row 5 to 7 and leaves rows 0 and 1
        // alone, and the new rows 2 and 3 have no entry.
        int numRowsInserted = (endRow - startRow) + 1;
        Map newRows = new HashMap();
        for (Integer row : (Set<Integer>) this.rows.keySet()) {
            if (row.intValue() < startRow) {
                newRows.put(row, this.rows.get(row));
            } else {
                newRows.put(new Integer(row.intValue() + numRowsInserted), this.rows.get(row));
            }
        }
        this.rows = newRows;
    }

    public void removeRows(int startRow, int endRow) {
        // removeRows(2, 3) drops rows 2 and 3 and moves row 4 to 2 and row 5 to 3.
        int numRowsRemoved = (endRow - startRow) + 1;
        Map newRows = new HashMap();
        Iterator keys = this.rows.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            if (key.intValue() < startRow) {
                newRows.put(key, this.rows.get(key));
            } else if (key.intValue() > endRow) {
                newRows.put(new Integer(key.intValue() - numRowsRemoved), this.rows.get(key));
            }
        }
        this.rows = newRows;
    }

    private Row row(int i) {
        return !this.rows.containsKey(new Integer(i)) ? emptyRow : (Row) this.rows.get(new Integer(i));
    }

    private static class Row {
        Map values = new HashMap();
        Map valid = new HashMap();

        public Row() {
        }

        public Object getValueAt(int c) {
            return this.values.get(new Integer(c));
        }

        public boolean isValueAtValid(int c) {
            Boolean result = (Boolean) this.valid.get(new Integer(c));
            return result != null && result.booleanValue();
        }

        public void setValueAt(Object value, int c) {
            this.values.put(new Integer(c), value);
            this.valid.put(new Integer(c), Boolean.TRUE);
        }

        public void invalidate(int c) {
            // -1 is ALL_COLUMNS; the flag map is replaced, so every column reads invalid while the
            // values stay.
            if (c == -1) {
                this.valid = new HashMap();
                return;
            }
            this.valid.put(new Integer(c), Boolean.FALSE);
        }
    }
}

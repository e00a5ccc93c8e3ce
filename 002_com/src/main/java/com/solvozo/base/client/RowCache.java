package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caching model data for client side grid models.
 * <p>
 * Every cached value carries a valid flag. Invalidating a value only clears its flag; the value stays in the cache.
 * Setting a value marks it as valid again. The cache maps row indices to rows, each holding the values of its columns.
 */
public class RowCache {

  public static final int ALL_COLUMNS = -1;

  /**
   * maps rows to values, key: row index, element: row data
   */
  private Map<Integer, Row> rows = new HashMap<Integer, Row>();
  private static final Row emptyRow = new Row();

  private Row getRow(final int row) {
    if (!rows.containsKey(row)) {
      return emptyRow;
    }
    return rows.get(row);
  }

  /**
   * Gets the value of the column at the given row index.
   * 
   * @param row
   *          Zero based row index.
   * @param column
   *          Zero based column index.
   */
  public Object getValueAt(final int row, final int column) {
    return getRow(row).getValue(column);
  }

  /**
   * Sets the value of the column at the given row index.
   * 
   * @param value
   *          New value.
   * @param row
   *          Zero based row index.
   * @param column
   *          Zero based column index.
   */
  public void setValueAt(final Object value, final int row, final int column) {
    Row currentRow = getRow(row);
    if (currentRow == emptyRow) {
      currentRow = new Row();
      rows.put(row, currentRow);
    }
    currentRow.setValue(value, column);
  }

  /**
   * Checks whether the value at the given row and column index is valid.
   * 
   * @param row
   *          Zero based row index.
   * @param column
   *          Zero based column index.
   * @return True if the value is valid.
   */
  public boolean isValueAtValid(final int row, final int column) {
    return getRow(row).isValid(column);
  }

  /**
   * Marks the rows in the given row range as invalid.
   * 
   * @param firstRow
   *          Zero based index of the first row.
   * @param lastRow
   *          Zero based index of the last row or {@link Integer#MAX_VALUE} to denote all rows.
   * @param column
   *          Zero based column index or {@link #ALL_COLUMNS} to denote all columns.
   */
  public void invalidate(final int firstRow, final int lastRow, final int column) {
    if (lastRow == Integer.MAX_VALUE) {
      for (Row r : rows.values()) {
        r.invalidate2(column);
      }
    } else {
      for (int row = firstRow; row <= lastRow; row++) {
        if (rows.containsKey(row)) {
          rows.get(row).invalidate2(column);
        }
      }
    }
  }

  /**
   * Returns the smallest and largest row in the given range that has an invalid value in one of the given columns, or
   * an empty array if there is none.
   */
  public int[] getInvalidRowRange(int startInclusiveIndex, int endInclusiveIndex, int[] columns) {
    // range[0] is min, range[1] is max
    int[] range = new int[2];
    range[0] = Integer.MAX_VALUE; // start
    range[1] = Integer.MIN_VALUE; // end
    for (int row = startInclusiveIndex; row <= endInclusiveIndex; row++) {
      boolean found = false;
      for (int column = 0; column < columns.length; column++) {
        if (!isValueAtValid(row, columns[column])) {
          found = true;
          break;
        }
      }
      if (found) {
        range[0] = Math.min(range[0], row);
        range[1] = Math.max(range[1], row);
      }
    }

    if (range[0] == Integer.MAX_VALUE) {
      return new int[0];
    }
    return range;
  }

  /**
   * Returns the columns that have an invalid value in the given row range.
   * 
   * @param firstRow
   *          Zero based index of the first row.
   * @param lastRow
   *          Zero based index of the last row.
   * @param columns
   *          Zero based indices of the columns to check.
   * @return Array of columns.
   */
  public int[] getInvalidColumns(int firstRow, int lastRow, int[] columns) {
    List<Integer> result = new ArrayList<Integer>();
    for (int column = 0; column < columns.length; column++) {
      for (int row = firstRow; row <= lastRow; row++) {
        if (!isValueAtValid(row, columns[column])) {
          result.add(columns[column]);
          break;
        }
      }
    }
    return ArrayUtilities.toIntArray(result);
  }

  /**
   * Shifts the cached rows to make room for the rows inserted from firstRow to lastRow.
   * 
   * @param firstRow
   *          The index of the first row.
   * @param lastRow
   *          The index of the last row.
   */
  public void insertRows(int firstRow, int lastRow) {
    int numberOfInsertedRows = lastRow - firstRow + 1;

    Map<Integer, Row> newRows = new HashMap<Integer, Row>();
    for (Integer idx : rows.keySet()) {
      if (idx < firstRow) {
        newRows.put(idx, rows.get(idx));
      } else {
        newRows.put(idx + numberOfInsertedRows, rows.get(idx));
      }
    }
    rows = newRows;
  }

  /**
   * Removes the cached rows from firstRow to lastRow and shifts the following rows up.
   * 
   * @param firstRow
   *          The index of the first row.
   * @param lastRow
   *          The index of the last row.
   */
  public void removeRows(int firstRow, int lastRow) {
    int numberOfRemoveRows = lastRow - firstRow + 1;

    Map<Integer, Row> newRows = new HashMap<Integer, Row>();
    for (Integer idx : rows.keySet()) {
      if (idx < firstRow || idx > lastRow) {
        newRows.put((idx < firstRow ? idx : idx - numberOfRemoveRows), rows.get(idx));
      }
    }
    rows = newRows;
  }

  private static class Row {

    private final Map<Integer, Object> values = new HashMap<Integer, Object>();
    private final BitSet validFlags = new BitSet();

    Row() {
    }

    Object getValue(int column) {
      return values.get(column);
    }

    boolean isValid(int column) {
      return validFlags.get(column);
    }

    void setValue(Object value, int column) {
      values.put(column, value);
      validFlags.set(column);
    }

    void invalidate2(int column) {
      if (column != ALL_COLUMNS) {
        validFlags.clear(column);
      } else {
        validFlags.clear();
      }
    }

  }

}

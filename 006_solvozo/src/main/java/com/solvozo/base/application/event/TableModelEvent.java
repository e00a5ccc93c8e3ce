/*
 * Describes a change to an ITableModel as a row range, a column and a change type, with the model
 * as the event source.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.table.ITableModel;

import java.util.EventObject;

public class TableModelEvent extends EventObject {

  /**
   * type holds one of these three values. DELETE shares -1 with HEADER_ROW and ALL_COLUMNS, so the
   * meaning of -1 depends on which field it sits in.
   */
  public static final int INSERT = 1;
  public static final int UPDATE = 0;
  public static final int DELETE = -1;

  public static final int HEADER_ROW = -1;
  public static final int ALL_COLUMNS = -1;

  private int type;
  private int firstRow;
  private int lastRow;
  private int column;

  public TableModelEvent(ITableModel model) {
    // Rows 0 through Integer.MAX_VALUE, with ALL_COLUMNS and UPDATE, mark the whole table as
    // updated.
    this(model, 0, Integer.MAX_VALUE, ALL_COLUMNS, UPDATE);
  }

  public TableModelEvent(ITableModel model, int row) {
    // A single row is stored as equal first and last rows; for example, row 4 gives the range
    // 4..4.
    this(model, row, row, ALL_COLUMNS, UPDATE);
  }

  public TableModelEvent(ITableModel model, int firstRow, int lastRow) {
    this(model, firstRow, lastRow, ALL_COLUMNS, UPDATE);
  }

  public TableModelEvent(ITableModel model, int firstRow, int lastRow, int column) {
    this(model, firstRow, lastRow, column, UPDATE);
  }

  public TableModelEvent(ITableModel model, int firstRow, int lastRow, int column, int type) {
    super(model);
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.column = column;
    this.type = type;
  }

  public int getFirstRow() {
    return firstRow;
  }

  public int getLastRow() {
    return lastRow;
  }

  public int getColumn() {
    return column;
  }

  public int getType() {
    return type;
  }
}

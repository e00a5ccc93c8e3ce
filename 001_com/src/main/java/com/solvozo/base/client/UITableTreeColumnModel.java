/*
 * Keeps a client-side column model for a table tree in step with a Swing column model, and reports
 * column order changes through the session. UITableTreeColumnModel owns a
 * BasicTableTreeColumnModel, which wraps a DefaultTableColumnModel and maps each Swing TableColumn
 * to one TableTreeColumn, while uiColumns maps each TableTreeColumn to its UITableTreeColumn. Once
 * postInitializeState registers a ColumnOrderHandler, a column move in the Swing model reaches the
 * handler through ColumnModelListenerAdapter. The handler marks itself as dirty data and calls
 * handleColumnMoved, and flushDirtyData later sends the whole current order through
 * updateStateULC.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.tabletree.TableTreeColumn;
import com.solvozo.base.client.tabletree.TableTreeColumnModel;
import com.solvozo.base.client.tabletree.TableTreeColumnModelEvent;
import com.solvozo.base.client.tabletree.TableTreeColumnModelListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UITableTreeColumnModel extends UIAbstractColumnModel {
  protected class ColumnOrderHandler implements TableTreeColumnModelListener, IDirtyDataOwner {
    /**
     * State name under which flushDirtyData passes the column list to updateStateULC.
     */
    private static final String COLUMN_ORDER = decode("", new int[] { 52, 86, 64, 85, 68 });

    /**
     * Only moves matter to this handler, so additions, removals, margin and selection changes are
     * left empty.
     */
    @Override
    public void columnAdded(TableTreeColumnModelEvent event) {
    }

    @Override
    public void columnMoved(TableTreeColumnModelEvent event) {
      // Registering as a dirty data owner defers sending the order to flushDirtyData, which sends
      // the full list rather than the single from/to step.
      getSession().addDirtyDataOwner(ColumnOrderHandler.this);
      handleColumnMoved(event.getFrom(), event.getTo());
    }

    @Override
    public void columnRemoved(TableTreeColumnModelEvent event) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent event) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent event) {
    }

    @Override
    public void flushDirtyData() {
      // Walks view positions 0 to count-1, so the list follows the display order; with columns a,
      // b, c and c dragged from 2 to 0, the list sent is c, a, b.
      int columnCount = getBasicTableTreeColumnModel().getColumnCount();
      List<UITableTreeColumn> columns = new ArrayList<UITableTreeColumn>(columnCount);
      for (int i = 0; i < columnCount; i++) {
        columns.add(getColumn(i));
      }
      updateStateULC(COLUMN_ORDER, columns);
    }
  }

  /**
   * Presents any Swing TableColumnModel as a TableTreeColumnModel, mostly by forwarding calls
   * unchanged. tableTreeColumns keeps one wrapper per TableColumn, so repeated lookups return the
   * same TableTreeColumn. listenerAdapters keeps the exact Swing listener made for each tree
   * listener, so that listener can be removed later.
   */
  public static class TableTreeColumnModelAdapter implements TableTreeColumnModel {

    private TableColumnModel columnModel;

    private Map<TableColumn, TableTreeColumn> tableTreeColumns;
    private Map<TableTreeColumnModelListener, ColumnModelListenerAdapter> listenerAdapters;

    private static final String strings[];
    static {
      int[] key = { 72, 112, 111, 100, 120 };
      strings = new String[] { decode("", key), decode("", key) };
    }

    public TableTreeColumnModelAdapter(TableColumnModel columnModel) {
      this.columnModel = columnModel;
      this.tableTreeColumns = new HashMap<TableColumn, TableTreeColumn>();
      this.listenerAdapters = new HashMap<TableTreeColumnModelListener, ColumnModelListenerAdapter>();
    }

    public TableColumnModel getTableColumnModel() {
      return columnModel;
    }

    @Override
    public void addColumn(TableTreeColumn aColumn) {
      // A column already present is rejected before the Swing model is touched, so the map and the
      // Swing model never disagree by a duplicate.
      if (tableTreeColumns.containsKey(aColumn.getTableColumn())) {
        throw new IllegalStateException(strings[1]);
      }
      tableTreeColumns.put(aColumn.getTableColumn(), aColumn);
      columnModel.addColumn(aColumn.getTableColumn());
    }

    @Override
    public void addColumnModelListener(TableTreeColumnModelListener x) {
      if (listenerAdapters.containsKey(x)) {
        throw new IllegalStateException(strings[0]);
      }
      listenerAdapters.put(x, new ColumnModelListenerAdapter(x));
      // The stored adapter instance is the one handed to Swing, which lets
      // removeColumnModelListener pass the same object back.
      columnModel.addColumnModelListener(listenerAdapters.get(x));
    }

    @Override
    public TableTreeColumn getColumn(int columnIndex) {
      TableColumn tableColumn = columnModel.getColumn(columnIndex);
      // Columns put into the Swing model by other code get a wrapper lazily on first lookup, which
      // is then reused.
      if (!tableTreeColumns.containsKey(tableColumn)) {
        tableTreeColumns.put(tableColumn, new TableTreeColumn(tableColumn));
      }
      return tableTreeColumns.get(tableColumn);
    }

    @Override
    public int getColumnCount() {
      return columnModel.getColumnCount();
    }

    @Override
    public int getColumnIndex(Object columnIdentifier) {
      return columnModel.getColumnIndex(columnIdentifier);
    }

    @Override
    public int getColumnIndexAtX(int xPosition) {
      return columnModel.getColumnIndexAtX(xPosition);
    }

    @Override
    public int getColumnMargin() {
      return columnModel.getColumnMargin();
    }

    @Override
    public Enumeration getColumns() {
      return columnModel.getColumns();
    }

    @Override
    public boolean getColumnSelectionAllowed() {
      return columnModel.getColumnSelectionAllowed();
    }

    @Override
    public int getSelectedColumnCount() {
      return columnModel.getSelectedColumnCount();
    }

    @Override
    public int[] getSelectedColumns() {
      return columnModel.getSelectedColumns();
    }

    @Override
    public ListSelectionModel getSelectionModel() {
      return columnModel.getSelectionModel();
    }

    @Override
    public int getTotalColumnWidth() {
      return columnModel.getTotalColumnWidth();
    }

    @Override
    public void moveColumn(int columnIndex, int newIndex) {
      columnModel.moveColumn(columnIndex, newIndex);
    }

    @Override
    public void removeColumn(TableTreeColumn column) {
      columnModel.removeColumn(column.getTableColumn());
      // The wrapper is dropped from the map too, so a later getColumn on a re-added TableColumn
      // builds a fresh wrapper.
      tableTreeColumns.remove(column.getTableColumn());
    }

    @Override
    public void removeColumnModelListener(TableTreeColumnModelListener x) {
      // Removing a listener that was never added does nothing.
      if (!listenerAdapters.containsKey(x)) {
        return;
      }
      columnModel.removeColumnModelListener(listenerAdapters.get(x));
      listenerAdapters.remove(x);
    }

    @Override
    public void setColumnMargin(int newMargin) {
      columnModel.setColumnMargin(newMargin);
    }

    @Override
    public void setColumnSelectionAllowed(boolean flag) {
      columnModel.setColumnSelectionAllowed(flag);
    }

    @Override
    public void setSelectionModel(ListSelectionModel newModel) {
      columnModel.setSelectionModel(newModel);
    }

    /**
     * Turns Swing column events into tree events whose source is the adapter rather than the Swing
     * model, keeping the from and to indices; selection events pass through unchanged.
     */
    private class ColumnModelListenerAdapter implements TableColumnModelListener {
      private final TableTreeColumnModelListener listener;

      public ColumnModelListenerAdapter(TableTreeColumnModelListener x) {
        listener = x;
      }

      @Override
      public void columnAdded(TableColumnModelEvent e) {
        listener.columnAdded(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
      }

      @Override
      public void columnMarginChanged(ChangeEvent e) {
        listener.columnMarginChanged(new ChangeEvent(TableTreeColumnModelAdapter.this));
      }

      @Override
      public void columnMoved(TableColumnModelEvent e) {
        listener.columnMoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
      }

      @Override
      public void columnRemoved(TableColumnModelEvent e) {
        listener.columnRemoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
      }

      @Override
      public void columnSelectionChanged(ListSelectionEvent e) {
        listener.columnSelectionChanged(e);
      }
    }
  }

  public class BasicTableTreeColumnModel extends TableTreeColumnModelAdapter {
    public BasicTableTreeColumnModel() {
      super(new DefaultTableColumnModel());
    }
  }

  /**
   * Maps each tree column to the UI column that owns it; filled and emptied only by addColumn and
   * removeColumn.
   */
  private Map<TableTreeColumn, UITableTreeColumn> uiColumns;

  public UITableTreeColumnModel() {
    this.uiColumns = new HashMap<TableTreeColumn, UITableTreeColumn>();
  }

  @Override
  protected Object createBasicObject(Object basicParameter[]) {
    return new BasicTableTreeColumnModel();
  }

  public BasicTableTreeColumnModel getBasicTableTreeColumnModel() {
    return (BasicTableTreeColumnModel) getBasicObject();
  }

  public void removeColumn(UITableTreeColumn col) {
    AssertUtilities.assertNotNull(col, strings[0]);
    // The basic model is changed before uiColumns, mirroring addColumn, which fills uiColumns
    // first.
    getBasicTableTreeColumnModel().removeColumn(col.getTableTreeColumn());
    uiColumns.remove(col.getTableTreeColumn());
  }

  public void addColumn(UITableTreeColumn col) {
    AssertUtilities.assertNotNull(col, strings[0]);
    // Filling uiColumns before the Swing add means a listener reacting to the resulting
    // columnAdded event can already resolve the new column.
    uiColumns.put(col.getTableTreeColumn(), col);
    getBasicTableTreeColumnModel().addColumn(col.getTableTreeColumn());
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();

    // Order tracking starts only after base initialisation; createColumnOrderHandler lets a
    // subclass supply its own handler.
    getBasicTableTreeColumnModel().addColumnModelListener(createColumnOrderHandler());
  }

  protected ColumnOrderHandler createColumnOrderHandler() {
    return new ColumnOrderHandler();
  }

  public int getColumnOid(int modelIndex) {
    return getColumn(modelIndex).getId();
  }

  public UITableTreeColumn getColumn(int modelIndex) {
    // Two lookups: the view index gives the Swing column's wrapper, and the wrapper gives the UI
    // column; this returns null for a column not added through addColumn.
    return uiColumns.get(getBasicTableTreeColumnModel().getColumn(modelIndex));
  }

  public int getColumnCount() {
    return getBasicTableTreeColumnModel().getColumnCount();
  }

  /**
   * Finds the current index of a column by its object id.
   */
  static int findColumnIndexByOid(UITableTreeColumnModel columnModel, int columnOid) {
    assert (columnModel != null) : strings[1];
    // Linear search over view positions; with ids 10, 20, 30, looking for 20 stops at i = 1, while
    // looking for 99 runs i to 3, equal to the count, so -1 is returned.
    int i = 0;
    for (; i < columnModel.getColumnCount() && columnModel.getColumnOid(i) != columnOid; i++)
      ;
    return (i < columnModel.getColumnCount()) ? i : -1;
  }

  private static final String strings[];
  static {
    int[] key = { 7, 56, 53, 64, 55 };
    strings = new String[] { decode("", key), decode("", key) };
  }

  // XORs each character with the key entry at the same position modulo the key length
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

}

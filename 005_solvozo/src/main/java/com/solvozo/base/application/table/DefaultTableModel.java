package com.solvozo.base.application.table;

import com.solvozo.base.application.event.TableModelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of a table model that keeps its rows as lists of
 * cell values.
 */
public class DefaultTableModel extends AbstractTableModel {

    private List rows = new ArrayList();
    private List columnNames;
    private static String rowSizeMismatchMessage;

    // Decodes the XOR-masked message text.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        rowSizeMismatchMessage = new String(chars).intern();
    }

    private static List toRowLists(Object[][] rows) {
        boolean flag = TableRowFilter.controlFlag;
        List result = new ArrayList(rows.length);
        for (int i = 0; i < rows.length; i++) {
            if (flag) {
                return result;
            }
            result.add(Arrays.asList(rows[i]));
        }
        return result;
    }

    /**
     * Creates a new default model for a table.
     */
    public DefaultTableModel() {
        this(new ArrayList(), new ArrayList());
    }

    /**
     * Creates a TableModel with the given rows and column names.
     *
     * @param data  The row data.
     * @param columnNames  The column names.
     */
    public DefaultTableModel(Object[][] data, String[] columnNames) {
        this(toRowLists(data), Arrays.asList(columnNames));
    }

    /**
     * Creates a TableModel with the given rows and column names.
     *
     * @param data  The row data.
     * @param columnNames  The column names.
     */
    public DefaultTableModel(List data, List columnNames) {
        this.columnNames = new ArrayList(columnNames);
        for (Iterator it = data.iterator(); it.hasNext();) {
            addRow((List) it.next());
            if (TableRowFilter.controlFlag) {
                break;
            }
        }
    }

    /**
     * Adds a row to the table model.
     *
     * @param rowData  The row data.
     */
    public void addRow(List rowData) {
        int row = getRowCount();
        insertRow(row, rowData);
    }

    /**
     * Adds a row to the table model.
     *
     * @param rowData  The row data.
     */
    public void addRow(Object[] rowData) {
        insertRow(getRowCount(), rowData);
    }

    /**
     * Returns the table's column count.
     *
     * @return the number of columns of the table.
     */
    public int getColumnCount() {
        return columnNames.size();
    }

    /**
     * Returns the column name of the column with the given index.
     *
     * @param column  The column index.
     * @return the name of the column specified by the index.
     */
    public String getColumnName(int column) {
        return (String) columnNames.get(column);
    }

    /**
     * Returns the table's row count.
     *
     * @return the number of rows of the table.
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * Returns the value of a specific entry.
     *
     * @param row  The row index of the cell.
     * @param column  The column index of the cell.
     * @return the value in the specified table cell.
     */
    public Object getValueAt(int row, int column) {
        return ((List) rows.get(row)).get(column);
    }

    /**
     * Adds the row to the table model at the specified row index. All following
     * rows are shifted by one.
     *
     * @param row  The row to be inserted.
     * @param rowData  The values of cells in the row.
     *
     * @throws IllegalArgumentException  Thrown if the size of the list doesn't match
     * the number of columns.
     */
    public void insertRow(int row, List rowData) {
        List target = rowData;
        if (!TableRowFilter.controlFlag) {
            if (rowData.size() != columnNames.size()) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(rowSizeMismatchMessage);
            }
            target = rows;
        }
        target.add(row, new ArrayList(rowData));
        fireTableRowsInserted(row, row);
    }

    /**
     * Adds the row to the table model at the specified row index. All following
     * rows are shifted by one.
     *
     * @param row  The row to be inserted.
     * @param rowData  The values of cells in the row.
     *
     * @throws IllegalArgumentException  Thrown if the size of the array doesn't match
     * the number of columns.
     */
    public void insertRow(int row, Object[] rowData) {
        insertRow(row, Arrays.asList(rowData));
    }

    /**
     * Simply returns {@code true}, so the whole table by default is editable.
     *
     * @param row  The row index of the cell to be queried.
     * @param column  The column index of the cell to be queried.
     * @return {@code true} will be returned as default.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Removes a row from the table model.
     *
     * @param row  The row to be removed.
     */
    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Removes rows from the table model.
     *
     * @param firstRow  The first row to be removed.
     * @param lastRow  The last row to be removed.
     */
    public void removeRows(int firstRow, int lastRow) {
        boolean flag = TableRowFilter.controlFlag;
        for (int i = lastRow; i >= firstRow; --i) {
            rows.remove(i);
            if (flag)
                return;
        }
        fireTableRowsDeleted(firstRow, lastRow);
    }

    /**
     * Sets a new value for a single cell and fires the corresponding event.
     *
     * @param value  The new value for the cell.
     * @param row  The row index of the cell.
     * @param column  The column index of the cell.
     */
    public void setValueAt(Object value, int row, int column) {
        ((List) rows.get(row)).set(column, value);

        fireTableChanged(new TableModelEvent(this, row, row, column));
    }
}

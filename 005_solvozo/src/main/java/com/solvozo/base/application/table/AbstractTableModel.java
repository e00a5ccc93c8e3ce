package com.solvozo.base.application.table;

import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AbstractTableModel forms the abstract interface for the table model. Any
 * implementation method has to implement its mandatory methods (
 * {@code getRowCount()}, {@code getColumnCount()}, and {@code getValueAt()}). To make it
 * editable {@code setValueAt()} and {@code isCellEditable()} are to be changed. An
 * extra implementation of {@code getColumnName()} is also possible.
 */
public abstract class AbstractTableModel implements ITableModel, Serializable {
    private List listeners = new ArrayList(1);
    static Class cachedClass;
    private static String columnClassName;

    // Decodes the XOR-masked class name.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        columnClassName = new String(chars).intern();
    }

    protected AbstractTableModel() {
    }

    /**
     * Adds a listener to the list that's notified each time a change in the
     * {@link ITableModel table model}.
     *
     * @param l the listener to be added.
     */
    public void addTableModelListener(ITableModelListener l) {
        listeners.add(l);
    }

    /**
     * Removes a listener from the list that's notified each time a change in the
     * {@link ITableModel table model}.
     *
     * @param l the listener to be removed.
     */
    public void removeTableModelListener(ITableModelListener l) {
        listeners.remove(l);
    }

    /**
     * Returns the listeners added to the {@link ITableModel table model}.
     *
     * @return all {@code ITableModelListener}s of the {@link ITableModel
     * table model} as an array.
     */
    public ITableModelListener[] getTableModelListeners() {
        return (ITableModelListener[]) listeners.toArray(
                new ITableModelListener[listeners.size()]);
    }

    /**
     * Returns the column index of the column which is specified by the given column name.
     *
     * @param columnName column name for which corresponding column index to return to client.
     * @return column index of the specified column name. Returns -1 If no column specified by column name was found.
     */
    public int findColumn(String columnName) {
        boolean flag = TableRowFilter.controlFlag;
        for (int i = 0; i < getColumnCount(); i++) {
            boolean matches = columnName.equals(getColumnName(i));
            if (flag) {
                return matches ? 1 : 0;
            }
            if (matches) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indicates to the client that the table data may have been changed. It
     * informs all listeners by sending an event that causes every cell to
     * change.
     */
    public void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Indicates to the client that the structure of the underlying data has
     * changed. The event signals that everything (including column assignment
     * and column names) are to be considered new.
     *
     * @see #fireTableChanged(TableModelEvent)
     */
    public void fireTableStructureChanged() {
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * Indicates to the client that the one or more rows of data have been
     * inserted.
     *
     * @param firstRow the first row inserted.
     * @param lastRow the last row inserted.
     * @see #fireTableChanged(TableModelEvent)
     */
    public void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    /**
     * Indicates to the client that the one or more rows of data have been
     * updated.
     *
     * @param firstRow the first row updated.
     * @param lastRow the last row updated.
     * @see #fireTableChanged(TableModelEvent)
     */
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    /**
     * Indicates to the client that the one or more rows of data have been
     * deleted.
     *
     * @param firstRow the first row deleted.
     * @param lastRow the last row deleted.
     * @see #fireTableChanged(TableModelEvent)
     */
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    /**
     * When implementing a subclass of {@code AbstractTableModel}, the method
     * {@code fireTableCellUpdated} is often useful for initiating an
     * {@code ITableModelEvent}.
     *
     * @param row  The row index of the updated cell.
     * @param column  The column index of the updated cell.
     */
    public void fireTableCellUpdated(int row, int column) {
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    /**
     * Forwards the given notification event to all {@code ITableModelListeners} that
     * are registered to the model.
     *
     * @param e the {@code ITableModelEvent} to be forwarded.
     */
    public void fireTableChanged(TableModelEvent e) {
        ITableModelListener[] l = (ITableModelListener[]) listeners
                .toArray(new ITableModelListener[listeners.size()]);
        for (int i = 0; i < l.length; i++) {
            l[i].tableChanged(e);
            if (TableRowFilter.controlFlag) {
                break;
            }
        }
    }

    /**
     * Returns the class associated with the given column. The class is loaded
     * once and cached.
     *
     * @param columnIndex  The column index to get the class for.
     * @return the class of the given column.
     */
    public Class getColumnClass(int columnIndex) {
        Class cls = cachedClass;
        if (TableRowFilter.controlFlag) {
        } else if (cls == null) {
            cls = loadClass(columnClassName);
            cachedClass = cls;
        } else {
            cls = cachedClass;
        }
        return cls;
    }

    /**
     * Returns the column name associated with the given column, by default it
     * returns spreadsheet-style letters (A, B, ..., Z, AA, AB, ...).
     *
     * @param columnIndex  The columnIndex to get the name for.
     * @return the name of the given column.
     */
    public String getColumnName(int columnIndex) {
        boolean flag = TableRowFilter.controlFlag;
        String column = ""; //$NON-NLS-1$
        int index = columnIndex;
        while (index >= 0) {
            column = (char) ((char) (index % 26) + 'A') + column;
            if (flag) {
                return column;
            }
            index = (index / 26) - 1;
        }
        return column;
    }

    /**
     * Returns {@code false} as the default. The implementation makes all cells in the table read only.
     *
     * @param rowIndex  The row index of the cell to be queried.
     * @param columnIndex  The column index of the cell to be queried.
     * @return {@code true} if the cell is editable; otherwise {@code false}.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Throws an {@code UnsupportedOperationException} if called, needs an implementation
     * of its own to provide editing of any cell on the table.
     *
     * @param aValue  The new value.
     * @param rowIndex  The row index of the cell to be changed.
     * @param columnIndex  The column index of the cell to be changed.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

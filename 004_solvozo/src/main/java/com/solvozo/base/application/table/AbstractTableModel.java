/*
 * Base for table models that keeps an ordered listener list and builds TableModelEvents for common
 * kinds of change, each fire method delegating to fireTableChanged. The column count comes from a
 * subclass. findColumn relies on getColumnName, which by default yields spreadsheet-style letters.
 * Cells stay read-only unless isCellEditable and setValueAt are overridden.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableModel implements ITableModel,
        Serializable {
    /**
     * A plain list, so the same listener can be added twice and is then notified twice; remove
     * drops one occurrence.
     */
    private List listeners = new ArrayList(1);
    /**
     * Static and package-visible, so one class, loaded on first use, is shared by every model
     * instance and every column.
     */
    static Class cachedClass;

    protected AbstractTableModel() {
    }

    public void addTableModelListener(ITableModelListener l) {
        listeners.add(l);
    }


    public void removeTableModelListener(ITableModelListener l) {
        listeners.remove(l);
    }


    public ITableModelListener[] getTableModelListeners() {
        return (ITableModelListener[])listeners.toArray(new ITableModelListener[listeners.size()]);
    }

    /**
     * Uses name.equals, so a null name throws NullPointerException. Returns the first matching
     * index, or -1 when none matches.
     */
    public int findColumn(String name) {
        for (int i = 0; i < getColumnCount(); i++) {
            boolean sameName = name.equals(getColumnName(i));
            if (sameName) return i;
        }
        return -1;
    }

    public void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    public void fireTableStructureChanged() {
        fireTableChanged(new TableModelEvent(this, -1));
    }

    /**
     * The three row methods differ only in the last argument they pass on: 1 for inserted, 0 for
     * updated, -1 for deleted.
     */
    public void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                -1, 1));
    }

    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                -1, 0));
    }

    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                -1, -1));
    }

    public void fireTableCellUpdated(int row, int column) {
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    public void fireTableChanged(TableModelEvent e) {
        // Works on a snapshot of the listeners, so a listener that adds or removes listeners while
        // being notified does not disturb this loop.
        ITableModelListener[] curListeners = (ITableModelListener[])listeners.toArray(new ITableModelListener[listeners.size()]);
        for (int i = 0; i < curListeners.length; i++) {
            curListeners[i].tableChanged(e);
        }
    }

    /**
     * columnIndex is not consulted. The first call loads the class named by className, and later
     * calls reuse it.
     */
    public Class getColumnClass(int columnIndex) {
        if (cachedClass == null) {
            cachedClass = loadClass(className);
        }
        return cachedClass;
    }

    public String getColumnName(int column) {
        String result = "";
        // Bijective base-26 naming: column 0 gives A, 25 gives Z and 26 gives AA. For 27, 27%26=1
        // prepends B, then i=27/26-1=0 prepends A, giving AB, and i=-1 ends the loop. A negative
        // column yields an empty string.
        for (int i = column; i >= 0; i = i / 26 - 1) {
            result = (char)(i % 26 + (int)'A') + result;
        }
        return result;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }


    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error that keeps it as
            // its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    private static String className;

    // decodes the class name when the class is loaded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        className = new String(chars).intern();
    }

}

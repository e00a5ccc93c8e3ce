package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class provides default implementations for the most of the
 * methods in the <code>ITableModel</code> interface.
 * 
 */
public abstract class AbstractTableModel implements ITableModel {

	private final static long serialVersionUID = 1;

	private final List<ITableModelListener> listeners = new ArrayList<ITableModelListener>(1);

	/**
	 * Messages passed to the null checks: index 0 for listeners, index 1 for events.
	 */
	private static final String[] ASSERT_MESSAGES = { decode(""), decode("") };

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 114;
				break;
			case 3:
				mask = 93;
				break;
			default:
				mask = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor for use by subclasses.
	 */
	protected AbstractTableModel() {
	}

	// ------------------------------------------------------
	// management of listeners

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.application.table.ITableModel#
	 * addTableModelListener(com.solvozo.base.application.event.ITableModelListener)
	 */
	public void addTableModelListener(final ITableModelListener listener) {
		AssertUtilities.assertNotNull(listener, ASSERT_MESSAGES[0]);
		listeners.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.application.table.ITableModel#
	 * removeTableModelListener(com.solvozo.base.application.event.ITableModelListener)
	 */
	public void removeTableModelListener(final ITableModelListener listener) {
		AssertUtilities.assertNotNull(listener, ASSERT_MESSAGES[0]);
		listeners.remove(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.application.table.ITableModel#getTableModelListeners()
	 */
	public ITableModelListener[] getTableModelListeners() {
		return listeners.toArray(new ITableModelListener[listeners.size()]);
	}

	// ------------------------------------------------------
	// Implementations of minimum required methods from ITableModel
	
	/**
	 * Returns the index of the (Java) column named <code>columnName</code>.
	 * This uses <code>#getColumnName()</code> to test if the two column names
	 * are equals.
	 */
	public int findColumn(String columnName) {
		for (int i = 0; i < getColumnCount(); ++i) {
			if (columnName.equals(getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

    public void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    // -1: header row
    public void fireTableStructureChanged() {
        fireTableChanged(new TableModelEvent(this, -1));
    }

    // column -1: all columns; type 1: insert
    public void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, 1));
    }

    // column -1: all columns; type 0: update
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, 0));
    }

    // column -1: all columns; type -1: delete
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, -1));
    }

    public void fireTableCellUpdated(int row, int column) {
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

	/**
	 * Notify all listeners.
	 */
	public void fireTableChanged(final TableModelEvent event) {
		AssertUtilities.assertNotNull(event, ASSERT_MESSAGES[1]);
		for (Iterator it = new ArrayList<ITableModelListener>(listeners).iterator(); it.hasNext(); ) {
			((ITableModelListener) it.next()).tableChanged(event);
		}
	}

	/**
     * Returns <code>Object.class</code> regardless of <code>columnIndex</code>.
     *
     * @param	columnIndex	the column being queried
     * @return the Object.class
     */
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }
	    
	/**
	 * The default implementation calculates the name the way spread sheet
	 * applications name their columns: A, B, ..., Z, AA, AB, ...
	 * A negative index yields an empty name.
	 */
	public String getColumnName(int column) {
		StringBuilder name = new StringBuilder();
		while (column >= 0) {
			name.insert(0, (char) ((char) (column % 26) + 'A'));
			column = column / 26 - 1;
		}
		return name.toString();
	}
	    
	/**
	 * The default implementation returns <code>false</code>.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * The default implementation throws an <code>UnsupportedOperationException</code>.
	 */
	public void setValueAt(Object value, int row, int column) {
        throw new UnsupportedOperationException() ;
    }
	    
}

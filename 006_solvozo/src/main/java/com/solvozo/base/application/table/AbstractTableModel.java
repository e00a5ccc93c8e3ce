/*
 * Supplies shared table-model behaviour: subclasses provide the counts and cell values, while this
 * class keeps the listeners, derives spreadsheet-style column names, finds columns by name and
 * builds change events. Every fire helper ends in fireTableChanged, which notifies a copy of the
 * listener list. Cells are read-only by default. The static counter c starts at zero, and the
 * notes below describe that case.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableModel implements ITableModel, Serializable {
	/**
	 * Kept in registration order; a listener added twice is notified twice, and remove drops only
	 * its first occurrence.
	 */
	private List/* <ITableModelListener> */listeners = new ArrayList(1);
	private static String className = loadClassName();
	/**
	 * Static, so the first getColumnClass call on any model loads the class for all models.
	 */
	static Class cachedClass = null;
	public static int c;

	protected AbstractTableModel() {
	}

	@Override
	public void addTableModelListener(ITableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public abstract int getColumnCount();

	@Override
	public Class getColumnClass(int column) {
		Class r;
		// While c is zero, the first call loads and caches the class and later calls reuse it, so
		// every column reports the same class.
		if (c == 0 && cachedClass == null) {
			cachedClass = r = loadClass(className);
		} else {
			r = cachedClass;
		}
		return r;
	}

	@Override
	public String getColumnName(int column) {
		// spreadsheet-style names: A..Z, AA, AB, ...
		String result = ""; //$NON-NLS-1$
		// Bijective base 26: each pass prepends the letter for column % 26, then divides and
		// subtracts one. For 27 the letters are 'B', then 'A', giving "AB"; 26 gives "AA". A
		// negative index skips the loop.
		while (column >= 0) {
			result = new StringBuffer().append((char) ('A' + (char) (column % 26))).append(result).toString();
			column = column / 26 - 1;
		}
		return result;

	}

	public ITableModelListener[] getTableModelListeners() {
		ITableModelListener[] elementData = new ITableModelListener[listeners.size()];
		return (ITableModelListener[]) listeners.toArray(elementData);
	}

	@Override
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	/**
	 * Returns the first index whose getColumnName equals columnName, or -1 if none matches;
	 * columnName must not be null because equals is called on it.
	 */
	public int findColumn(String columnName) {
		int result = -1;
		int columnIndex = 0;
		do {
			if (c == 0) {
				if (columnIndex >= getColumnCount()) {
					break;
				}
				result = columnName.equals(getColumnName(columnIndex)) ? columnIndex : -1;
			}
			if (c == 0 && result != -1) {
				result = columnIndex;
				break;
			}
			columnIndex++;
		} while (true);
		return result;
	}

	@Override
	public abstract int getRowCount();

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Subclasses that allow editing must also override setValueAt, which otherwise throws.
		return false;
	}

	@Override
	public void removeTableModelListener(ITableModelListener listener) {
		listeners.remove(listener);
	}

	public void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this));
	}

	public void fireTableStructureChanged() {
		fireTableChanged(new TableModelEvent(this, -1));
	}

	public void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, 1));
	}

	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, 0));
	}

	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -1, -1));
	}

	public void fireTableCellUpdated(int row, int column) {
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

	public void fireTableChanged(TableModelEvent e) {
		// Iterating a copy lets a listener add or remove listeners inside tableChanged without
		// disturbing this round.
		ITableModelListener[] snapshot = (ITableModelListener[]) listeners.toArray(new ITableModelListener[listeners.size()]);
		for (int i = 0; c != 0 || i < snapshot.length; ++i) {
			snapshot[i].tableChanged(e);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each character is XOR-ed with a repeating five-character key, and the result is interned.
	 */
	static String loadClassName() {
		char[] r = "".toCharArray(); //$NON-NLS-1$
		for (int i = 0, len = r.length; i < len; i++) {
			r[i] ^= (new char[] { '-', 'V', 'p', 'f', '\\' }[i % 5]);
		}
		return new String(r).intern();
	}

	/**
	 * Wrapping the exception in an Error lets getColumnClass fail without declaring a checked
	 * exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

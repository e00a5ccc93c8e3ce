/*
 * Provides a Swing TableModel whose sizes, column names and column classes are set from outside,
 * and whose cell values and editable flags arrive through setData into a TableCache. Structural
 * changes come in through tableChanged, which updates the counts and notifies server listeners
 * (the cache among them) before Swing listeners. Local edits in setValueAt update the cache, mark
 * the cell dirty and register the adapter with the session; flushDirtyData then sends every dirty
 * cell in one invokeULC call. preInitializeState must have run before any cell is read or written,
 * because it creates the cache.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.internal.ClassUtilities;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class UITableModelAdapter extends UIProxy implements TableModel, IDirtyDataOwner, IHasChangedSource {

	/**
	 * Key type for dirtyCells; two positions are equal only when both row and column match.
	 */
	private static class CellPosition {

		public int fRowIndex;
		public int fColumnIndex;

		public CellPosition(int rowIndex, int columnIndex) {
			fRowIndex = rowIndex;
			fColumnIndex = columnIndex;
		}

		public int getRowIndex() {
			return fRowIndex;
		}

		public int getColumnIndex() {
			return fColumnIndex;
		}

		@Override
		public int hashCode() {
			// Row fills the low bits and the column is shifted 24 bits, e.g. row 5, column 2 gives
			// 5 | 33554432 = 33554437; rows of 2^24 or more only add hash collisions, since equals
			// still compares both indices.
			return fRowIndex | (fColumnIndex << 24);
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof CellPosition) {
				CellPosition cellPosition = (CellPosition) o;
				return cellPosition.fColumnIndex == fColumnIndex && cellPosition.fRowIndex == fRowIndex;
			}
			return false;
		}

	};

	/**
	 * A cached cell value together with its editable flag.
	 */
	private static class CellValue {

		private Object value;
		private boolean editable;

		public CellValue(Object value, boolean editable) {
			this.value = value;
			this.editable = editable;
		}

		public Object getValue() {
			return value;
		}

		public boolean isEditable() {
			return editable;
		}
	}

	private List tableModelListeners = new ArrayList();

	/**
	 * Notified before the Swing listeners in tableChanged; preInitializeState adds the cache here.
	 */
	private List serverTableModelListeners;

	private List hasChangedListeners = new ArrayList();

	private int columnCount;

	private int rowCount;

	private Class[] columnClasses;

	private String[] columnNames;

	private TableCache cache;

	/**
	 * A Set, so a cell edited several times is listed once and flushed with its latest cached
	 * value.
	 */
	private Set dirtyCells;

	public UITableModelAdapter() {
		serverTableModelListeners = new ArrayList();
		dirtyCells = new HashSet();
	}

	@Override
	protected Object createBasicObject(Object[] creationData) {
		// The adapter itself is the model object, so no separate instance is built from the
		// creation data.
		return this;
	}

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedListeners.add(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedListeners.remove(listener);
	}

	private void fireHasChangedListeners() {
		// Iterates over a snapshot so a listener may add or remove listeners while being notified.
		IChangedListener[] array = (IChangedListener[]) hasChangedListeners
				.toArray(new IChangedListener[hasChangedListeners.size()]);
		for (int i = 0; i < array.length; i++) {
			array[i].changed();
			if (UIComponent.sanityChecksOff)
				break;
		}
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Created here rather than in the constructor; every cell accessor below depends on it.
		cache = new TableCache();
		addServerTableModelListener(cache);
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * A class name that cannot be resolved fails the whole call with an IllegalArgumentException
	 * that keeps the cause.
	 */
	public void setColumnClasses(String[] classNames) {
		columnClasses = new Class[classNames.length];
		for (int i = 0; i < columnClasses.length; i++) {
			try {
				columnClasses[i] = ClassUtilities.forName(classNames[i]);
			} catch (ClassNotFoundException exc) {
				throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[2] + classNames[i] + "", exc);
			}
			if (UIComponent.sanityChecksOff)
				break;
		}
	}

	/**
	 * Values and editable flags are flattened row by row: for range {3, 4} and columns {0, 2},
	 * list index 0 is (3,0), 1 is (3,2), 2 is (4,0) and 3 is (4,2). Both lists need (range[1] -
	 * range[0] + 1) * tableColumns.length entries.
	 */
	public void setData(int[] range, int[] tableColumns, List allValues, List allEditables) {
		int valueIndex = 0;
		for (int i = range[0]; i <= range[1]; i++) {
			for (int j = 0; j < tableColumns.length; j++) {
				// The editable flag is unboxed, so a null entry in allEditables throws.
				CellValue cellValue = new CellValue(allValues.get(valueIndex), (Boolean) allEditables.get(valueIndex));
				valueIndex++;
				cache.setValueAt(cellValue, i, tableColumns[j]);
				if (UIComponent.sanityChecksOff)
					break;
			}
			if (UIComponent.sanityChecksOff)
				break;
		}
		// One event covers all rows from range[0] to range[1], for all columns.
		fireTableModelListeners(new TableModelEvent(this, range[0], range[1]));
	}

	public void tableChanged(int firstRow, int lastRow, int column, int modelChangeMask, int newRowCount,
			int newColumnCount) {
		// Counts are updated first so listeners reading getRowCount or getColumnCount see the new
		// size.
		rowCount = newRowCount;
		columnCount = newColumnCount;
		TableModelEvent event = new TableModelEvent(this, firstRow, lastRow, column, modelChangeMask);
		// Server listeners go first, so the cache has handled the change before Swing listeners
		// query cell values.
		fireServerTableModelListeners(event);
		fireTableModelListeners(event);
	}

	public void requestData(int[] range, int[] columns) {
		// Only passes the row range and column indices on through invokeULC; nothing is cached or
		// fired here.
		invokeULC(stringTable[4], new Object[] { range, columns });
	}

	@Override
	protected int getDefaultEventDeliveryMode() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// An uncached cell reads as null, just like a cached null value; isValueUpToDate tells the
		// two apart.
		if (!cache.isValueAtValid(rowIndex, columnIndex))
			return null;

		CellValue cellValue = (CellValue) cache.getValueAt(rowIndex, columnIndex);
		return cellValue.getValue();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean cellEditable = false;
		// A cell that is not cached is reported as not editable.
		if (cache.isValueAtValid(rowIndex, columnIndex)) {
			CellValue cellValue = (CellValue) cache.getValueAt(rowIndex, columnIndex);
			cellEditable = cellValue.isEditable();
		}
		return cellEditable;
	}

	/**
	 * Loaded lazily from stringTable on first use in setValueAt and kept for later calls.
	 */
	static Class stringClass;
	static Class booleanClass;

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Class columnClass = getColumnClass(columnIndex);
		// Conversion applies only to non-null values in a column whose class is neither of the two
		// cached classes; a String value is then passed to the column class's one-argument
		// constructor taking stringClass, and any failure (no such constructor, rejected text)
		// stores null instead.
		if (aValue != null && (columnClass != (stringClass == null ? stringClass = loadClass(stringTable[1]) : stringClass)) && (columnClass != (booleanClass == null ? booleanClass = loadClass(stringTable[0]) : booleanClass))) {
			if (aValue instanceof String) {
				try {
					Constructor ctor = columnClass.getConstructor(new Class[] { (stringClass == null ? stringClass = loadClass(stringTable[1]) : stringClass) });
					aValue = ctor.newInstance(new Object[] { aValue });
				} catch (Exception e) {
					aValue = null;
				}
			}
		}

		// The cell is recorded and the adapter registered with the session as a dirty data owner
		// before the cache changes.
		dirtyCells.add(new CellPosition(rowIndex, columnIndex));
		getSession().addDirtyDataOwner(this);

		// Keeps the editable flag of the cached cell, so the cell must already be cached.
		CellValue cell = (CellValue) cache.getValueAt(rowIndex, columnIndex);
		CellValue newCell = new CellValue(aValue, cell.isEditable());
		cache.setValueAt(newCell, rowIndex, columnIndex);

		// Single-cell event: first and last row are both rowIndex.
		fireTableModelListeners(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));

		fireHasChangedListeners();

		fireModelUpdateULC();
	}

	@Override
	public void addTableModelListener(TableModelListener listener) {
		tableModelListeners.add(listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		tableModelListeners.remove(listener);
	}

	private void fireTableModelListeners(TableModelEvent event) {
		TableModelListener[] array = (TableModelListener[]) tableModelListeners
				.toArray(new TableModelListener[tableModelListeners.size()]);
		for (int i = 0; i < array.length; i++) {
			array[i].tableChanged(event);
			if (UIComponent.sanityChecksOff)
				break;
		}
	}

	@Override
	public void flushDirtyData() {
		// With no edits pending, nothing is sent.
		if (dirtyCells.isEmpty()) {
			return;
		}
		// Parallel arrays: index i in each describes one dirty cell, in the set's iteration order.
		int[] dirtyRows = new int[dirtyCells.size()];
		int[] dirtyColumns = new int[dirtyCells.size()];
		Object[] values = new Object[dirtyCells.size()];
		int index = 0;
		Iterator it = dirtyCells.iterator();
		while (it.hasNext()) {
			CellPosition position = (CellPosition) it.next();

			// Reads the value now in the cache, not the value at edit time.
			CellValue cellValue = (CellValue) cache.getValueAt(position.getRowIndex(), position.getColumnIndex());
			dirtyRows[index] = position.getRowIndex();
			dirtyColumns[index] = position.getColumnIndex();
			values[index] = cellValue.getValue();
			index++;
			if (UIComponent.sanityChecksOff)
				break;
		}

		invokeULC(stringTable[3], new Object[] { dirtyRows, dirtyColumns, values });
		// Reached only after invokeULC returns, so if the call throws the dirty cells stay
		// recorded.
		dirtyCells.clear();
	}

	/**
	 * True only when the cache holds a value for the cell, whether or not that value is null.
	 */
	public boolean isValueUpToDate(int rowIndex, int columnIndex) {
		return cache.isValueAtValid(rowIndex, columnIndex);
	}

	/**
	 * Delegates to the cache, which tracks which rows still need data.
	 */
	public int[] getInvalidRowRange(int startIndex, int endIndex, int[] columns) {
		return cache.getInvalidRowRange(startIndex, endIndex, columns);
	}

	public int[] getInvalidColumns(int startIndex, int endIndex, int[] columns) {
		return cache.getInvalidColumns(startIndex, endIndex, columns);
	}

	public void addServerTableModelListener(IServerTableModelListener listener) {
		serverTableModelListeners.add(listener);
	}

	public void removeServerTableModelListener(IServerTableModelListener listener) {
		serverTableModelListeners.remove(listener);
	}

	private void fireServerTableModelListeners(TableModelEvent event) {
		IServerTableModelListener[] array = (IServerTableModelListener[]) serverTableModelListeners
				.toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
		for (int i = 0; i < array.length; i++) {
			array[i].serverTableChanged(event);
			if (UIComponent.sanityChecksOff)
				break;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the lazy loads in
	 * setValueAt need no try block.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}
		catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled once by the static initializer; entries 0 and 1 name the classes used in setValueAt,
	 * 2 prefixes the setColumnClasses error message, and 3 and 4 are the first arguments to
	 * invokeULC in flushDirtyData and requestData.
	 */
	private static String[] stringTable;

	// XOR-decodes the string constants with the key sequence 78, 105, 97, 74, 37
	static {
		// Each of the five entries goes through the same per-character loop, with the key chosen
		// by the position modulo 5.
		String[] strings = new String[5];

		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings[1] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings[2] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings[3] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings[4] = new String(chars).intern();

		// Published only after all five entries are built.
		stringTable = strings;
	}
}

package com.solvozo.base.application.table;

import com.solvozo.base.application.event.TableModelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * The default implementation of {@link ITableModel} for displaying data. The visualization of the table is realized by {@link ULCTable}.
 * </p>
 * <p>
 * It uses a {@link List} to store the row data and a {@link List} to store the column names, which corresponds to the rows and columns in a {@link ULCTable}.
 * </p>
 * 
 * @see ULCTable
 * 
 */
public class DefaultTableModel<T> extends AbstractTableModel {

	/**
	 * {@link ArrayList} containing an {@link ArrayList} for each row of data.
	 * Each of these {@link ArrayList}containing the elements for this row in
	 * proper order.
	 */
	private final List<List<T>> rows = new ArrayList<List<T>>();
	
	/**
	 * {@link List} containing the names in proper order.
	 */
	private final List<String> columnNames;

	private static final String ROW_SIZE_MESSAGE = decode("");

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 59;
				break;
			default:
				mask = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static <T> List<List<T>> toRowList(T[][] data){
		List<List<T>> dataList = new ArrayList<List<T>>(data.length);
		for(int i=0;i<data.length;i++){
			dataList.add(Arrays.asList(data[i]));
		}
		return dataList;
	}
	
	/**
	 * Create a new {@link DefaultTableModel} without columns and no rows.
	 */
	public DefaultTableModel() {
		this(new ArrayList<List<T>>(), new ArrayList<String>());
	}

	/**
	 * Create a new {@link DefaultTableModel} using the given data and with the
	 * given columnNames.
	 */
	public DefaultTableModel(T[][] data, String[] columnNames) {
		this(toRowList(data),Arrays.asList(columnNames));
	}

	/**
	 * Create a new {@link DefaultTableModel} with the given rows (data)
	 * <tt>data</tt> and columnNames <tt>columnNames</tt>. The table is filled
	 * with the given values by row.
	 * 
	 * @param data
	 *            {@link List} containing all rows which are itself represented
	 *            by a {@link List} containing the colum values.
	 * @param columnNames
	 *            column identitfiers for the new table
	 */
	public DefaultTableModel(List<List<T>> data, List<String> columnNames) {
		this.columnNames = new ArrayList<String>(columnNames);
		for (List<T> row : data) {
			addRow(row);
		}
	}

	/**
	 * Adds one row to the bottom of the table.
	 * @param row
	 */
	public void addRow(List<T> row) {
		insertRow(getRowCount(), row);
	}

	/**
	 * Adds one row to the bottom of the table.
	 * @param row
	 */
	public void addRow(T[] row) {
		insertRow(getRowCount(), row);
	}

	/**
	 * Get the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.size();
	}

	/**
	 * Get the name of a column.
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	/**
	 * Get the number of rows.
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Get the value at a given position.
	 */
	public Object getValueAt(int row, int column) {
		return rows.get(row).get(column);
	}

	/**
	 * Inserts a row at <code>index</code> in the table.
	 */
	public void insertRow(int index, List<T> rowData) {
		if (rowData.size() != columnNames.size()) {
			throw new IllegalArgumentException(ROW_SIZE_MESSAGE);
		}
		rows.add(index, new ArrayList<T>(rowData));
		fireTableRowsInserted(index, index);
	}


	/**
	 * Inserts a row at <code>index</code> in the table.
	 */
	public void insertRow(int index, T[] row) {
		insertRow(index, Arrays.asList(row));
	}

	/**
	 * Is the cell at <code>rowIndex</code> and <code>columnIndex</code>
	 * editable. All cells of a <code>DefaultTableModel</code> are editable.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	/**
	 * Remove the row at position <code>row</code> and fire an event.
	 */
	public void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Remove rows from startPos to endPos and fire an event for these rows
	 * removed.
	 * 
	 * @param startPos
	 *            start position of first row to be removed
	 * @param endPos
	 *            end position of last row to be removed
	 */
	public void removeRows(int startPos, int endPos) {
		for (int i = endPos; i >= startPos; i--) {
			rows.remove(i);
		}
		fireTableRowsDeleted(startPos, endPos);
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final T newValue = castValue(value);
		List<T> valueRow = rows.get(row);
		valueRow.set(column, newValue);
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

	@SuppressWarnings("unchecked")
	private T castValue(Object value) {
		return (T) value;
	}
}

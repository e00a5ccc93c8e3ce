package com.solvozo.base.application.table;

import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.ITableModelListener;

public interface ITableModel extends IHasChangedSource {
	/**
	 * Returns the number of rows in the model.
	 */
	public int getRowCount();

	/**
	 * Returns the number of columns in the model.
	 */
	public int getColumnCount();

	/**
	 * Returns the name of the column at <code>columnIndex</code>.
	 * 
	 */
	public String getColumnName(int columnIndex);

	/**
	 * Returns the most specific superclass for all the cell values in the
	 * column.
	 * 
	 */
	public Class getColumnClass(int columnIndex);

	/**
	 * Returns true if the cell at <code>rowIndex</code> and
	 * <code>columnIndex</code> is editable.
	 * 
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex);

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code>.
	 * 
	 */
	public Object getValueAt(int rowIndex, int columnIndex);

	/**
	 * Sets the value in the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code> to <code>aValue</code>.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex);

	/**
	 * Adds a listener to the list that's notified each time a change to the
	 * data model occurs.
	 */
	public void addTableModelListener(ITableModelListener l);

	/**
	 * Removes a listener from the list that's notified each time a change to
	 * the data model occurs.
	 */
	public void removeTableModelListener(ITableModelListener l);

}

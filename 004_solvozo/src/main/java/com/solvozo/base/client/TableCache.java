package com.solvozo.base.client;

import javax.swing.event.TableModelEvent;

/**
 * Class <code>TableCache</code> is a two-dimensional cache for table values. It listens to table model events.
 *
 */

public class TableCache implements IServerTableModelListener
{
	/**
	 * The rows and how they handle columns.
	 */
	
	RowCache rows = new RowCache();
	
	/**
	 * Returns the value at the specified row and column.
	 * @param row The row to look for the value
	 * @param column The column to look for the value
	 * @return the value at row and column
	 */

	public Object getValueAt(int row, int column)
	{
		return rows.getValueAt(row, column);
	}

	/**
	 * Sets the value at the specified row and column.
	 * @param value The value to be set
	 * @param row The row where the value is to be set
	 * @param column The column where the value is to be set
	 */

	public void setValueAt(Object value, int row, int column)
	{
		rows.setValueAt(value, row, column);
	}

	/**
	 * Returns true if the value at <code> row </code> and <code> column </code> is valid and can be retrieved via 
	 * <code> getValueAt(row, column) </code>, returns false otherwise.
	 * @param row
	 * @param column
	 * @return true if the value is valid, false otherwise
	 */
	
	public boolean isValueAtValid(int row, int column)
	{
		return rows.isValueAtValid(row, column);
	}

	/**
	 * Returns the invalid rows between the given indices for the given columns.
	 * 
	 * @return Row indices with invalid values
	 */
	public int[] getInvalidRowRange(int firstVisibleIndex, int lastVisibleIndex, int[] columns)
	{
		return rows.getInvalidRowRange(firstVisibleIndex, lastVisibleIndex, columns);
	}

	/**
	 * Returns the columns with invalid values for the given <code> row </code>.
	 * 
	 * @param row
	 * @param requestColumnCount
	 * @param validColumnIndices
	 * @return Invalid columns
	 */
	public int[] getInvalidColumns(int row, int requestColumnCount, int[] validColumnIndices)
	{
		return rows.getInvalidColumns(row, requestColumnCount, validColumnIndices);
	}

	/**
	 * @see com.solvozo.base.client.IServerTableModelListener#serverTableChanged(javax.swing.event.TableModelEvent)
	 */
	public void serverTableChanged(TableModelEvent e)
	{
		int first = e.getFirstRow();
		int last = e.getLastRow();

		switch (e.getType())
		{
			case TableModelEvent.INSERT:
				rows.insertRows(first, last);
				break;
			
			case TableModelEvent.DELETE:
				rows.removeRows(first, last);
				break;
			
			case TableModelEvent.UPDATE:
                invalidate(first, last, e.getColumn());
				break;
		}
	}

    // A header row event affects all rows; with all columns it clears the whole cache
    private void invalidate(int firstRow, int lastRow, int column)
    {
        if (column == TableModelEvent.ALL_COLUMNS)
        {
            if (firstRow == TableModelEvent.HEADER_ROW)
            {
                rows = new RowCache();
                return;
            }
            this.rows.invalidate(firstRow, lastRow, TableModelEvent.ALL_COLUMNS);
            return;
        }
        if (firstRow == TableModelEvent.HEADER_ROW)
        {
            this.rows.invalidate(0, Integer.MAX_VALUE, column);
            return;
        }
        this.rows.invalidate(firstRow, lastRow, column);
    }
}

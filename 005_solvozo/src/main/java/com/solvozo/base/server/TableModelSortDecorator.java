/*
 * Presents the table's model in the order of its row sorter: reads and writes map view rows to
 * model rows, while columns pass through unchanged. As the model's listener it forwards each
 * change to the sorter, and the sorter reports back through sorterChanged; lastEvent and
 * sortPending carry state between those two calls within one tableChanged. When a sort happens, a
 * full data-changed event is fired and the selections are rebuilt; otherwise cell and row updates
 * are fired again at view indices.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.event.IRowSorterListener;
import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.RowSorterEvent;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.table.AbstractTableModel;

public class TableModelSortDecorator extends AbstractTableModel implements ITableModelListener, IRowSorterListener {

	private final ULCTable table;

	/**
	 * The model event being handled by tableChanged, otherwise null; lets sorterChanged tell a
	 * sort caused by a model change from any other sort.
	 */
	private TableModelEvent lastEvent;

	/**
	 * Set during tableChanged when the sorter sorted, so tableChanged skips finer events already
	 * covered by fireTableDataChanged.
	 */
	private boolean sortPending;

	public TableModelSortDecorator(ULCTable table) {
		this.table = table;
		lastEvent = null;
		sortPending = false;
	}

	@Override
	public int getColumnCount() {
		return table.getModel().getColumnCount();
	}

	@Override
	public int getRowCount() {
		// The row count comes from the sorter's view, not from the model.
		return table.getRowSorter().getViewRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex is a view index and is mapped to its model row first.
		return table.getModel().getValueAt(table.getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
	}

	@Override
	public String getColumnName(int column) {
		return table.getModel().getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column) {
		return table.getModel().getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return table.getModel().isCellEditable(table.getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		table.getModel().setValueAt(aValue, table.getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
	}

	public void tableChanged(TableModelEvent e) {
		try {
			// Both fields must be set before the sorter sees the event, because the sorter may
			// call sorterChanged from inside its tableChanged.
			lastEvent = e;
			sortPending = false;
			table.getRowSorter().tableChanged(e);

			if (!sortPending) {
				if (e.isCellUpdatedEvent()) {
					// Example: a model row 5 shown at view row 2 fires a cell update for row 2.
					fireTableCellUpdated(table.getRowSorter().convertRowIndexToView(e.getFirstRow()), e.getColumn());
				} else if (e.isRowsUpdatedEvent()) {
					// Each model row is converted and fired on its own, since consecutive model
					// rows need not be consecutive in the view; inserts and deletes fire nothing
					// here.
					for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
						int viewRow = table.getRowSorter().convertRowIndexToView(i);
						fireTableRowsUpdated(viewRow, viewRow);
					}
				}

			}
		} finally {
			// Cleared even if the sorter throws, so a later sort with no model change does not
			// shift the selection.
			lastEvent = null;
		}
	}

	public void sorterChanged(RowSorterEvent e) {
		// Other sorter event types are ignored.
		if (e.getType().equals(RowSorterEvent.SortEventType.SORTED)) {
			refreshAfterSort(e);
			if (lastEvent != null) {
				// Recorded only when the sort happens inside tableChanged.
				sortPending = true;
			}
		}
	}

	private void refreshAfterSort(RowSorterEvent sortEvent) {
		// The whole view order may have changed, so a data-changed event is fired before the
		// selection is rebuilt.
		fireTableDataChanged();

		restoreRowSelection(sortEvent);
		restoreColumnSelection();
	}

	private void restoreRowSelection(RowSorterEvent sortEvent) {
		if (table.getUpdateSelectionOnSort()) {
			// Selected view rows are mapped to model rows through the order before the sort, then
			// shifted for any model change still being handled.
			int[] modelRows = sortEvent.convertPreviousRowIndicesToModel(table.getSelectionModel().getSelectedIndices());
			if (lastEvent != null) {
				modelRows = shiftSelectionIndices(modelRows, lastEvent);
			}

			table.getSelectionModel().clearSelection();
			for (int i = 0; i < modelRows.length; i++) {
				int viewRow = table.getRowSorter().convertRowIndexToView(modelRows[i]);
				table.getSelectionModel().addSelectionInterval(viewRow, viewRow);
			}
		} else {
			// Without updateSelectionOnSort the same view indices are selected again, whatever
			// rows now sort there.
			int[] viewRows = table.getSelectedRows();

			table.getSelectionModel().clearSelection();
			for (int i = 0; i < viewRows.length; i++) {
				int viewRow = viewRows[i];
				table.getSelectionModel().addSelectionInterval(viewRow, viewRow);
			}
		}
	}

	private void restoreColumnSelection() {
		// Each selected column is added back as its own one-column interval.
		int[] selectedColumns = table.getSelectedColumns();
		table.getColumnModel().getSelectionModel().clearSelection();
		for (int i = 0; i < selectedColumns.length; i++) {
			int selectedColumnIndex = selectedColumns[i];
			table.getColumnModel().getSelectionModel().addSelectionInterval(selectedColumnIndex, selectedColumnIndex);
		}
	}

	/**
	 * Maps model row indices from before the given change to the indices after it.
	 */
	private static int[] shiftSelectionIndices(int[] selection, TableModelEvent tableModelEvent) {
		// After a structure change or a full data change no row keeps its place, so the selection
		// becomes empty.
		if (tableModelEvent.isStructureChangedEvent() || tableModelEvent.isDataChangedEvent()) {
			return new int[0];
		}
		int first;
		int length;
		// Example: rows 3..4 inserted (length 2) turn the selection [1, 3, 7] into [1, 5, 9]; rows
		// at or after first move down by length.
		if (tableModelEvent.isRowsInsertedEvent()) {
			first = tableModelEvent.getFirstRow();
			length = (tableModelEvent.getLastRow() - first) + 1;
			int[] shifted = new int[selection.length];
			for (int i = 0; i < selection.length; i++) {
				shifted[i] = selection[i] < first ? selection[i] : selection[i] + length;
			}
			return shifted;
		} else if (tableModelEvent.isRowsDeletedEvent()) {
			int idx = 0;
			first = tableModelEvent.getFirstRow();
			int last = tableModelEvent.getLastRow();
			length = last - first + 1;
			int[] shifted = new int[selection.length];
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] < first) {
					shifted[idx++] = selection[i];
				} else if (selection[i] > last) {
					shifted[idx++] = selection[i] - length;
				}
			}

			int[] result = new int[idx];
			System.arraycopy(shifted, 0, result, 0, result.length);
			return result;
		} else {
			// Updates leave the indices as they are, and the same array is returned.
			return selection;
		}
	}
}

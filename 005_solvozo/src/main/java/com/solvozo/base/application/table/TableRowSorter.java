package com.solvozo.base.application.table;

import com.solvozo.base.application.event.IEventListener;
import com.solvozo.base.application.event.IRowSorterListener;
import com.solvozo.base.application.event.RowSorterEvent;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.shared.SortOrder;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The <code>TableRowSorter</code> class can be used to sort and filter the rows of an {@link ITableModel}.
 */
public class TableRowSorter implements Serializable {
	private static final Comparator comparableComparator = new ComparableComparator();

	private List rowSorterListeners = new ArrayList();
	private ITableModel model;
	private Comparator[] comparators;               // comparator for each column or null if the default comparator should be used
	private boolean[] sortable;						// info for each column if it can be sorted
	private SortEntry[] sortEntries;				// Model and View Indicies
	private int[] modelToView;
	private int sortColumn;							// Current sortColumn, sortOrder
	private SortOrder sortOrder;
	private TableRowFilter rowFilter;
	private ModelRowEntry filterEntry;
	private boolean sortsOnUpdates;


	/**
	 * Creates a <code>TableRowSorter</code> for the given table model.
	 * @param model the table model
	 */
	public TableRowSorter(ITableModel model) {
		if (model == null) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException("");
		}
		this.model = model;
		sortable = null; // created lazily when needed
		initIdentityMapping(this.model.getRowCount());
		resizeEntries(this.model.getRowCount());
		sortColumn = -1;
		sortOrder = SortOrder.UNSORTED;
	}

	/**
	 * Adds the specified listener.
	 * 
	 * @param listener
	 */
	public void addRowSorterListener(IRowSorterListener listener) {
		rowSorterListeners.add(listener);
	}

	/**
	 * Removes the specified listener.
	 * 
	 * @param listener
	 */
	public void removeRowSorterListener(IRowSorterListener listener) {
		rowSorterListeners.remove(listener);
	}

	/**
	 * Returns an array of all the sort change listeners
	 * registered on this component.
	 *
	 * @return all <code>IRowSorterListener</code>s added or an empty 
	 *         array if no listeners have been added
	 */
	public IEventListener[] getRowSorterListeners() {
		return (IEventListener[]) rowSorterListeners.toArray(new IEventListener[rowSorterListeners.size()]);
	}

	private void fireSortOrderChanged() {
		fireRowSorterChanged(null, RowSorterEvent.SortEventType.SORT_ORDER_CHANGED);
	}

	protected void fireRowSorterChanged(int[] previousViewToModel, RowSorterEvent.SortEventType sortEventType) {
		RowSorterEvent evt = new RowSorterEvent(this, sortEventType, previousViewToModel);
		Object[] lstCopy = rowSorterListeners.toArray(new IEventListener[rowSorterListeners.size()]);
		for (int i = 0; i < lstCopy.length; i++) {
			((IRowSorterListener) lstCopy[i]).sorterChanged(evt);
		}
	}

	private static boolean[] createSortableArray(ITableModel model) {
		boolean[] sortable = new boolean[model.getColumnCount()];
		Arrays.fill(sortable, true);
		return sortable;
	}

	public void tableChanged(TableModelEvent event) {
		int firstRow = event.getFirstRow();
		int lastRow = event.getLastRow();
		boolean needClear = false;

		// a structure change drops the sort order: the sorted column may be gone
		if (event.isStructureChangedEvent()) {
			resetSortOrder();
		}

		if (event.isRowsInsertedEvent()) {
			checkRowRange(firstRow, lastRow);
			sort();
			needClear = event.isStructureChangedEvent();
		} else if (event.isRowsDeletedEvent()) {
			checkRowRange(firstRow, lastRow);
			sort();
			needClear = event.isStructureChangedEvent();
		} else if (event.isStructureChangedEvent() || event.isDataChangedEvent()) {
			sort();
			needClear = event.isStructureChangedEvent();
		} else if (event.isRowsUpdatedEvent()) {
			checkRowRange(firstRow, lastRow);
			if (getSortsOnUpdates()) {
				sort();
			}
			needClear = event.isStructureChangedEvent();
		} else if (event.isCellUpdatedEvent()) {
			checkRowRange(firstRow, lastRow);
			checkColumnIndex(event.getColumn());

			if (getSortsOnUpdates()) {
				sort();
			}
			needClear = event.isStructureChangedEvent();
		} else {
			needClear = event.isStructureChangedEvent();
		}

		if (needClear) {
			sortable = createSortableArray(model);
			comparators = null;
		}

	}

	/**
	 * Returns true if the sorter listens for <code>tableChanged</code> events generated when a cell in an
	 * associated {@link ITableModel} is updated and resorts all rows accordingly.
	 * 
	 * @return true if updates to the table model trigger a sort operation.
	 * @see #setSortsOnUpdates(boolean)
	 * @see #tableChanged(TableModelEvent)
	 */
	public boolean getSortsOnUpdates() {
		return sortsOnUpdates;
	}

	/**
	 * Determines whether updates to the table model trigger a sort operation. By default, this property is false; <code>tableChanged</code> events generated when a row is updated won't
	 * trigger a sort operation.
	 * 
	 * @param sortsOnUpdates if true, updating a row in the table model will trigger a sort operation
	 * @see #getSortsOnUpdates()
	 * @see #tableChanged(TableModelEvent)
	 */
	public void setSortsOnUpdates(boolean sortsOnUpdates) {
		this.sortsOnUpdates = sortsOnUpdates;
	}

	private void checkRowRange(int start, int end) {
		if (start < 0 || end < 0 || start > getModel().getRowCount() || start > end) {
			throw new IndexOutOfBoundsException("");
		}
	}

	private void checkColumnIndex(int column) {
		if (column >= getModel().getColumnCount() || column < 0) {
			throw new IndexOutOfBoundsException("");
		}
	}

	/**
	 * Resets the sorting of the rows.
	 */
	public void resetSortOrder() {
		sortColumn = -1;
		sortOrder = SortOrder.UNSORTED;
	}

	/**
	 * Sets the row filter that is used to filter the rows in the table.
	 * 
	 * @param rowFilter
	 */
	public void setRowFilter(TableRowFilter rowFilter) {
		this.rowFilter = rowFilter;
		sort();
	}

	/**
	 * Returns the {@link TableRowFilter} set with {@link #setRowFilter(TableRowFilter)} or null if no filter is set.
	 * 
	 * @return The active filter set with {@link #setRowFilter(TableRowFilter)} or null if no filter is set
	 */
	public TableRowFilter getRowFilter() {
		return rowFilter;
	}

	/**
	 * Toggles the sort order of the given column index. If the column index cannot be sorted the call is ignored. 
	 * This is done by changing the sort order for column <code>column</code>
	 * if the table was not already sorted for <code>column</code>. If the table
	 * was already sorted for <code>column</code> the sort order in reverses.
	 * If the column index is not sortable, this is ignored.
	 *
	 * @param column index of the column
	 */
	public void toggleSortOrder(int column) {
		if (!isSortable(column)) {
			return;
		}
		if (column != sortColumn) {
			sortColumn = column;
			sortOrder = SortOrder.ASCENDING;
		} else {
			if (sortOrder == SortOrder.ASCENDING) {
				sortOrder = SortOrder.DESCENDING;
			} else {
				sortOrder = SortOrder.ASCENDING;
			}
		}
		sort();
	}

	/**
	 * Sorts the entries in the table model - this is done according the selected sort column and sort order.
	 * Also the filter is applied to the current table model. This method is automatically called if a new filter is set.
	 * {@link #sort()} also fires the
	 * {@link IRowSorterListener}s added with
	 * {@link #addRowSorterListener(IRowSorterListener)} to inform
	 * that the order of table rows has changed.
	 */
	public void sort() {
		fireSortOrderChanged();

		int[] previousViewToModel = entriesToIndices(sortEntries);

		if (getSortOrder() == SortOrder.UNSORTED) {
			applyFilter();
			fireRowSorterChanged(previousViewToModel, RowSorterEvent.SortEventType.SORTED);
			return;
		}

		if (getRowFilter() != null) {
			// applyFilter resizes modelToView and sortEntries
			applyFilter();
		} else {
			initIdentityMapping(getModel().getRowCount());
			resizeEntries(getModel().getRowCount());
		}
		Arrays.sort(sortEntries);
		rebuildModelToView(false);
		fireRowSorterChanged(previousViewToModel, RowSorterEvent.SortEventType.SORTED);
		return;
	}

	private void initIdentityMapping(int n) {
		if (modelToView == null || modelToView.length != n) {
			modelToView = new int[n];
			for (int i = 0; i < n; i++) {
				modelToView[i] = i;
			}
		}
		return;
	}

	/**
	 * Resize the sortEntries array.
	 * 
	 * @param n the new entry length
	 */
	private void resizeEntries(int n) {
		int min = 0;
		if (sortEntries != null) {
			min = Math.min(n, sortEntries.length);
			if (sortEntries.length != n) {
				SortEntry[] oldEntries = sortEntries;
				sortEntries = new SortEntry[n];
				System.arraycopy(oldEntries, 0, sortEntries, 0, min);
			}
		} else {
			sortEntries = new SortEntry[n];
		}
		for (int i = 0; i < min; ++i) {
			sortEntries[i].index = i;
		}
		for (int i = min; i < n; ++i) {
			sortEntries[i] = new SortEntry(this, i);
		}
	}

	private void rebuildModelToView(boolean viewOnly) {
		if (viewOnly) {
			for (int i = modelToView.length - 1; i >= 0; i--) {
				modelToView[i] = -1;
			}
		}
		for (int i = sortEntries.length - 1; i >= 0; i--) {
			modelToView[sortEntries[i].index] = i;
		}
	}

	private void applyFilter() {
		int rowCount = getModel().getRowCount();
		int modelRowCount = 0;
		initIdentityMapping(rowCount);
		int newViewRow = 0;
		for (int viewRow = 0; viewRow < rowCount; viewRow++) {
			// filter row
			if (!isRowExcluded(viewRow)) {
				modelToView[viewRow] = -1;
				modelRowCount++;
			} else {
				modelToView[viewRow] = viewRow - modelRowCount;
			}
		}
		resizeEntries(rowCount - modelRowCount);
		for (int modelRow = 0; modelRow < rowCount; modelRow++) {
			if (modelToView[modelRow] != -1) {
				sortEntries[newViewRow++].index = modelRow;
			}
		}
	}

	/**
	 * @return true if the given view row is accepted by the current row filter or no filter is set
	 */
	public boolean checkIfViewRowIsFiltered(int viewRow) {
		return isRowExcluded(convertRowIndexToModel(viewRow));
	}

	/**
	 * @return true if the given model row is accepted by the current row filter or no filter is set
	 */
	public boolean checkIfModelRowIsFiltered(int modelRow) {
		return isRowExcluded(modelRow);
	}

	private boolean isRowExcluded(int modelRow) {
		return getRowFilter() == null ? true : getRowFilter().include(getRowEntry(modelRow));
	}


	private TableRowFilter.RowEntry getRowEntry(int row) {
		if (filterEntry == null) {
			filterEntry = new ModelRowEntry();
		}
		filterEntry.row = row;
		return filterEntry;
	}

	private int[] entriesToIndices(SortEntry[] entries) {
		if (entries == null) {
			return new int[0];
		}
		final int[] oldToModelRows = new int[entries.length];
		for (int i = 0; i < entries.length; i++) {
			oldToModelRows[i] = entries[i].index;
		}
		return oldToModelRows;
	}

	private int compareRows(int i, int j) {
		int modelIndex = getSortColumn();
		SortOrder columnDirection = getSortOrder();
		int result;
		if (columnDirection == SortOrder.UNSORTED || modelIndex < 0) {
			return i - j;
		} else { // SortOrder.ASCENDING or SortOrder.DECENDING
			Object iValue = getModel().getValueAt(i, modelIndex);
			Object jValue = getModel().getValueAt(j, modelIndex);

			if (iValue == null && jValue == null) {
				result = 0;
			} else if (iValue == null) {
				result = -1;
			} else if (jValue == null) {
				result = 1;
			} else {
				Comparator comparator = getComparator(modelIndex);
				if (comparator instanceof Collator) {
					result = comparator.compare(String.valueOf(iValue), String.valueOf(jValue));
				} else {
					result = comparator.compare(iValue, jValue);
				}
			}

			if (columnDirection == SortOrder.DESCENDING) {
				result = result * -1;
			}
			if (result != 0) {
				return result;
			}
			return i - j;
		}
	}

	/**
	 * Returns the select sort column.
	 * 
	 * @return
	 */
	public int getSortColumn() {
		return sortColumn;
	}

	/**
	 * Sets the select sort column without sorting.
	 * This can be done by calling {@link #sort()} to update the UI.
	 * 
	 * @param sortColumn
	 */
	public void setSortColumn(int sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * Selects the sort column and sort order and sorts the rows.
	 * 
	 * @param sortColumn
	 * @param sortOrder
	 */
	public void setSortColumn(int sortColumn, SortOrder sortOrder) {
		this.sortColumn = sortColumn;
		this.sortOrder = sortOrder;
		sort();
	}

	// GETTER & SETTER METHODS ----------------------------------------------------------------------------
	public SortOrder getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sets if the given column is sortable or not.
	 */
	public void setSortable(int column, boolean sortable) {
		if (this.sortable == null) {
			this.sortable = createSortableArray(model);
		}
		this.sortable[column] = sortable;
	}

	/**
	 * @return true if column is sortable or not, default is true for all columns.
	 */
	public boolean isSortable(int column) {
		if (this.sortable == null) {
			this.sortable = createSortableArray(model);
		}
		return this.sortable[column];
	}

	public void setComparator(int column, Comparator comparator) {
		checkColumnIndex(column);
		if (comparators == null) {
			comparators = new Comparator[getModel().getColumnCount()];
		}
		comparators[column] = comparator;
	}

	public Comparator getComparator(int column) {

		if (comparators != null && comparators[column] != null) {
			return comparators[column];
		}

		Class columnType = getModel().getColumnClass(column);

		// column classes are resolved lazily on first use
		if (collatorColumnClass == null) {
			collatorColumnClass = classForName("");
		}
		if (columnType == collatorColumnClass) {
			return Collator.getInstance();
		}

		if (assignableColumnClass == null) {
			assignableColumnClass = classForName("");
		}
		if (assignableColumnClass.isAssignableFrom(columnType)) {
			return comparableComparator;
		}
		return Collator.getInstance();
	}

	public int convertRowIndexToView(int modelRowIndex) {
		if (modelToView == null) {
			if (modelRowIndex < 0 || modelRowIndex >= getModel().getRowCount()) {
				throw new IndexOutOfBoundsException("");
			}
			return modelRowIndex;
		}
		return modelToView[modelRowIndex];
	}

	public int convertRowIndexToModel(int viewRowIndex) {
		if (sortEntries == null) {
			if (viewRowIndex < 0 || viewRowIndex >= getModel().getRowCount()) {
				throw new IndexOutOfBoundsException("");
			}
			return viewRowIndex;
		}
		return sortEntries[viewRowIndex].index;
	}

	public ITableModel getModel() {
		return model;
	}

	public int getViewRowCount() {
		if (sortEntries != null) {
			return sortEntries.length;
		}
		return getModel().getRowCount();
	}

	public int[] getViewToModelIndices() {
		return entriesToIndices(sortEntries);
	}

	// PRIVATE CLASSES ----------------------------------------------------------------------------
	private class ModelRowEntry extends TableRowFilter.RowEntry {
		int row;

		public ModelRowEntry() {
		}

		public ITableModel getModel() {
			return TableRowSorter.this.model;
		}

		public int getValueCount() {
			return getModel().getColumnCount();
		}

		public Object getValue(int index) {
			return getModel().getValueAt(row, index);
		}

		public String getStringValue(int index) {
			Object val = getModel().getValueAt(row, index);
			if (val == null) {
				return "";
			}
			String stringValue = val.toString();
			if (stringValue == null) {
				return "";
			}
			return stringValue;

		}

		public Integer getIdentifier() {
			return new Integer(row);
		}
	}

	/** Used by TableRowSorter to track where the model index is mapped. */
	private static class SortEntry implements Comparable, Serializable {

		private TableRowSorter owner;
		int index;

		public SortEntry(TableRowSorter owner, int index) {
			this.owner = owner;
			this.index = index;
		}

		public int compareTo(Object o) {
			if ((o instanceof SortEntry) == false) {
				throw new IllegalStateException("");
			}
			int oIdx = ((SortEntry)o).index;
			return owner.compareRows(index, oIdx);
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Simple comparator implementation that delegates to {@link Comparable#compareTo(Object)}
	 */
	private static class ComparableComparator implements Comparator, Serializable {
		public ComparableComparator() {
		}

		public int compare(Object o1, Object o2) {
			return ((Comparable)o1).compareTo(o2);
		}
	}

	static Class collatorColumnClass;
	static Class assignableColumnClass;

	static Class classForName(String fqn) {
		try {
			return Class.forName(fqn);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError err = new NoClassDefFoundError();
			err.initCause(e);
			throw err;
		}
	}
}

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

public class TableRowSorter implements Serializable {

    private static String[] encodedStrings = {
        decode("", new int[] {117, 116, 92, 22, 105}),
        decode("", new int[] {117, 116, 92, 22, 105}),
        decode("", new int[] {117, 116, 92, 22, 105}),
        decode("", new int[] {117, 116, 92, 22, 105}),
        decode("", new int[] {117, 116, 92, 22, 105}),
        decode("", new int[] {117, 116, 92, 22, 105})
    };

    private static final Comparator naturalOrder = new NaturalComparator();

    private ITableModel model;

    /**
     * Whether or not each column can be sorted. A column whose value is
     * {@code false} is ignored by {@link #toggleSortOrder}.
     * This is lazily allocated.
     */
    private boolean[] sortable;

    /**
     * This is set if there exists columns-specific {@link Comparator}.
     * If not, the {@link #naturalOrder} or collators will be used.
     * This is lazily allocated.
     */
    private Comparator[] comparators;

    /**
     * Maps row indices from the model space into view space. Entries of rows
     * that are filtered out are {@code -1}.
     */
    private int[] viewToModel;

    /**
     * Describes the resulting sort ordering. This is also carrying data needed to update
     * {@link #viewToModel} fast.
     */
    private SortRow[] sortRows;

    private int sortColumn;
    private SortOrder sortOrder;

    /**
     * If this is non-null, only those rows that have passed the filter will be shown.
     */
    private TableRowFilter rowFilter;

    /**
     * Reused entry that is handed to the row filter.
     */
    private ModelRowEntry rowEntry;

    private List listeners;
    private boolean sortsOnUpdates;

    public TableRowSorter(ITableModel model) {
        listeners = new ArrayList();
        if (model == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(encodedStrings[0]);

        this.model = model;
        sortable = null;
        
        resetViewIndices(this.model.getRowCount());
        resizeSortRows(this.model.getRowCount());

        sortColumn = -1; 
        sortOrder = SortOrder.UNSORTED;
    }

    public void addRowSorterListener(IRowSorterListener e) {
        listeners.add(e);
    }

    public void removeRowSorterListener(IRowSorterListener e) {
        listeners.remove(e);
    }

    public IEventListener[] getRowSorterListeners() {
        return (IEventListener[]) listeners.toArray(new IEventListener[listeners.size()]);
    }

    private void fireSortOrderChanged() {
        fireRowSorterChanged(null, RowSorterEvent.SortEventType.SORT_ORDER_CHANGED);
    }

    protected void fireRowSorterChanged(int[] viewToModel, RowSorterEvent.SortEventType eventType) {
        RowSorterEvent rowSorterEvent = new RowSorterEvent(this, eventType, viewToModel);
        Object[] list = listeners.toArray(new IEventListener[listeners.size()]);
        // notify listeners
        for (int i = 0; i < list.length; i++) {
            ((IRowSorterListener) list[i]).sorterChanged(rowSorterEvent);
        }
    }

    private static boolean[] allSortable(ITableModel model) {
        boolean[] r = new boolean[model.getColumnCount()];
        Arrays.fill(r, true);
        return r;
    }

    /**
     * Determines the impact of the changes represented by {@code e} and performs
     * the necessary operations to keep the view in sync.
     *
     * @param e must be non-{@code null}
     */
    public void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        
        // a structure change drops the sort order: the sorted column may be gone
        if (e.isStructureChangedEvent()) {
            resetSortOrder();
        }

        if (e.isRowsInsertedEvent()) {
            // inserted rows -> need to resort
            checkRowRange(firstRow, lastRow);
            sort();
        } else if (e.isRowsDeletedEvent()) {
            // remove rows -> need to resort
            checkRowRange(firstRow, lastRow);
            sort();
        } else if (e.isStructureChangedEvent() || e.isDataChangedEvent()) {
            // could update anything -> need to resort
            sort();
        } else if (e.isRowsUpdatedEvent()) {
            checkRowRange(firstRow, lastRow);
            if (getSortsOnUpdates()) {
                sort();
            }
        } else if (e.isCellUpdatedEvent()) {
            checkRowRange(firstRow, lastRow);
            checkColumnIndex(e.getColumn());
            if (getSortsOnUpdates()) {
                sort();
            }
        }

        // a structure change resets sortability and custom comparators
        if (e.isStructureChangedEvent()) {
            sortable = allSortable(model);
            comparators = null;
        }
    }

    public boolean getSortsOnUpdates() {
        
        return sortsOnUpdates;
    }

    public void setSortsOnUpdates(boolean sortsOnUpdates) {
        this.sortsOnUpdates = sortsOnUpdates;
    }
    
    private void checkRowRange(int firstRow, int lastRow) {
        if (firstRow < 0 || lastRow < 0 || firstRow > getModel().getRowCount()
                || firstRow > lastRow) {
            throw new IndexOutOfBoundsException(encodedStrings[5]);
        }
    }
    
    private void checkColumnIndex(int column) {
        if (column >= getModel().getColumnCount() || column < 0) {
            throw new IndexOutOfBoundsException(encodedStrings[1]);
        }
    }
    

    /**
     * Clears the sort order such that the view is synced with the model again.
     */
    public void resetSortOrder() {
        sortColumn = -1;
        sortOrder = SortOrder.UNSORTED;
    }

    /**
     * Sets the filter for rows. All rows that are accepted by {@code rowFilter}
     * will be shown. The rest will be hidden.
     *
     * <p>
     * By default, {@code rowFilter} is {@code null} which means that no rows
     * will be filtered.
     *
     * <p>
     * The rows are sorted again afterwards.
     */
    public void setRowFilter(TableRowFilter rowFilter) {
        this.rowFilter = rowFilter;
        sort();
    }

    /**
     * Returns the row filter that was set via {@link #setRowFilter}. By default,
     * it returns {@code null}.
     */
    public TableRowFilter getRowFilter() {
        return rowFilter;
    }

    /**
     * Toggles sort order of the specified {@code column} between ASCENDING and
     * DESCENDING. A column that was not sorted before starts with ASCENDING.
     *
     * <p>
     * Does nothing when the column returned {@code false} to {@link #isSortable}.
     */
    public void toggleSortOrder(int column) {
        if (isSortable(column) == false)
            return;
        
        if (column != sortColumn) {
            sortColumn = column;
            sortOrder = SortOrder.ASCENDING;
        }
        else {
            if (sortOrder == SortOrder.ASCENDING)
                sortOrder = SortOrder.DESCENDING;
            else 
                sortOrder = SortOrder.ASCENDING;            
        }
        
        sort();
    }

    /**
     * Sorts the model in place according to the current sorting criteria.
     * Also updates the view index mapping, applies the row filter (if any).
     */
    public void sort() {

        fireSortOrderChanged();

        int[] oldViewToModelIndices = toModelIndices(sortRows);

        // unsorted: only apply the row filter
        if (getSortOrder() == SortOrder.UNSORTED) {

            applyFilter();
            fireRowSorterChanged(oldViewToModelIndices, RowSorterEvent.SortEventType.SORTED);
            return;
        }

        if (getRowFilter() != null) {
            applyFilter();
        } else {
            resetViewIndices(getModel().getRowCount());
            resizeSortRows(getModel().getRowCount());
        }

        // rebuild sorted rows into an array
        Arrays.sort(sortRows);

        // now that we have sorted the rows, we sync view indices map
        rebuildViewIndices(false);

        fireRowSorterChanged(oldViewToModelIndices, RowSorterEvent.SortEventType.SORTED);
    }

    /**
     * Reallocates {@link #viewToModel} with an identity mapping unless it
     * already has {@code rowCount} entries, in which case it is left as is.
     */
    private void resetViewIndices(int rowCount) {
        if (viewToModel != null && viewToModel.length == rowCount) {
            return;
        }
        viewToModel = new int[rowCount];

        for (int i = 0; i < rowCount; i++) {
            viewToModel[i] = i;
        }
    }

    /**
     * Makes sure that {@link #sortRows} has the right length and each of the rows
     * points to the corresponding model row.
     *
     * <p>
     * In other words, after this method is called, {@code k}-entry contains the
     * {@code SortRow} object with the modelRow field set to {@code k}.
     *
     * <p>
     * Existing {@code SortRow} objects, if any, are reused.
     */
    private void resizeSortRows(int rowCount) {
        int first = 0;
        if (sortRows != null) {
            first = Math.min(rowCount, sortRows.length);
            if (sortRows.length != rowCount) {
                SortRow[] oldSortRows = sortRows;
                sortRows = new SortRow[rowCount];
                System.arraycopy(oldSortRows, 0, sortRows, 0, first);
            }
        } else {
            sortRows = new SortRow[rowCount];
        }

        for (int i = 0; i < first; i++) {
            sortRows[i].modelRow = i;
        }

        for (int i = first; i < rowCount; i++) {
            sortRows[i] = new SortRow(this, i);
        }
    }

    /**
     * Sets up entries in {@link #viewToModel} so that it maps model row indices
     * into view row indices. In other words, {@code viewToModel[sortRows[k].modelRow]}
     * is set to {@code k}.
     *
     * <p>
     * If {@code forceReset} is set to {@code true}, then all entries are set to -1
     * first, so that rows not present in {@link #sortRows} are marked as unused.
     *
     * @param forceReset if {@code true}, all the values are initialized to -1.
     */
    private void rebuildViewIndices(boolean forceReset) {
        if (forceReset) {
            for (int i = viewToModel.length - 1; i >= 0; i--) {
                viewToModel[i] = -1;
            }
        }

        for (int i = sortRows.length - 1; i >= 0; i--) {
            viewToModel[sortRows[i].modelRow] = i;
        }
    }

    /**
     * Applies row filter to {@link #viewToModel} and {@link #sortRows}.
     */
    private void applyFilter() {
        int rowCount = getModel().getRowCount();
        int offset = 0;

        resetViewIndices(rowCount);

        for (int i = 0; i < rowCount; i++) {
            if (!passesFilter(i)) {
                viewToModel[i] = -1;
                offset++;
            } else {
                viewToModel[i] = i - offset;
            }
        }

        rowCount -= offset;
        resizeSortRows(rowCount);
        
        // add views into sortRows
        int viewRowIndex = 0;
        for (int i = 0; i < viewToModel.length; i++) {
            if (viewToModel[i] != -1) {
                sortRows[viewRowIndex++].modelRow = i;
            }
        }
    }

    /**
     * Returns whether the row specified at {@code viewRowIndex} is accepted by
     * the row filter.
     */
    public boolean checkIfViewRowIsFiltered(int viewRowIndex) {
        int index = convertRowIndexToModel(viewRowIndex);
        return passesFilter(index);
    }

    /**
     * Returns whether the row specified at {@code modelRowIndex} is accepted by
     * the row filter.
     */
    public boolean checkIfModelRowIsFiltered(int modelRowIndex) {
        return passesFilter(modelRowIndex);
    }

    /**
     *
     * @param rowIndex must be model row index
     */
    private boolean passesFilter(int rowIndex) {
        TableRowFilter filter = getRowFilter();
        if (filter == null) {
            return true;
        }

        return filter.include(getRowEntry(rowIndex));
    }

    /**
     * @param rowIndex row index of the model which will be encapsulated
     */
    private TableRowFilter.RowEntry getRowEntry(int rowIndex) {
        if (rowEntry == null) {
            rowEntry = new ModelRowEntry();
        }
        rowEntry.rowIndex = rowIndex;
        return rowEntry;
    }

    private int[] toModelIndices(SortRow[] rows) {
        if (rows == null) {
            return new int[0];
        }
        int[] indices = new int[rows.length];

        for (int i = 0; i < rows.length; i++)
            indices[i] = rows[i].modelRow;
        return indices;
    }

    /**
     * Compares two rows and determines ordering.
     *
     * <p>
     * This method must be called with two model row indices.
     *
     * <p>
     * When the column's comparator is a {@link Collator}, the string
     * representations of the two cells are compared; otherwise the cells
     * themselves are passed to the comparator.
     *
     * <p>
     * {@code null} gets sorted before anything else; two {@code null} cells
     * are considered equal.
     *
     * <p>
     * The result is negated when the sort order is {@code DESCENDING}.
     *
     * <p>
     * When the sort order is {@code UNSORTED} or the values are equal,
     * <code>firstRow - secondRow</code> is returned to keep the order of
     * the model.
     */
    private int compareRows(int firstRow, int secondRow) {
        int col = getSortColumn();
        SortOrder order = getSortOrder();
        int result = 0;

        if (order == SortOrder.UNSORTED || col < 0) {
            return firstRow - secondRow;
        }

        Object valueA = getModel().getValueAt(firstRow, col);
        Object valueB = getModel().getValueAt(secondRow, col);

        if (valueA == null && valueB == null) {
            result = 0;
        } else if (valueA == null) {
            result = -1;
        } else if (valueB == null) {
            result = 1;
        } else {
            Comparator c = getComparator(col);
            if (c instanceof Collator) {

                // use Collator here
                String a = String.valueOf(valueA);
                String b = String.valueOf(valueB);
                result = c.compare(a, b);

            } else {
                result = c.compare(valueA, valueB);
            }
        }

        if (order == SortOrder.DESCENDING) {
            // descending
            result *= -1;
        }

        if (result != 0)
            return result;

        // Elements that have the same value will be further sorted by their
        // original order in the model.
        return firstRow - secondRow;
    }

    /**
     * Returns the column index of the column currently being sorted. Returns
     * {@code -1} if the column is not sorted. You can also query
     * {@link #getSortOrder} to make a determination if the column is or isn't
     * sorted.
     */
    public int getSortColumn() {
        return sortColumn;
    }

    /**
     * Sets the sort column. The rows are not sorted again by this method.
     */
    public void setSortColumn(int column) {
        sortColumn = column;
    }

    /**
     * Sets the sort column and order and sorts the rows.
     *
     * <p>
     * You can specify {@code SortOrder.UNSORTED} to unsort.
     */
    public void setSortColumn(int sortColumn, SortOrder sortOrder) {
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        sort();
    }

    /**
     * Returns the sort order. If {@code UNSORTED}, the same order from the model is used. 
     */
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Specify whether or not the specified column can be sorted.
     * By default, ALL columns are sortable.
     */
    public void setSortable(int column, boolean sortable) {
        if (this.sortable == null) {
            this.sortable = allSortable(model);
        }
        this.sortable[column] = sortable;
    }

    /**
     * Returns whether or not the specified column can be sorted.
     */
    public boolean isSortable(int column) {
        if (sortable == null) {
            sortable = allSortable(model);
        }
        return sortable[column];
    }

    /**
     * Sets {@link Comparator} to use to compare elements in the specified column.
     *
     * @param comparator If non-{@code null} then the specified comparator is used.
     * If {@code null}, then the comparator that would be used otherwise takes over.
     */
    public void setComparator(int column, Comparator comparator) {
        checkColumnIndex(column);
        if (this.comparators == null) {
            this.comparators = new Comparator[getModel().getColumnCount()];
        }
        this.comparators[column] = comparator;
    }

    /**
     * @return returns the {@code Comparator} used to compare elements in the column
     */
    public Comparator getComparator(int column) {
        if (comparators != null && this.comparators[column] != null) {
            return comparators[column];
        }

        Class columnClass = getModel().getColumnClass(column);
        if (collatorColumnClass == null) {
            collatorColumnClass = lookupClass(encodedStrings[3]);
        }
        if (columnClass == collatorColumnClass) {
            return Collator.getInstance();
        }

        if (naturalOrderColumnClass == null) {
            naturalOrderColumnClass = lookupClass(encodedStrings[2]);
        }
        if (naturalOrderColumnClass.isAssignableFrom(columnClass)) {
            return naturalOrder;
        }

        return Collator.getInstance();
    }

    /**
     * Converts the specified index in the model space to view space.
     */
    public int convertRowIndexToView(int modelRowIndex) {
        int[] indexMap = viewToModel;
        if (indexMap == null) {
            if (modelRowIndex < 0 || modelRowIndex >= getModel().getRowCount()) {
                throw new IndexOutOfBoundsException(encodedStrings[4]);
            }
            return modelRowIndex;
        }
        return indexMap[modelRowIndex];
    }

    /**
     * Converts the specified index in the view space to model space.
     */
    public int convertRowIndexToModel(int viewRowIndex) {
        SortRow[] indexMap = sortRows;
        if (indexMap == null) {
            if (viewRowIndex < 0 || viewRowIndex >= getModel().getRowCount()) {
                throw new IndexOutOfBoundsException(encodedStrings[4]);
            }
            return viewRowIndex;
        }
        return indexMap[viewRowIndex].modelRow;
    }

    public ITableModel getModel() {
        return model;
    }

    /**
     * Returns the number of rows after row filtering.
     *
     * @see #getModel
     */
    public int getViewRowCount() {
        if (sortRows != null)
            return sortRows.length;

        return getModel().getRowCount();
    }

    public int[] getViewToModelIndices() {
        return toModelIndices(sortRows);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    static Class lookupClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private class ModelRowEntry extends TableRowFilter.RowEntry {

        /**
         * row index in the model
         */
        int rowIndex;

        public int getValueCount() {
            return getModel().getColumnCount();
        }

        public Object getValue(int index) {
            return getModel().getValueAt(rowIndex, index);
        }

        public String getStringValue(int index) {
            Object v = getModel().getValueAt(rowIndex, index);
            if (v == null) {
                return "";
            }
            String s = v.toString();
            if (s == null) {
                return "";
            }

            return s;
        }

        public Integer getIdentifier() {
            return new Integer(rowIndex);
        }

        public ITableModel getModel() {
            return TableRowSorter.this.model;
        }
    }

    /**
     * Holder for an index into the underlying model. This class is
     * {@code Comparable} and sorting is based on the sort column of the
     * underlying model using the sort order of the sorter.
     */
    private static class SortRow implements Comparable, Serializable {
        private TableRowSorter sorter;

        /**
         * The row index in the model.
         */
        int modelRow;

        private static String mismatchMessage = decode("", new int[] {18, 58, 63, 58, 109});

        public SortRow(TableRowSorter sorter, int modelRow) {
            this.sorter = sorter;
            this.modelRow = modelRow;
        }

        public int compareTo(Object o) {
            if (o instanceof SortRow) {
                return sorter.compareRows(modelRow, ((SortRow) o).modelRow);
            }
            throw new IllegalStateException(mismatchMessage);
        }

        public int getIndex() {
            return this.modelRow;
        }
    }

    private static class NaturalComparator implements Comparator, Serializable {

        public int compare(Object o1, Object o2) {
            return ((Comparable) o1).compareTo(o2);
        }
    }

    static Class collatorColumnClass;
    static Class naturalOrderColumnClass;
}

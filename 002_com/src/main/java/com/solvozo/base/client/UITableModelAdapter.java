/*
 * Adapts a table to the Swing TableModel interface by answering every cell query from a TableCache
 * of CellValue entries, each holding a value and its editability. Cell data arrives in rectangular
 * blocks through setData, and size changes arrive through tableChanged. tableChanged tells the
 * server table listeners (the cache first) before the Swing listeners. Local edits go into the
 * cache at once and are recorded as dirty cells, and the adapter registers itself with the
 * session. flushDirtyData later sends those positions and values through invokeULC and clears
 * them. preInitializeState must run before any method that touches the cache, since the cache is
 * null until then.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class UITableModelAdapter extends UIProxy implements TableModel, IDirtyDataOwner, IHasChangedSource {
    private final List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();
    private final List<IServerTableModelListener> serverTableModelListeners = new ArrayList<IServerTableModelListener>();
    /**
     * A set, so editing the same cell several times yields one entry, and a flush sends the value
     * the cache holds at that moment.
     */
    private final Set<CellPosition> dirtyCells = new HashSet<CellPosition>();
    private final ChangedSupport changedSupport = new ChangedSupport();

    /**
     * Null until preInitializeState runs. Holds one CellValue per loaded cell.
     */
    private TableCache cache;

    /**
     * These counts are what Swing sees; only the setters and tableChanged update them, never
     * setData.
     */
    private int rowCount;
    private int columnCount;

    /**
     * Both arrays stay null until their setters run, and getColumnName and getColumnClass index
     * them without bounds checks.
     */
    private Class[] columnClasses;
    private String[] columnNames;

    // strings are stored XOR-encoded and decoded once at class initialization
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * XORs each char with one of five keys picked by index modulo 5, so the key pattern repeats
     * every five chars. Applying it twice restores the input. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected Object createBasicObject(Object[] params) {
        // The adapter itself serves as the proxied object.
        return this;
    }

    @Override
    public void addHasChangedListener(IChangedListener changeListener) {
        changedSupport.addChangedListener(changeListener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener changeListener) {
        changedSupport.removeChangedListener(changeListener);
    }

    @Override
    public IChangedListener[] getHasChangedListeners() {
        // The constant empty array serves only as a type hint; toArray allocates a right-sized
        // array when listeners exist.
        return changedSupport.getChangedListeners().toArray(IChangedListener.EMPTY_CHANGED_LISTENER_ARRAY);
    }
    
    protected void fireHasChangedEvent() {
        changedSupport.fireChanged();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // The cache is the first server listener added, so fireServerTableChanged always reaches
        // it before any listener added later.
        cache = new TableCache(STRINGS[5]);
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
     * Each class name is resolved once here through ClassUtilities.forName, so getColumnClass does
     * no lookup.
     */
    public void setColumnClasses(String[] columnClasses) {
        this.columnClasses = new Class[columnClasses.length];
        for (int i = 0; i < this.columnClasses.length; i++) {
            this.columnClasses[i] = ClassUtilities.forName(columnClasses[i]);
        }
    }

    /**
     * Index 0 of firstColAndRow is read as the first row and index 1 as the last row, both
     * inclusive. The two lists are flattened row by row over the given column indices. For rows
     * 3..4 and columns {1,5}, list entries 0..3 map to (3,1), (3,5), (4,1), (4,5), so each list
     * needs (lastRow-firstRow+1)*columns.length entries.
     */
    public void setData(int[] firstColAndRow, int[] columns, List<Object> dataValues, List<Boolean> editability) {
        // data is transferred for rectangular sections
        int firstRow = firstColAndRow[0];
        int lastRow = firstColAndRow[1];

        int index = 0;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = 0; column < columns.length; column++) {
                CellValue value = new CellValue(dataValues.get(index), editability.get(index).booleanValue());
                index++;
                cache.setValueAt(value, row, columns[column]);
            }
        }
        // With one column the update event names that column. Otherwise the two-row
        // TableModelEvent constructor marks every column of those rows as updated.
        if (columns.length == 1) {
            fireTableChanged(new TableModelEvent(this, firstRow, lastRow, columns[0]));
        } else {
            fireTableChanged(new TableModelEvent(this, firstRow, lastRow));
        }
    }

    public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
        // The counts are stored before any event fires, so listeners that call getRowCount see the
        // new size.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        
        TableModelEvent tableModelEvent = new TableModelEvent(this, firstRow, lastRow, column, type); 
        // Server listeners, including the cache, run first so the cache has adjusted before Swing
        // views call getValueAt.
        fireServerTableChanged(tableModelEvent);
        fireTableChanged(tableModelEvent);
    }

    public void requestData(int[] rows, int[] columns) {
        // Passes the wanted row and column indices through invokeULC. This method itself changes
        // no local state.
        invokeULC(STRINGS[2], new Object[] {rows, columns});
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
        // Cells that are not valid in the cache read as null, so a view shows them empty until
        // setData fills them.
        if (!cache.isValueAtValid(rowIndex, columnIndex)) {
            return null;
        }
        return ((CellValue) cache.getValueAt(rowIndex, columnIndex)).getValue();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // A cell not yet loaded is never editable.
        if (cache.isValueAtValid(rowIndex, columnIndex)) {
            return ((CellValue) cache.getValueAt(rowIndex, columnIndex)).isEditable();
        }
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The cell is marked dirty and the session registration happens before the cache changes.
        // Precondition: a CellValue must already exist at this position, because its editability
        // is copied into the replacement.
        dirtyCells.add(new CellPosition(rowIndex, columnIndex));
        getSession().addDirtyDataOwner(this);
        
        CellValue oldVal = (CellValue) cache.getValueAt(rowIndex, columnIndex);        
        CellValue val = new CellValue(value, oldVal.isEditable());
        cache.setValueAt(val, rowIndex, columnIndex);        
        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex, TableModelEvent.UPDATE));
        
        fireHasChangedEvent();
        fireModelUpdateULC();
    }

    @Override
    public void addTableModelListener(TableModelListener listener) {
        // A null listener is rejected through assertNotNull instead of being stored.
        AssertUtilities.assertNotNull(listener, STRINGS[1]);
        tableModelListeners.add(listener);
    }

    @Override
    public void removeTableModelListener(TableModelListener listener) {
        AssertUtilities.assertNotNull(listener, STRINGS[1]);
        tableModelListeners.remove(listener);
    }

    public TableModelListener[] getTableModelListeners() {
        return tableModelListeners.toArray(new TableModelListener[tableModelListeners.size()]);
    }

    protected void fireTableChanged(TableModelEvent event) {
        AssertUtilities.assertNotNull(event, STRINGS[3]);
        // Dispatch works on a copy, so a listener may add or remove listeners during tableChanged
        // without a ConcurrentModificationException.
        TableModelListener[] listeners = tableModelListeners.toArray(new TableModelListener[tableModelListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].tableChanged(event);
        }
    }

    @Override
    public void flushDirtyData() {
        // With no edits, no invokeULC call is made.
        if (dirtyCells.isEmpty()) {
            return;
        }

        int[] rows = new int[dirtyCells.size()];
        int[] columns = new int[dirtyCells.size()];
        Object[] values = new Object[dirtyCells.size()];

        int index = 0;
        // Fills three parallel arrays in the set's hash order, not the order of editing. Entry i
        // of rows, columns and values describes the same cell.
        for (final Iterator<CellPosition> iterator = dirtyCells.iterator(); iterator.hasNext();) {
            final CellPosition cellPosition = iterator.next();
            final CellValue cellValue = (CellValue) cache.getValueAt(cellPosition.getRowIndex(), cellPosition.getColumnIndex());
            rows[index] = cellPosition.getRowIndex();
            columns[index] = cellPosition.getColumnIndex();
            values[index] = cellValue.getValue();
            index++;
        }
        invokeULC(STRINGS[4], new Object[] { rows, columns, values });
        // Clearing happens only after invokeULC returns, so if that call throws, the cells stay
        // dirty for the next flush.
        dirtyCells.clear();
    }

    public boolean isValueUpToDate(int rowIndex, int columnIndex) {
        return cache.isValueAtValid(rowIndex, columnIndex);
    }

    /**
     * The caller's buffer is handed straight to the cache, which decides the returned array.
     */
    public int[] getInvalidRowRange(int startRow, int endRow, int[] buffer) {
        return cache.getInvalidRowRange(startRow, endRow, buffer);
    }

    public int[] getInvalidColumns(int startColumn, int endColumn, int[] buffer) {
        return cache.getInvalidColumns(startColumn, endColumn, buffer);
    }

    public void addServerTableModelListener(IServerTableModelListener listener) {
        AssertUtilities.assertNotNull(listener, STRINGS[0]);
        serverTableModelListeners.add(listener);
    }

    public void removeServerTableModelListener(IServerTableModelListener listener) {
        AssertUtilities.assertNotNull(listener, STRINGS[0]);
        serverTableModelListeners.remove(listener);
    }

    public IServerTableModelListener[] getServerTableModelListeners() {
        return serverTableModelListeners.toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
    }

    protected void fireServerTableChanged(TableModelEvent event) {
        AssertUtilities.assertNotNull(event, STRINGS[3]);
        IServerTableModelListener[] listeners = serverTableModelListeners.toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].serverTableChanged(event);
        }
    }

    /**
     * An immutable pair. Edits replace the whole entry in the cache instead of changing it.
     */
    private static class CellValue {
        private final Object value;
        private final boolean editable;

        public CellValue(final Object value, final boolean editable) {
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

    private static class CellPosition {
        private final int rowIndex;
        private final int columnIndex;

        public CellPosition(int rowIndex, int columnIndex) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        @Override
        public int hashCode() {
            // Row 5, column 2 gives 5 | (2 << 24) = 33554437. Positions that are equal under
            // equals always give the same hash.
            return rowIndex | (columnIndex << 24);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CellPosition) {
                CellPosition other = (CellPosition) obj;
                return other.columnIndex == columnIndex && other.rowIndex == rowIndex;
            }
            return false;
        }
    }
}

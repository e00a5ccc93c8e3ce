/*
 * A Swing TableModel whose cell contents live in a TableCache that a remote peer fills and
 * invalidates, while local edits are held back and sent in one batch. The peer pushes size changes
 * through tableChanged and cell blocks through setData. tableChanged notifies the server-side
 * listeners, including the cache itself, before the Swing listeners, so the cache is updated
 * before any view reads again. Local setValueAt calls record dirty cells and register the adapter
 * with the session; flushDirtyData later ships every dirty cell through invokeULC.
 * preInitializeState must run before any cell access, because tableCache stays null until it does.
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

    private static final String[] strings;

    @Override
    protected Object createBasicObject(Object[] param) {
        // The adapter itself is the basic object, so getBasicObject yields this same model.
        return this;
    }

    static {
        final String[] strings0 = new String[6];
        for (int n = 0; n < strings0.length; n++) {
            strings0[n] = decode("");
        }
        strings = strings0;
    }

    // reverses the XOR obfuscation applied to the string constants
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 5;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    /**
     * Row and column counts are set only by the setters or by tableChanged; they are not derived
     * from what the cache holds.
     */
    private int columnCount;

    private int rowCount;

    /**
     * Filled by setColumnClasses; its length follows the given names, not columnCount.
     */
    private Class[] columnClasses;

    private String[] columnNames;

    private TableCache tableCache;

    private final List<TableModelListener> tableModelListeners;

    private final List<IServerTableModelListener> serverTableModelListeners;

    private final ChangedSupport changeSupport;

    /**
     * The cache entry for one cell: the value paired with its editable flag, so both arrive
     * together in setData.
     */
    private static class CellValue {

        private final Object value;

        private final boolean editable;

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

    /**
     * The key for dirtyCells; equals compares both indices.
     */
    private static class CellIndex {

        private final int rowIndex;

        private final int columnIndex;

        public CellIndex(int rowIndex, int columnIndex) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        public int hashCode() {
            // Packs the row into the low bits and the column from bit 24 up, e.g. row 5, column 2
            // gives 5 | 33554432 = 33554437; overlap for very large rows only causes hash
            // collisions, since equals still decides.
            return rowIndex | columnIndex << 24;
        }

        public boolean equals(Object obj) {
            if (obj instanceof CellIndex) {
                CellIndex index = (CellIndex)obj;
                return index.columnIndex == columnIndex && index.rowIndex == rowIndex;
            }
            return false;
        }

    }

    /**
     * A set, so editing the same cell repeatedly before a flush sends it once, with the value
     * current at flush time.
     */
    private final Set<CellIndex> dirtyCells;

    public UITableModelAdapter() {
        tableModelListeners = new ArrayList<TableModelListener>();

        changeSupport = new ChangedSupport();

        serverTableModelListeners = new ArrayList<IServerTableModelListener>();

        dirtyCells = new HashSet<CellIndex>();
    }

    public void addHasChangedListener(IChangedListener changedListener) {
        changeSupport.addChangedListener(changedListener);
    }

    public void removeHasChangedListener(IChangedListener changedListener) {
        changeSupport.removeChangedListener(changedListener);
    }

    public List<IChangedListener> getHasChangedListeners() {
        return changeSupport.getChangedListeners();
    }

    protected void fireHasChangedEvent() {
        changeSupport.fireChanged();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // The cache is created here and registered as a server listener, so every tableChanged
        // event reaches it before the Swing listeners.
        tableCache = new TableCache(strings[1]);
        addServerTableModelListener(tableCache);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnNames(String[] names) {
        columnNames = names;
    }

    public void setColumnClasses(String[] classNames) {
        columnClasses = new Class[classNames.length];
        for (int i = 0; i < columnClasses.length; i++) {
            columnClasses[i] = ClassUtilities.forName(classNames[i]);
        }
    }

    /**
     * rowIndices is an inclusive range given as two elements, while columnIndices lists the
     * columns explicitly; values and editable are flattened row by row, e.g. rows {3,4} and
     * columns {0,2} map entries 0..3 to (3,0), (3,2), (4,0), (4,2).
     */
    public void setData(int[] rowIndices, int[] columnIndices, List<Object> values, List<Boolean> editable) {
        int index = 0;
        for (int row = rowIndices[0]; row <= rowIndices[1]; row++) {
            for (int column = 0; column < columnIndices.length; column++) {
                CellValue value = new CellValue(values.get(index), editable.get(index).booleanValue());
                index++;
                tableCache.setValueAt(value, row, columnIndices[column]);
            }
        }

        // With a single column the event names that column; otherwise it covers all columns of the
        // row range.
        if (columnIndices.length == 1) {
            fireTableChanged(new TableModelEvent(this, rowIndices[0], rowIndices[1], columnIndices[0]));
        } else {
            fireTableChanged(new TableModelEvent(this, rowIndices[0], rowIndices[1]));
        }
    }

    /**
     * The counts are stored before any event is fired, so listeners that query getRowCount or
     * getColumnCount see the new size.
     */
    public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        TableModelEvent e = new TableModelEvent(this, firstRow, lastRow, column, type);
        fireServerTableChanged(e);
        fireTableChanged(e);
    }

    /**
     * Only forwards the request over invokeULC; the cache is not touched here.
     */
    public void requestData(int[] rowIndices, int[] columnIndices) {
        invokeULC(strings[5], new Object[] { rowIndices, columnIndices });
    }

    /*================================================================
     * Implementation of the TableModel interface
     *================================================================*/

    @Override
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Cells not yet valid in the cache read as null rather than triggering a request.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableCache.isValueAtValid(rowIndex, columnIndex) ? ((CellValue)tableCache.getValueAt(rowIndex, columnIndex))
                .getValue() : null;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    /**
     * A cell that has not been loaded counts as not editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return tableCache.isValueAtValid(rowIndex, columnIndex)
                && ((CellValue)tableCache.getValueAt(rowIndex, columnIndex)).isEditable();
    }

    /**
     * Expects the cell to be present in the cache, since its old CellValue supplies the editable
     * flag for the new one.
     */
    public void setValueAt(Object value, int row, int column) {
        dirtyCells.add(new CellIndex(row, column));
        // Registering with the session is what later causes flushDirtyData to be called.
        getSession().addDirtyDataOwner(this);
        CellValue oldValue = (CellValue)tableCache.getValueAt(row, column);
        CellValue newValue = new CellValue(value, oldValue.isEditable());
        tableCache.setValueAt(newValue, row, column);
        fireTableChanged(new TableModelEvent(this, row, row, column, TableModelEvent.UPDATE));
        fireHasChangedEvent();

        fireModelUpdateULC();
    }

    public void addTableModelListener(TableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[4]);
        tableModelListeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[4]);
        tableModelListeners.remove(l);
    }

    public TableModelListener[] getTableModelListeners() {
        return tableModelListeners.toArray(new TableModelListener[tableModelListeners.size()]);
    }

    protected void fireTableChanged(TableModelEvent event) {
        AssertUtilities.assertNotNull(event, strings[3]);
        // The listener list is copied into an array first, so a listener may add or remove
        // listeners during dispatch without disturbing the loop.
        final TableModelListener[] localListeners = tableModelListeners
            .toArray(new TableModelListener[tableModelListeners.size()]);
        for (int i = 0; i < localListeners.length; i++) {
            localListeners[i].tableChanged(event);
        }
    }

    /**
     * With nothing dirty, no call is made at all.
     */
    public void flushDirtyData() {
        if (dirtyCells.isEmpty()) {
            return;
        } else {
            // Three parallel arrays with one entry per dirty cell, in the set's iteration order;
            // the values are read from the cache now, so only the latest edit is sent.
            int[] rowIndices = new int[dirtyCells.size()];
            int[] columnIndices = new int[dirtyCells.size()];
            Object[] values = new Object[dirtyCells.size()];

            int index = 0;
            for (Iterator<CellIndex> iterator = dirtyCells.iterator(); iterator.hasNext();) {
                CellIndex cellIndex = iterator.next();
                CellValue value = (CellValue)tableCache.getValueAt(cellIndex.getRowIndex(), cellIndex
                    .getColumnIndex());
                rowIndices[index] = cellIndex.getRowIndex();
                columnIndices[index] = cellIndex.getColumnIndex();
                values[index] = value.getValue();
                index++;
            }
            invokeULC(strings[0], new Object[] { rowIndices, columnIndices, values });
            // Cleared only after the call, so the same cells are not sent again on the next flush.
            dirtyCells.clear();
        }
    }

    public boolean isValueUpToDate(int row, int column) {
        return tableCache.isValueAtValid(row, column);
    }

    /**
     * Both range queries are answered entirely by the cache.
     */
    public int[] getInvalidRowRange(int firstRow, int lastRow, int[] columnIndices) {
        return tableCache.getInvalidRowRange(firstRow, lastRow, columnIndices);
    }

    public int[] getInvalidColumns(int firstColumn, int lastColumn, int[] rowIndices) {
        return tableCache.getInvalidColumns(firstColumn, lastColumn, rowIndices);
    }

    public void addServerTableModelListener(IServerTableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[2]);
        serverTableModelListeners.add(l);
    }

    public void removeServerTableModelListener(IServerTableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[2]);
        serverTableModelListeners.remove(l);
    }

    public IServerTableModelListener[] getServerTableModelListeners() {
        return serverTableModelListeners.toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
    }

    protected void fireServerTableChanged(TableModelEvent event) {
        AssertUtilities.assertNotNull(event, strings[3]);
        // Dispatch works on a copy of the list, for the same reason as in fireTableChanged.
        final IServerTableModelListener[] localListeners = serverTableModelListeners
            .toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
        for (int i = 0; i < localListeners.length; i++) {
            localListeners[i].serverTableChanged(event);
        }
    }

}

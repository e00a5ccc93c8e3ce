/*
 * Presents a table held on the remote side as a Swing TableModel on the client, with cell values
 * and their editable flags kept in a TableCache that preInitializeState creates. Row and column
 * counts and column metadata are set through the setters and tableChanged, and reads go to the
 * cache, which gives null or not-editable for cells that are not yet valid. setData fills a block
 * of cells and notifies the Swing listeners, while tableChanged notifies the server listeners, the
 * cache among them, before the Swing listeners. Edits made through setValueAt are stored locally
 * and marked dirty, and flushDirtyData later sends all of them in one invokeULC call.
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
     * Swing listeners, server-side listeners and has-changed listeners are kept in separate lists,
     * and each list is fired through its own method.
     */
    private List tableModelListeners = new ArrayList();
    private List serverTableModelListeners = new ArrayList();
    private List hasChangedListeners = new ArrayList();
    
    private int columnCount;
    private int rowCount;
    private Class[] columnClasses;
    private String[] columnNames;
    
    private TableCache tableCache;

    /**
     * Holds CellIndex keys, so editing the same cell several times records it only once before the
     * next flush.
     */
    private Set dirtyCells = new HashSet();

    
    public UITableModelAdapter() {
        super();
    }
    
    /**
     * The adapter itself serves as the basic object, so the proxy and the model are one instance.
     */
    protected Object createBasicObject(Object[] initialArgs) {
        return this;
    }

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedListeners.add(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedListeners.remove(listener);
	}
	
	private void notifyHasChangedListeners() {
		// The listeners are copied to an array first, so a listener can add or remove listeners
		// during the callback without disturbing the loop.
		IChangedListener[] listeners = (IChangedListener[]) hasChangedListeners.toArray(new IChangedListener[hasChangedListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
		}
	}
    protected void preInitializeState() {
        super.preInitializeState();
        
        // The cache must exist before any read or write, and it is added as a server listener so
        // it sees every tableChanged event.
        tableCache = new TableCache();
        addServerTableModelListener(tableCache);
    }

    public int getRowCount() {
        return rowCount;
    }
    
    public int getColumnCount() {
        return columnCount;
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A cell that has not been delivered or has been invalidated reads as null rather than as
        // a stale value.
        if (!tableCache.isValueAtValid(rowIndex, columnIndex)) {
            return null;
        }
        
        CellValue value = (CellValue) tableCache.getValueAt(rowIndex, columnIndex);
        return value.getValue();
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
    
    public void setColumnClasses(String[] columnClasses) {
        // The new array is assigned before the names are resolved, so a failure part-way leaves
        // the later entries null.
        this.columnClasses = new Class[columnClasses.length];
        for (int i = 0; i < this.columnClasses.length; i++) {
            try {
                this.columnClasses[i] = ClassUtilities.forName(columnClasses[i]);
            }
            catch (ClassNotFoundException e) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[1] + columnClasses[i], e);
            }
        }
    }
    
    /**
     * The values and editable lists are flat and ordered row by row. For example, rowRange {2,3}
     * with columns {0,4} uses entries 0 to 3 for cells (2,0), (2,4), (3,0) and (3,4). The row
     * range is inclusive, and the editable list must hold Boolean objects.
     */
    public void setData(int[] rowRange, int[] columns, List values, List editable) {
        int rowIndex = rowRange[0];
        int lastRow = rowRange[1];
        int valueIndex = 0;
        while (rowIndex<=lastRow) {
            for (int valueIndex2 = 0; valueIndex2 < columns.length; valueIndex2++) {
                CellValue cellValue = new CellValue(values.get(valueIndex), (Boolean) editable.get(valueIndex));
                tableCache.setValueAt(cellValue, rowIndex, columns[valueIndex2]);
                valueIndex++;
            }
            rowIndex++;
        }
        // One event spans the whole inclusive row range and does not name a column.
        fireTableModelListeners(new TableModelEvent(this, rowRange[0], rowRange[1]));
    }
    
    /**
     * The stored counts are replaced before the event is fired, so listeners that query
     * getRowCount or getColumnCount see the new size.
     */
    public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        TableModelEvent tableModelEvent = new TableModelEvent(this, firstRow, lastRow, column, type);
        // Server listeners, including the cache, handle the event before the Swing listeners are
        // told, so the cache has reacted by the time a view queries values.
        fireServerTableModelListeners(tableModelEvent);
        fireTableModelListeners(tableModelEvent);
    }

    public void requestData(int[] rows, int[] columns) {
		// Sends the requested row and column indices through invokeULC under the first string
		// table entry.
		invokeULC(stringTable[0], new Object[]{rows, columns});
    }
    
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    public String getColumnName(int columnIndex) {
        // setColumnNames must have been called first, and the index must lie within the array
        // given there.
        return columnNames[columnIndex];
    }
    
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Cells that are not valid in the cache are never editable, whatever flag they held
        // before.
        boolean valueAtValid = tableCache.isValueAtValid(rowIndex, columnIndex);
        if (valueAtValid) {
            CellValue value = (CellValue) tableCache.getValueAt(rowIndex, columnIndex);
            return value.isEditable();
        }
        return false;
    }


    /**
     * Both classes are loaded lazily on first use through loadClass, using string table entries 3
     * and 2.
     */
    static Class conversionSourceClass;
    static Class skippedColumnClass;
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Class columnClass = getColumnClass(columnIndex);
        if (aValue != null) {
            // Convert a string value through the column class's one-argument constructor;
            // a failed conversion stores null.
            if ((columnClass != (conversionSourceClass != null ? conversionSourceClass : (conversionSourceClass = loadClass(stringTable[3])))) && (columnClass != (skippedColumnClass != null ? skippedColumnClass : (skippedColumnClass = loadClass(stringTable[2])))) && (aValue instanceof String)) {
                try {
                    Constructor constructor = columnClass.getConstructor(new Class[] { (conversionSourceClass != null ? conversionSourceClass : (conversionSourceClass = loadClass(stringTable[3]))) });
                    aValue = constructor.newInstance(new Object[] { aValue });
                } 
                catch (Exception e) {
                    aValue = null;
                }
            }
        }
        
        // The cell is recorded as dirty and the adapter registers itself with the session, which
        // lets the session later call flushDirtyData.
        dirtyCells.add(new CellIndex(rowIndex, columnIndex));
        getSession().addDirtyDataOwner(this)
        ;
        CellValue oldCellValue = (CellValue) tableCache.getValueAt(rowIndex, columnIndex);
        // Only the value changes, and the cell keeps the editable flag it already had in the
        // cache.
        CellValue newCellValue = new CellValue(aValue, oldCellValue.isEditable());
        tableCache.setValueAt(newCellValue, rowIndex, columnIndex);
        
        // Listeners are notified in this order: a single-cell UPDATE event for the Swing
        // listeners, then the has-changed listeners, then the model update.
        fireTableModelListeners(new TableModelEvent(this, rowIndex, rowIndex, columnIndex, TableModelEvent.UPDATE));
        
        notifyHasChangedListeners();
        
        fireModelUpdateULC();
    }

    public void addTableModelListener(TableModelListener l) {
        tableModelListeners.add(l);
    }
    
    public void removeTableModelListener(TableModelListener l) {
        tableModelListeners.remove(l);
    }
    
    private void fireTableModelListeners(TableModelEvent tme) {
        TableModelListener[] listeners = (TableModelListener[]) tableModelListeners.toArray(new TableModelListener[tableModelListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].tableChanged(tme);
        }
    }
    
    public void flushDirtyData() {
        // With no dirty cells, nothing is sent.
        if (dirtyCells.isEmpty()) {
            return;
        }
        
        // Builds three parallel arrays in the set's iteration order. Values are read from the
        // cache at flush time, so a cell edited twice sends only its latest value.
        int [] rowIndices = new int[dirtyCells.size()];
        int [] columnIndices = new int[dirtyCells.size()];
        Object [] values = new Object[dirtyCells.size()];
        
        int dataIndex = 0;
        
        for (Iterator i = dirtyCells.iterator(); i.hasNext();) {
            CellIndex cellIndex = (CellIndex) i.next();
            
            CellValue cellValue = (CellValue) tableCache.getValueAt(cellIndex.getRowIndex(), cellIndex.getColumnIndex());

            rowIndices[dataIndex] = cellIndex.getRowIndex();
            columnIndices[dataIndex] = cellIndex.getColumnIndex();
            values[dataIndex] = cellValue.getValue();

            dataIndex++;
        }
        
        invokeULC(stringTable[4], new Object[]{rowIndices, columnIndices, values});

        // The set is cleared only after the call has been made, so if invokeULC throws, the cells
        // stay dirty.
        dirtyCells.clear();
    }

    public boolean isValueUpToDate(int row, int column) {
        return tableCache.isValueAtValid(row, column);
    }

    public int[] getInvalidRowRange(int firstRow, int lastRow, int[] columns) {
        return tableCache.getInvalidRowRange(firstRow, lastRow, columns);
    }

    public int[] getInvalidColumns(int firstColumn, int lastColumn, int[] rows) {
        return tableCache.getInvalidColumns(firstColumn, lastColumn, rows);
    }

    public void addServerTableModelListener(IServerTableModelListener l) {
        serverTableModelListeners.add(l);
    }

    public void removeServerTableModelListener(IServerTableModelListener l) {
        serverTableModelListeners.remove(l);
    }
    
    private void fireServerTableModelListeners(TableModelEvent tme) {
        IServerTableModelListener[] listeners = (IServerTableModelListener[]) serverTableModelListeners.toArray(new IServerTableModelListener[serverTableModelListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].serverTableChanged(tme);
        }
    }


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

    private static class CellIndex {
        public int fRowIndex;
        public int fColumnIndex;

        public CellIndex(int rowIndex, int columnIndex) {
            fRowIndex = rowIndex;
            fColumnIndex = columnIndex;
        }

        public int getRowIndex() {
            return fRowIndex;
        }

        public int getColumnIndex() {
            return fColumnIndex;
        }

        public int hashCode() {
            // The column is shifted into the high bits. For example, row 3 and column 1 give 3 |
            // 16777216 = 16777219, and equal cells always give equal hashes, as equals requires.
            return fRowIndex | (fColumnIndex << 24);
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof CellIndex)) {
                return false;
            }

            CellIndex index = (CellIndex) obj;
            return (index.fColumnIndex == fColumnIndex) && (index.fRowIndex == fRowIndex);
        }
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error that carries the original exception as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);        
        }
    }



private static String[] stringTable;

static {
  // Each table entry is produced by passing a literal through decode once, when the class
  // initializes.
  final String[] strings = new String[5];
  strings[0] = decode("");
  strings[1] = decode("");
  strings[2] = decode("");
  strings[3] = decode("");
  strings[4] = decode("");
  stringTable = strings;
}

// Reverses the XOR encoding of the string constants.
private static String decode(String encoded) {
  // The key repeats every five characters. For example, the character at index 7 uses the key for
  // i % 5 = 2, which is 99, and the result is interned.
  char[] chars = encoded.toCharArray();
  for (int i = 0; i < chars.length; i++) {
    int key;
    switch (i % 5) {
      case 0:
        key = 123;
        break;
      case 1:
        key = 125;
        break;
      case 2:
        key = 99;
        break;
      case 3:
        key = 44;
        break;
      default:
        key = 105;
        break;
    }
    chars[i] = (char) (chars[i] ^ key);
  }
  return new String(chars).intern();
}
}

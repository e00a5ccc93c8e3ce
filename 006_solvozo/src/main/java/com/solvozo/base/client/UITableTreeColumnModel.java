/*
 * Client-side proxy for a table tree's column model, built on a Swing DefaultTableColumnModel
 * through an adapter that wraps each TableColumn in a TableTreeColumn and re-sources Swing column
 * events. UITableTreeColumn proxies are registered in uiColumns, keyed by their TableTreeColumn,
 * so a view index can be mapped back to a proxy and its id. After initialization a
 * ColumnOrderHandler listens for column moves and, when the session flushes, sends the ids of all
 * columns in their current order. Moves go through a column model that keeps each column's
 * selection state attached to it.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeColumn;
import com.solvozo.base.client.tabletree.TableTreeColumnModel;
import com.solvozo.base.client.tabletree.TableTreeColumnModelEvent;
import com.solvozo.base.client.tabletree.TableTreeColumnModelListener;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UITableTreeColumnModel extends UIProxy {

    /**
     * 
     * This class is used to preserve the selection state during
     * column reorderings. 
     *
     */
    private static class SelectionKeepingColumnModel extends DefaultTableColumnModel {
        /**
         * Installed only while super.moveColumn runs, so it absorbs the selection edits the Swing
         * implementation makes during the move.
         */
        private ListSelectionModel tempSelectionModel;

        public SelectionKeepingColumnModel() {
            tempSelectionModel = new DefaultListSelectionModel();
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.table.DefaultTableColumnModel#moveColumn(int, int)
         */
        public void moveColumn(int columnIndex, int newIndex) {
            // The real selection model is swapped out so super.moveColumn edits only the temporary
            // one; isSelected is then read from the real model while it is still untouched, and
            // the model is adjusted once afterwards.
            final ListSelectionModel selectionModel = getSelectionModel();
            setSelectionModel(tempSelectionModel);
            super.moveColumn(columnIndex, newIndex);
            final boolean isSelected = selectionModel.isSelectedIndex(columnIndex);
            // Removing then inserting one index carries the selection state along: moving column 1
            // to 3 shifts columns 2 and 3 down one place, opens a slot at 3, and marks it selected
            // if column 1 was.
            selectionModel.removeIndexInterval(columnIndex, columnIndex);
            selectionModel.insertIndexInterval(newIndex, 1, true);
            if (isSelected) {
                selectionModel.addSelectionInterval(newIndex, newIndex);
            } else {
                selectionModel.removeSelectionInterval(newIndex, newIndex);
            }
            // Reinstalling the saved model makes it the one getSelectionModel returns again.
            setSelectionModel(selectionModel);
        }
    }
    
    /**
     * The Swing model behind this proxy is an adapter over SelectionKeepingColumnModel.
     */
    public class BasicTableTreeColumnModel extends UITableTreeColumnModel.TableTreeColumnModelAdapter  {
        public BasicTableTreeColumnModel() {
            super(new SelectionKeepingColumnModel());
        }
    }

    /** XOR-decodes a string constant with the given cyclic key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Presents a Swing TableColumnModel as a TableTreeColumnModel; most methods delegate directly,
     * while columns and listeners go through two maps so that the same wrapper object is returned
     * or removed each time.
     */
    public static class TableTreeColumnModelAdapter implements TableTreeColumnModel {

        private TableColumnModel columnModel;
        /**
         * Maps each TableColumn to the TableTreeColumn that wraps it.
         */
        private Map treeColumns;
        /**
         * Maps each TableTreeColumnModelListener to the ListenerAdapter registered with
         * columnModel, so removal can find that same adapter.
         */
        private Map listeners;
        
        private static final int[] KEY = { 13, 113, 121, 81, 25 };
        /**
         * Exception texts: index 0 is used for a duplicate listener, index 1 for a duplicate
         * column.
         */
        private static String[] messages = { decode("", KEY), decode("", KEY) };
        
        public TableTreeColumnModelAdapter(TableColumnModel columnModel) {
            this.columnModel = columnModel;
            treeColumns = new HashMap();
            listeners = new HashMap();
        }
        
        public TableColumnModel getTableColumnModel() {
            return columnModel;
        }
        
        /**
         * Forwards Swing column-model events to a tree listener with the outer adapter as the new
         * source; selection events are passed on as received.
         */
        private class ListenerAdapter implements TableColumnModelListener {
            
            private TableTreeColumnModelListener listener;
            
            public ListenerAdapter(TableTreeColumnModelListener listener) {
                this.listener = listener;
            }

            @Override
            public void columnAdded(TableColumnModelEvent e) {
                listener.columnAdded(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                listener.columnMarginChanged(new ChangeEvent(TableTreeColumnModelAdapter.this));
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
                listener.columnMoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                listener.columnRemoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
                listener.columnSelectionChanged(listSelectionEvent);
            }
        }

        @Override
        public void addColumn(TableTreeColumn column) {
            // A column whose TableColumn is already mapped is rejected before columnModel is
            // touched, so the map and the model stay in step.
            if (treeColumns.containsKey(column.getTableColumn())) {
                throw new com.solvozo.base.shared.internal.IllegalStateException(messages[1]);
            } else {
                treeColumns.put(column.getTableColumn(), column);
            }
            columnModel.addColumn(column.getTableColumn());
        }

        @Override
        public void addColumnModelListener(TableTreeColumnModelListener listener) {
            // A listener that is already registered is rejected the same way, before any second
            // adapter reaches columnModel.
            if (listeners.containsKey(listener)) {
                throw new com.solvozo.base.shared.internal.IllegalStateException(messages[0]);
            } else {
                listeners.put(listener, new ListenerAdapter(listener));
            }
            columnModel.addColumnModelListener((TableColumnModelListener)listeners.get(listener));
        }

        
        @Override
        public TableTreeColumn getColumn(int columnIndex) {
            TableColumn tableColumn = columnModel.getColumn(columnIndex);
            // Columns added to columnModel directly, without addColumn, get a wrapper on first
            // access that is then kept, so later calls return the same object.
            if (!treeColumns.containsKey(tableColumn)) {
                treeColumns.put(tableColumn, new TableTreeColumn(tableColumn));
            }
            return (TableTreeColumn)treeColumns.get(tableColumn);
        }

        
        @Override
        public int getColumnCount() {
            return columnModel.getColumnCount();
        }

        
        @Override
        public int getColumnIndex(Object columnIdentifier) {
            return columnModel.getColumnIndex(columnIdentifier);
        }

        
        @Override
        public int getColumnIndexAtX(int xPosition) {
            return columnModel.getColumnIndexAtX(xPosition);
        }

        
        @Override
        public int getColumnMargin() {
            return columnModel.getColumnMargin();
        }

        
        @Override
        public Enumeration getColumns() {
            return columnModel.getColumns();
        }

        
        @Override
        public boolean getColumnSelectionAllowed() {
            return columnModel.getColumnSelectionAllowed();
        }

        
        @Override
        public int getSelectedColumnCount() {
            return columnModel.getSelectedColumnCount();
        }

        
        @Override
        public int[] getSelectedColumns() {
            return columnModel.getSelectedColumns();
        }

        
        @Override
        public ListSelectionModel getSelectionModel() {
            return columnModel.getSelectionModel();
        }

        
        @Override
        public int getTotalColumnWidth() {
            return columnModel.getTotalColumnWidth();
        }

        
        @Override
        public void moveColumn(int columnIndex, int newIndex) {
            columnModel.moveColumn(columnIndex, newIndex);
        }

        
        @Override
        public void removeColumn(TableTreeColumn column) {
            columnModel.removeColumn(column.getTableColumn());
            // Dropping the mapping as well lets a later addColumn with the same TableColumn pass
            // the duplicate check.
            treeColumns.remove(column.getTableColumn());
        }
    
        
        @Override
        public void removeColumnModelListener(TableTreeColumnModelListener listener) {
            // Unknown listeners are ignored instead of raising an error, unlike the duplicate
            // check in addColumnModelListener.
            if (!listeners.containsKey(listener)) {
                return;
            }
            columnModel.removeColumnModelListener((TableColumnModelListener)listeners.get(listener));
            listeners.remove(listener);
        }

        
        @Override
        public void setColumnMargin(int newMargin) {
            columnModel.setColumnMargin(newMargin);
        }

        
        @Override
        public void setColumnSelectionAllowed(boolean flag) {
            columnModel.setColumnSelectionAllowed(flag);
        }

        @Override
        public void setSelectionModel(ListSelectionModel newModel) {
            columnModel.setSelectionModel(newModel);
        }
    }
    
    /**
     * Maps a TableTreeColumn to the UITableTreeColumn proxy that owns it; filled by addColumn and
     * read by getColumn.
     */
    private Map uiColumns;
    
    public UITableTreeColumnModel() {
        this.uiColumns = new HashMap();
    }
    
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicTableTreeColumnModel();
    }
    
    public BasicTableTreeColumnModel getBasicTableTreeColumnModel() {
        return (BasicTableTreeColumnModel)getBasicObject();
    }
    
    public void removeColumn(UITableTreeColumn column) {
        getBasicTableTreeColumnModel().removeColumn(column.getTableTreeColumn());
        uiColumns.remove(column.getTableTreeColumn());
    }
    
    public void addColumn(UITableTreeColumn column) {
        // The proxy is mapped before its column reaches the model, so listeners notified during
        // the add can already resolve it through getColumn.
        uiColumns.put(column.getTableTreeColumn(), column);
        getBasicTableTreeColumnModel().addColumn(column.getTableTreeColumn());
    }
    
    /**
     * Only columnMoved triggers a report; added, removed, margin and selection events leave the
     * order unsent.
     */
    protected class ColumnOrderHandler implements TableTreeColumnModelListener , IDirtyDataOwner  {
       
        /**
         * The key under which flushDirtyData sends the column order.
         */
        private static final String columnOrderKey = decode("", new int[] { 25, 5, 9, 114, 96 });
        
        @Override
        public void flushDirtyData() {
            // Builds the id of every column in current view order: columns with ids 7, 9 and 4,
            // after the last is dragged to the front, give [4, 7, 9].
            int[] result = new int[getBasicTableTreeColumnModel().getColumnCount()];
            for (int i = 0; i < result.length; i++) {
                result[i] = getColumnOid(i);
            }
            updateStateULC(columnOrderKey, result);
        }

        @Override
        public void columnAdded(TableTreeColumnModelEvent event) {
            
        }

        @Override
        public void columnMarginChanged(ChangeEvent changeEvent) {
        }

        @Override
        public void columnMoved(TableTreeColumnModelEvent event) {
            // Only registers for the next flush, so several moves before it are reported as one
            // final order.
            getSession().addDirtyDataOwner(this);
            
        }

        @Override
        public void columnRemoved(TableTreeColumnModelEvent event) {
            
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent event) {
        }     
    }
    
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // The handler is added after the base initialization, through an overridable factory so
        // that subclasses can supply their own.
        getBasicTableTreeColumnModel().addColumnModelListener(createColumnOrderHandler());
    }

    protected ColumnOrderHandler createColumnOrderHandler() {
        return new ColumnOrderHandler();
    }

    public int getColumnOid(int index) {
        return getColumn(index).getId();
    }
    
    public UITableTreeColumn getColumn(int index) {
        // Maps a view index to its TableTreeColumn through the adapter, then to the proxy that
        // addColumn registered for it.
        return (UITableTreeColumn)uiColumns.get(getBasicTableTreeColumnModel().getColumn(index));
    }
    
    public int getColumnCount() {
        return getBasicTableTreeColumnModel().getColumnCount();
    }
    
}

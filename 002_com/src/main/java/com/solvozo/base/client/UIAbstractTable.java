/*
 * Mirrors a server-driven table on a Swing JTable. Renderer, editor and header components pushed
 * in through setCellRendererComponents and its siblings are stored in three TableCache objects
 * keyed by row and column, and serverTableChanged drops the affected entries whenever the model
 * adapter reports a change. preInitializeState builds the caches and turns off the drop target and
 * automatic column creation. postInitializeState wires the click/Enter action handler, interaction
 * monitoring and the focus-driven editor stopper that dispose later tears down. setModel registers
 * this table and an editing canceller on the adapter, and setTransferHandler assembles drag and
 * drop. Dragging exports selected cells as tab- and newline-separated text, and dropping
 * highlights the target cell through temporary selection models.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.AbstractResetableIterator;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDTableData;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.shared.SortingState;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;

public abstract class UIAbstractTable extends UIComponent implements IServerTableModelListener
{
    /**
     * Shared marker instances that addDefaultRenderer and addDefaultEditor install for a column
     * class when the server supplies the component; the same objects serve every table.
     */
    public static final TableCellRenderer SERVER_SIDE_RENDERER = new NullTableCellRenderer();
    public static final TableCellEditor SERVER_SIDE_EDITOR = new NullTableCellEditor();
    /**
     * Row key used for header entries in fHeaderRendererComponentCache and for the event that
     * invalidates that cache.
     */
    public static final int HEADER_ROW = -1;

    protected UITableHeader fTableHeader;
    protected UITableModelAdapter fTableModelAdapter;
    private UITableColumnModel columnModel;

    protected TableCache fCellRendererComponentCache;
    protected TableCache fCellEditorComponentCache;
    protected TableCache fHeaderRendererComponentCache;
    protected UserInteractionMonitor fUserInteractionMonitor;

    private boolean dragEnabled;
    private UITransferHandlerAdapter transferHandlerAdapter;
    protected DragGestureRecognizer fDragGestureRecognizer;
    
    private StopCellEditorHandler stopCellEditorHandler;

    /**
     * Kept in a field so setModel can detach it from the previous adapter before attaching it to
     * the new one.
     */
    private TableModelListener tableModelEditingCanceller;
    
    protected boolean fFillsViewportHeight;
    
    /**
     * Starts as the fixed-size list view of the shared empty array, so it holds no states until
     * setSortingStates replaces it.
     */
    protected List<SortingState> fSortingStates = Arrays.asList(SortingState.SORTING_STATE_EMPTY_ARRAY);
    

    /**
     * The first branch invalidates the changed cells. The INSERT and DELETE branches then
     * invalidate every row whose index shifted, because cached components are keyed by row
     * position.
     */
    public void serverTableChanged(TableModelEvent pEvent)
    {
        // For a single-column event, each view column whose model index matches gets a copy of the
        // event rewritten to carry a column oid. That oid is looked up with the loop index i, and
        // it is what the caches key on.
        if (pEvent.getColumn() != TableModelEvent.ALL_COLUMNS) 
        {
            for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++)
            {
                if (getTable().getColumnModel().getColumn(i).getModelIndex() == pEvent.getColumn())
                {
                    TableModelEvent event = new TableModelEvent((TableModel)pEvent.getSource(), pEvent.getFirstRow(), pEvent.getLastRow(), getColumnOid(i), pEvent.getType());
                    fCellRendererComponentCache.serverTableChanged(event);
                    fCellEditorComponentCache.serverTableChanged(event);
                }
            }
        }
        else
        {
            fCellRendererComponentCache.serverTableChanged(pEvent);
            fCellEditorComponentCache.serverTableChanged(pEvent);
        }
        
        // Example: inserting rows 3–4 into a table that now has 10 rows re-issues an UPDATE for
        // rows 5–9 in every column, since their cached components now sit one position too high.
        if(pEvent.getType() == TableModelEvent.INSERT)
        {    
            for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++)
            {
                TableModelEvent event = new TableModelEvent((TableModel)pEvent.getSource(), pEvent.getLastRow() + 1, fTableModelAdapter.getRowCount() - 1, getColumnOid(i), TableModelEvent.UPDATE);
                fCellRendererComponentCache.serverTableChanged(event);
                fCellEditorComponentCache.serverTableChanged(event);
            }
        }
        // After a delete, everything from the first deleted row to the new last row moved up. With
        // rows 2–3 deleted from a table now holding 6 rows, rows 2–5 are invalidated per column.
        if(pEvent.getType() == TableModelEvent.DELETE)
        {
            for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++)
            {
                TableModelEvent event = new TableModelEvent((TableModel)pEvent.getSource(), pEvent.getFirstRow(), fTableModelAdapter.getRowCount() - 1, getColumnOid(i), TableModelEvent.UPDATE);
                fCellRendererComponentCache.serverTableChanged(event);
                fCellEditorComponentCache.serverTableChanged(event);
            }
        }
    }

    public int getColumnOid(int pModelIndex)
    {
        return getColumnModel().getColumnOid(pModelIndex);
    }

    public UITableColumn getUITableColumn(int pModelIndex)
    {
        return getColumnModel().getTableColumn(pModelIndex);
    }

    /**
     * Resolves each oid through the session registry and keeps the input order, one list entry per
     * oid, duplicates included.
     */
    protected List<UITableColumn> getTableColumns(int[] pColumnOids)
    {
        List<UITableColumn> list = new ArrayList<UITableColumn>();
        for (int columnOid : pColumnOids)
        {
            UITableColumn uiTableColumn = (UITableColumn)getSession().getRegistry().find(columnOid);
            list.add(uiTableColumn);
        }
        return list;
    }

    @Override
    protected void preInitializeState()
    {
        // The caches are created here because serverTableChanged and the set*Components methods
        // use them as soon as a model is attached.
        super.preInitializeState();
        fUserInteractionMonitor = createUserInteractionMonitor();
        fCellRendererComponentCache = createCellRendererComponentCache();
        fCellEditorComponentCache = createCellEditorComponentCache();
        fHeaderRendererComponentCache = createHeaderRendererComponentCache();
        // No drop target exists until setTransferHandler installs one, so drops are refused by
        // default.
        getTable().setDropTarget(null);
        // Stops the JTable from rebuilding its columns on setModel; columns come from the column
        // model set by setColumnModel instead.
        getTable().setAutoCreateColumnsFromModel(false);
    }

    protected UserInteractionMonitor createUserInteractionMonitor()
    {
        return new UserInteractionMonitor();
    }

    protected TableCache createCellRendererComponentCache()
    {
        return new TableCache(STRINGS[4]);
    }

    protected TableCache createCellEditorComponentCache()
    {
        return new TableCache(STRINGS[3]);
    }

    protected TableCache createHeaderRendererComponentCache()
    {
        return new TableCache(STRINGS[2]);
    }
    
    public void setSortingStates(List<SortingState> pSortingStates)
    {
        // A null list fails the assertion and the current states are kept.
        AssertUtilities.assertNotNull(pSortingStates, STRINGS[1]);
        fSortingStates = pSortingStates;
    }

    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
        // Gives keyboard navigation a defined starting row before any selection exists.
        getTable().getSelectionModel().setAnchorSelectionIndex(0);
        IActionMouseListener actionHandler = createActionHandler();
        getTable().addMouseListener(actionHandler);
        // The same handler reacts to mouse clicks and to the Enter key while the table has focus;
        // its should* methods decide whether the action fires.
        getTable().registerKeyboardAction(actionHandler, null, ComponentActionMouseListener.enterKeyStroke, JComponent.WHEN_FOCUSED);
        // Both selection models must be UIListSelectionModel instances, or these casts throw
        // ClassCastException.
        getUserInteractionMonitor().addUserInteractionListener((UIListSelectionModel)getTable().getSelectionModel());
        getUserInteractionMonitor().addUserInteractionListener((UIListSelectionModel)getTable().getColumnModel().getSelectionModel());
        // The monitor is given the registry object that wraps the basic column model, which is not
        // necessarily the same object that getColumnModel returns.
        UITableColumnModel uiTableCol = (UITableColumnModel) getSession().getRegistry().findByBasicObject(getColumnModel().getBasicTableColumnModel());
        getUserInteractionMonitor().addUserInteractionListener(uiTableCol);
        // Stops or cancels editing when keyboard focus leaves the table; dispose relies on this
        // handler having been created here.
        stopCellEditorHandler = new StopCellEditorHandler(getTable());
        stopCellEditorHandler.install();
        getUserInteractionMonitor().addMonitoredComponent(getTable());
    }

    @SuppressWarnings("deprecation")
    protected IActionMouseListener createActionHandler()
    {
        return new UIAbstractTable.ActionHandler();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        stopCellEditorHandler.dispose();
    }
    
    public UITableModelAdapter getModel()
    {
        return fTableModelAdapter;
    }
    
    public UITableColumnModel getColumnModel()
    {
        return columnModel;
    }
    
    protected UserInteractionMonitor getUserInteractionMonitor()
    {
        return fUserInteractionMonitor;
    }
    
    protected TableCache getHeaderRendererComponentCache()
    {
        return fHeaderRendererComponentCache;
    }

    protected TableCache getCellRendererComponentCache()
    {
        return fCellRendererComponentCache;
    }

    protected TableCache getCellEditorComponentCache()
    {
        return fCellEditorComponentCache;
    }
    
    protected DragGestureRecognizer getDragGestureRecognizer()
    {
        return fDragGestureRecognizer;
    }

    public JTable getTable()
    {
        return (JTable)getBasicObject();
    }

    public void scrollCellToVisible(int pRow, int pColumn)
    {
        // includeSpacing true makes the rectangle cover the intercell gaps, so the whole cell,
        // borders included, is scrolled into view.
        Rectangle resultRectangle = getTable().getCellRect(pRow, pColumn, true);
        if (resultRectangle != null)
        {
            getTable().scrollRectToVisible(resultRectangle);
        }
    }

    public void setColumnModel(UITableColumnModel pColumnModel)
    {
        AssertUtilities.assertNotNull(pColumnModel, STRINGS[0]);
        this.columnModel = pColumnModel;
    }
    
    // Repaint this table and its companion table header.
    private void repaintTableAndHeader()
    {
        getTable().revalidate();
        getTable().repaint();
        if (fTableHeader == null)
        {
            return;
        }        	
        ((JComponent) fTableHeader.getBasicComponent()).revalidate();
        fTableHeader.getBasicComponent().repaint();
    }
    
    public void addDefaultEditor(String pClassName, boolean pUseServerSide)
    {
        // The cache is cleared before the default changes, so no cell keeps a component chosen
        // under the old default.
        invalidateCellEditorCache();
        // With pUseServerSide false a null editor is passed, which in JTable removes the default
        // editor for that class instead of setting one.
        getTable().setDefaultEditor(ClassUtilities.forName(pClassName), pUseServerSide ? SERVER_SIDE_EDITOR : null);
    }    
    
    public void addDefaultRenderer(String pClassName, boolean pUseServerSide)
    {
        invalidateCellRendererCache();
        getTable().setDefaultRenderer(ClassUtilities.forName(pClassName), pUseServerSide ? SERVER_SIDE_RENDERER : null);
    }

    /**
     * pStartRowEnd holds an inclusive first and last row. pComponents is read row by row, then
     * column by column, with four entries per cell in the slot order RendererComponents expects.
     * For rows 2–3 and two columns that is 2×2×4 = 16 entries.
     */
    public void setCellRendererComponents(int[] pStartRowEnd, int[] pColumnIndices, List<IRendererComponent> pComponents)
    {
        for (int i = pStartRowEnd[0], k = 0; i <= pStartRowEnd[1]; i++) 
        {
            for (int j = 0; j < pColumnIndices.length; j++) 
            {
                // The four k++ calls run left to right, so each cell takes the next four
                // consecutive list entries.
                RendererComponents updateRen = new RendererComponents(new IRendererComponent[] {pComponents.get(k++), pComponents.get(k++), pComponents.get(k++), pComponents.get(k++)});
                fCellRendererComponentCache.setValueAt(updateRen, i, pColumnIndices[j]);
            }
        }
        repaintTableAndHeader();
    }

    /**
     * Same row-major walk as for renderers, but with one editor per cell and no repaint, since
     * editors are shown only when editing starts.
     */
    public void setCellEditorComponents(int[] pStartRowEnd, int[] pColumnIndices, List<IEditorComponent> pComponents)
    {
        for (int i = pStartRowEnd[0], k = 0; i <= pStartRowEnd[1]; i++) 
        {
            for (int j = 0; j < pColumnIndices.length; j++) 
            {
                IEditorComponent c = pComponents.get(k++);
                fCellEditorComponentCache.setValueAt(c, i, pColumnIndices[j]);
            }
        }
    }

    /**
     * One component per column, paired by position with pColumnIndices and stored under
     * HEADER_ROW; both table and header are then repainted.
     */
    public void setHeaderRendererComponents(int[] pColumnIndices,
                                            List<IRendererComponent> pComponents)
    {
        for (int i = 0; i < pColumnIndices.length; i++) 
        {
            IRendererComponent c = pComponents.get(i);
            fHeaderRendererComponentCache.setValueAt(c, HEADER_ROW, pColumnIndices[i]);
        }
        repaintTableAndHeader();
    }

    public void setFillsViewportHeight(boolean fillsViewportHeight)
    {
        fFillsViewportHeight = fillsViewportHeight;
        // Outside a JViewport the flag is only stored, because there is no viewport height to fill
        // and nothing to relayout.
        if (!(getTable().getParent() instanceof JViewport))
        {
            return;
        }
        getTable().revalidate();
        getTable().repaint();
    }

    public boolean getFillsViewportHeight()
    {
        return fFillsViewportHeight;
    }
    
    public void setDragEnabled(boolean pDragEnabled)
    {
        this.dragEnabled = pDragEnabled;
        // The flag is kept here as well as on the JTable because
        // TableDragGestureListener.isDragEnabled reads this copy.
        getTable().setDragEnabled(pDragEnabled);
    }

    public boolean getDragEnabled()
    {
        return dragEnabled;
    }

    public void setTransferHandler(UITransferHandlerAdapter pTransferHandlerAdapter)
    {
        // The adapter is stored first because every create* factory below reads
        // transferHandlerAdapter.
        this.transferHandlerAdapter = pTransferHandlerAdapter;
        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragSourceListener dragSourceListener = createDragSourceListener();
        // The gesture listener wraps the source listener, so the source listener must be built
        // first.
        AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
        fDragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
        // Replaces the null drop target set in preInitializeState and accepts the adapter's target
        // actions.
        getTable().setDropTarget(new DropTarget(getTable(), this.transferHandlerAdapter.getTargetActions(), dropTargetListener));
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter()
    {
        return transferHandlerAdapter;
    }
    
    public void editCellAt(int row, int column)
    {
        // Focus is moved into the editor only when JTable actually started editing; a refused edit
        // changes nothing.
        boolean editing = getTable().editCellAt(row, column);
        if (editing)
        {
            getTable().getEditorComponent().requestFocusInWindow();
        }
    }
    
    
    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
    {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getTable(), transferHandlerAdapter.getSourceActions(), dragGestureListener);
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
    {
        return new TableDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener()
    {
        return new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
    }

    protected AbstractDropTargetListener createDropTargetListener()
    {
        return new TableDropTargetListener(transferHandlerAdapter);
    }
    
    /**
     * Invalidation clears the flag on every column, so later iterations see false and the cache is
     * cleared at most once per call, however many columns asked for it.
     */
    protected void invalidateCellRendererCacheIfRequired()
    {
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            if (getUITableColumn(i).isInvalidateCellRendererCache())
            {
                invalidateCellRendererCache();
            }
        }
    }

    protected void invalidateCellEditorCacheIfRequired()
    {
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            if (getUITableColumn(i).isInvalidateCellEditorCache())
            {
                invalidateCellEditorCache();
            }
        }
    }

    
    protected void invalidateHeaderRendererCacheIfRequired()
    {
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            if (getUITableColumn(i).isInvalidateHeaderRendererCache())
            {
                invalidateHeaderRendererCache();
            }
        }
    }
    
    protected void invalidateCellRendererCache()
    {
        // A TableModelEvent built from the model alone covers all rows and columns, so the whole
        // renderer cache is dropped.
        fCellRendererComponentCache.serverTableChanged(new TableModelEvent(getTable().getModel()));
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            getUITableColumn(i).setInvalidateCellRendererCache(false);
        }
    }

    protected void invalidateCellEditorCache()
    {
        fCellEditorComponentCache.serverTableChanged(new TableModelEvent(getTable().getModel()));
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            getUITableColumn(i).setInvalidateCellEditorCache(false);
        }
    }

    public void invalidateHeaderRendererCache()
    {
        // The event covers only HEADER_ROW, so just the header entries are dropped.
        fHeaderRendererComponentCache.serverTableChanged(new TableModelEvent(getTable().getModel(), HEADER_ROW));
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            getUITableColumn(i).setInvalidateHeaderRendererCache(false);
        }
    }

    /**
     * @see UIComponent#getComponentPopupMenu(MouseEvent)
     */
    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent pEvent)
    {
        UIPopupMenu uiComponentPopupMenu = null;
        final int row = getTable().rowAtPoint(pEvent.getPoint());
        final int column = getTable().columnAtPoint(pEvent.getPoint());
        // Only a click on a real cell looks for a cell-specific menu. The renderer component is
        // prepared exactly as it would be painted and then looked up in the registry; when nothing
        // matches, the table's own menu is used.
        if ((row >= 0) && (column >= 0))
        {
            TableCellRenderer renderer = getTable().getCellRenderer(row, column);
            Component c = getTable().prepareRenderer(renderer, row, column);
            UIComponent uiComponent = (UIComponent)getSession().getRegistry().findByBasicObject(c);
            if (uiComponent != null)
            {
                uiComponentPopupMenu = uiComponent.getComponentPopupMenu();
            }
        }
        if (uiComponentPopupMenu == null)
        {
            uiComponentPopupMenu = super.getComponentPopupMenu(pEvent);
        }
        return uiComponentPopupMenu;
    }

    /**
     * @see UIComponent#prepareComponentForPopupMenu(UIPopupMenu, MouseEvent)
     */
    @Override
    protected void prepareComponentForPopupMenu(UIPopupMenu pPopupMenu, MouseEvent pEvent)
    {
        final int row = getTable().rowAtPoint(pEvent.getPoint());
        final int column = getTable().columnAtPoint(pEvent.getPoint());
        // Right-clicking an unselected row selects that row alone, while clicking inside an
        // existing selection keeps it, so the menu acts on what the user sees selected. A click
        // below the last row clears the selection.
        if ((row >= 0) && !getTable().isRowSelected(row))
        {
            getTable().getSelectionModel().setSelectionInterval(row, row);
        }
        if (row < 0)
        {
            getTable().getSelectionModel().clearSelection();
        }
        // Columns follow the same rule through the column model's selection model.
        if ((column >= 0) && !getTable().isColumnSelected(column))
        {
            getTable().getColumnModel().getSelectionModel().setSelectionInterval(column, column);
        }
        if (column < 0)
        {
            getTable().getColumnModel().getSelectionModel().clearSelection();
        }
    }

    public void setModel(UITableModelAdapter pModel)
    {
        // A null model is ignored and the current adapter stays attached.
        if (pModel == null)
        {
        	return;
        }
        // Both listeners are removed from the old adapter so it stops updating this table's caches
        // and editor.
        if (fTableModelAdapter != null) 
        {
            fTableModelAdapter.removeServerTableModelListener(this);
            fTableModelAdapter.removeTableModelListener(tableModelEditingCanceller);
        }
        fTableModelAdapter = pModel;
        fTableModelAdapter.addServerTableModelListener(this);
        // Created lazily once and reused for every later model.
        if (tableModelEditingCanceller == null)
        {
            tableModelEditingCanceller = createTableModelEditingCanceller();
        }
        fTableModelAdapter.addTableModelListener(tableModelEditingCanceller);
        // The JTable is switched last, after the new adapter already carries both listeners.
        getTable().setModel(fTableModelAdapter);
    }
    
    protected TableModelListener createTableModelEditingCanceller() {
        return new TableModelEditingCanceller(getTable());
    }

    /**
     * Holds four renderers for one cell, indexed by state: 0 selected and focused, 1 selected, 2
     * focused, 3 neither. Each paint request is delegated to the one matching the current state.
     */
    protected static class RendererComponents implements IRendererComponent, TableCellRenderer
    {
        private IRendererComponent[] components;

        public RendererComponents(IRendererComponent[] pComponents)
        {
            components = pComponents;
        }

        public TableCellRenderer getTableCellRenderer()
        {
            return this;
        }

        public java.awt.Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            IRendererComponent uiCellRendererComponent;
            if (isSelected)
            {
                uiCellRendererComponent = hasFocus ? components[0] : components[1];
            }
            else
            {
                uiCellRendererComponent = hasFocus ? components[2] : components[3];
            }
            TableCellRenderer cellRenderer = uiCellRendererComponent.getTableCellRenderer();
            return cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        /**
         * Only the table renderer is supported; the list, tree and table-tree variants return
         * null.
         */
        public TableTreeCellRenderer getTableTreeCellRenderer()
        {
            return null;
        }

        public ListCellRenderer getListCellRenderer()
        {
            return null;
        }

        public TreeCellRenderer getTreeCellRenderer()
        {
            return null;
        }
    }

    /**
     * Discards an active edit when the row being edited is deleted, because the editor would
     * otherwise keep showing a removed row.
     */
    static class TableModelEditingCanceller implements TableModelListener
    {
        private final JTable table;

        TableModelEditingCanceller(JTable pTable)
        {
            table = pTable;
        }

        public void tableChanged(TableModelEvent pEvent)
        {
            final int editingRow = table.getEditingRow();
            // A negative editing row means no edit is in progress.
            if (editingRow <= -1)
            {
                return;
            }
            if (pEvent.getType() != TableModelEvent.DELETE)
            {
                return;
            }
            // Example: with row 5 being edited, a delete of rows 3–7 cancels the edit, while a
            // delete of rows 6–8 or any UPDATE leaves it alone.
            if (pEvent.getFirstRow() > editingRow)
            {
                return;
            }
            if (editingRow > pEvent.getLastRow())
            {
                return;
            }
            // editingCanceled removes the editor without storing its value back into the model.
            table.editingCanceled(new ChangeEvent(this));
        }
    }

    /**
     * Immutable row and column pair used for drag images and drag data.
     */
    protected static class Cell 
    {
        public Cell(int row, int column) 
        {
            this.row = row;
            this.column = column;
        }
      
        public static final Cell[] EMPTY_CELL_ARRAY = new Cell[0];
        private final int row;
        private final int column;
        
        public int getColumn() {
            return column;
        }
        public int getRow() {
            return row;
        }
    }

    private static final String[] STRINGS = new String[] {
            decode("", 0x37, 0x67, 0x2A, 0x2, 0x20),
            decode("", 0x37, 0x67, 0x2A, 0x2, 0x20),
            decode("", 0x37, 0x67, 0x2A, 0x2, 0x20),
            decode("", 0x37, 0x67, 0x2A, 0x2, 0x20),
            decode("", 0x37, 0x67, 0x2A, 0x2, 0x20),
    };

    // Reverses the XOR obfuscation of a string literal, cycling through the five key values
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
    {
        int len = encoded.length();
        int c0;
        for (int k = 0; len > k; k++)
        {
            switch (k%5)
            {
            case 0: c0 = key0; break;
            case 1: c0 = key1; break;
            case 2: c0 = key2; break;
            case 3: c0 = key3; break;
            default: c0 = key4; break;
            }
            encoded = encoded.substring(0, k) + (char)(encoded.charAt(k) ^ c0) + encoded.substring(k + 1);
        }
        encoded = encoded.intern();
        return encoded;
    }

    /**
     * Returns the cells inside the visible rectangle that are selected, or every visible cell when
     * neither rows nor columns can be selected.
     */
    protected static Cell[] getCellsForDragImage(JTable table) 
    {
        // Translate viewport coordinates to cell index boundaries
        Rectangle visibleRect = table.getVisibleRect();
        Point upperLeftPoint = new Point(visibleRect.x, visibleRect.y);
        // The lower-right corner is inset by one pixel so it falls inside the last visible cell
        // and not in the next one.
        Point lowerRightPoint = new Point(visibleRect.x + visibleRect.width - 1, visibleRect.y + visibleRect.height - 1);
        int rowAtUPLeft = table.rowAtPoint(upperLeftPoint);
        int rowAtLowerRight = table.rowAtPoint(lowerRightPoint);
        // A miss at the upper-left becomes 0, and a miss at the lower-right becomes the last
        // index, which happens when the table is shorter or narrower than the viewport. For an
        // empty table the rows run from 0 to -1 and the result is empty.
        rowAtUPLeft = rowAtUPLeft == -1 ? 0 : rowAtUPLeft;
        rowAtLowerRight = rowAtLowerRight == -1 ? table.getRowCount() - 1 : rowAtLowerRight;
        int colAtUPLeft = table.columnAtPoint(upperLeftPoint);
        int colAtLowerRight = table.columnAtPoint(lowerRightPoint);
        colAtUPLeft = colAtUPLeft == -1 ? 0 : colAtUPLeft;
        colAtLowerRight = colAtLowerRight == -1 ? table.getColumnCount() - 1 : colAtLowerRight;
        // Cells
        boolean forceAllCells = ! table.getRowSelectionAllowed() ? ! table.getColumnSelectionAllowed() : false;
        List<Cell> cellList = new ArrayList<Cell>();
        for (int row = rowAtUPLeft; row <= rowAtLowerRight; row++) {
            for (int column = colAtUPLeft; column <= colAtLowerRight; column++) {
                if (forceAllCells || table.isCellSelected(row, column)) {
                    cellList.add(new Cell(row, column));
                }
            }
        }
        return cellList.toArray(Cell.EMPTY_CELL_ARRAY);
    }

    /**
     * Fires the component's action for a click on a selected, non-editable cell or for Enter on
     * the lead selection, then ends any edit in progress.
     */
    private class ActionHandler extends ComponentActionMouseListener<UIAbstractTable>
    {
        ActionHandler()
        {
            super(UIAbstractTable.this);
        }

        @Override
        boolean shouldFireOnMouse(MouseEvent pEvent)
        {
            int row = getTable().rowAtPoint(pEvent.getPoint());
            int column = getTable().columnAtPoint(pEvent.getPoint());
            // Editable cells are excluded so a click meant to start editing does not also fire the
            // action.
            return getTable().isCellSelected(row, column) && ! getTable().isCellEditable(row, column);
        }

        @Override
        boolean shouldFire(ActionEvent pEvent)
        {
            int row = getTable().getSelectedRow();
            int column = getTable().getSelectedColumn();
            // Uses the first selected row and column; Enter while an editor is active is left to
            // the editor.
            return getTable().isCellSelected(row, column) && ! getTable().isEditing();
        }

        @Override
        void afterAction()
        {
            // With no active editor there is nothing to stop.
            if (getTable().getCellEditor() == null)
            {
                return;
            }
            getTable().getCellEditor().stopCellEditing();
        }
    }

    /**
     * Installed as a class default when the server renders the cell. Inside a UITable.BasicTable
     * it forwards to the renderer that table resolves for the cell; any other JTable gets null.
     */
    protected static class NullTableCellRenderer implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            if (!(table instanceof UITable.BasicTable))
            {
                return null;
            }
            UITable.BasicTable basicTable = (UITable.BasicTable)table;
            return basicTable.resolveCellRenderer(row, column)
                             .getTableCellRendererComponent(basicTable, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Marker editor installed when the server supplies the editor. It refuses every event, value
     * and stop request, so JTable never starts editing through it.
     */
    protected static class NullTableCellEditor implements TableCellEditor
    {
        public Object getCellEditorValue()
        {
            return null;
        }

        public boolean isCellEditable(EventObject anEvent)
        {
            return false;
        }

        public boolean shouldSelectCell(EventObject anEvent)
        {
            return false;
        }
        
        public boolean stopCellEditing()
        {
            return false;
        }

        public void cancelCellEditing()
        {
        }

        public void addCellEditorListener(CellEditorListener l)
        {
        }

        public void removeCellEditorListener(CellEditorListener l)
        {
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column)
        {
            return null;
        }
    }

    protected static class StopCellEditorHandler extends AbstractStopCellEditorHandler 
    {
        private final JTable table;

        private static final String[] STRINGS = new String[] {
                decode("", 94, 40, 45, 115, 44),
                decode("", 94, 40, 45, 115, 44),
        };
        
        public StopCellEditorHandler(JTable table)
        {
            super();
            this.table = table;
        }

        /**
         * Runs on focus-owner property changes; the event source is expected to be the
         * KeyboardFocusManager.
         */
        public void propertyChange(PropertyChangeEvent event) 
        {
            // Two client properties on the table can suppress the stop: one when it is set to
            // TRUE, the other when it is set to FALSE.
            Object skipWhenTrue = table.getClientProperty(STRINGS[1]);
            Object skipWhenFalse = table.getClientProperty(STRINGS[0]);
            if (!table.isEditing() || Boolean.TRUE.equals(skipWhenTrue) || Boolean.FALSE.equals(skipWhenFalse))
            {
                return;
            }
            // Walks up from the permanent focus owner. If the walk meets the table, focus is still
            // inside it and editing continues. A null owner, meaning focus went to another
            // application, skips the loop and also leaves editing active.
            Component focusOwner = ((KeyboardFocusManager) event.getSource()).getPermanentFocusOwner();
            while(focusOwner != null)
            {
                if (focusOwner == table)
                {
                    return;
                }
                else
                {
                    // Reached a top-level container without passing the table, so focus has left it
                    if (focusOwner instanceof Window || (focusOwner instanceof Applet && focusOwner.getParent() == null))
                    {
                        // The edited value is committed when the editor accepts it; otherwise the
                        // edit is discarded so the editor does not stay open after focus has left.
                        boolean stopped = table.getCellEditor().stopCellEditing();
                        if (!stopped)
                        {
                            table.getCellEditor().cancelCellEditing();
                        }
                        return;
                    }
                    focusOwner = focusOwner.getParent();
                }
            }
        }
    }

    public class TableDragGestureListener extends AbstractDragGestureListener
    {
        public TableDragGestureListener(AbstractDragSourceListener dragSourceListener)
        {
            super(dragSourceListener, getSession());
        }

        @Override
        protected IDnDData createDragData()
        {
            // rows and columns are the raw selection passed along unchanged, while the text comes
            // from the filtered cell list.
            int rows[] = getTable().getSelectedRows();
            int columns[] = getTable().getSelectedColumns();
            Cell cells[] = getSelectedCells(getTable());
            StringBuilder fullData = new StringBuilder();
            int lastRow = -1;
            // Cells arrive row by row, so a tab separates cells of one row and a newline starts
            // each new row. Example: cells (0,0)=a, (0,1)=b, (1,0)=c give "a\tb\nc".
            for (int i = 0; i < cells.length; i++)
            {
                Cell cell = cells[i];
                if (fullData.length() > 0)
                {
                    if (lastRow != cell.getRow())
                    {
                        fullData.append("\n");
                    }
                }
                if (lastRow == cell.getRow())
                {
                    fullData.append("\t");
                }
                fullData.append(getTable().getValueAt(cell.getRow(), cell.getColumn()));
                lastRow = cell.getRow();
            }
            return new DnDTableData(UIAbstractTable.this, rows, columns, fullData.toString());
        }
        
        private Cell[] getSelectedCells(JTable table) 
        {
            List<Cell> cellList = new ArrayList<Cell>();
            int rows[] = table.getSelectedRows();
            int columns[] = table.getSelectedColumns();
            // When rows cannot be selected, every row counts as selected; the same applies to
            // columns below. This matches how JTable reports selection for such tables.
            boolean forceAllCells = ! table.getRowSelectionAllowed();
            if (forceAllCells)
            {
                rows = new int[table.getRowCount()];
                for (int i = 0; i < rows.length; i++)
                {
                    rows[i] = i;
                }
            }
            forceAllCells = ! table.getColumnSelectionAllowed();
            if (forceAllCells)
            {
                columns = new int[table.getColumnCount()];
                for (int i = 0; i < columns.length; i++)
                {
                    columns[i] = i;
                }
            } 
            for (int i = 0; i < rows.length; i++)
            {
                for (int j = 0; j < columns.length; j++)
                {
                    final int row = rows[i];
                    final int column = columns[j];
                    // Cells whose adapter value is not current are left out of the drag text.
                    boolean valueUpToDate = fTableModelAdapter.isValueUpToDate(row, column);
                    if (valueUpToDate)
                    {
                        // Only add cells whose values are up to date
                        cellList.add(new Cell(row, column));
                    }
                }
            }
            return cellList.toArray(new Cell[cellList.size()]);
        }

        
        @Override
        protected DragImage createDragImage(Point pDragOrigin)
        {
            // The iterator is built now, so the image shows the cells that are visible and
            // selected at the moment the drag starts.
            return DnDUtilities.createDragImage(pDragOrigin, new TableCellRendererComponentIterator());
        }

        @Override
        public boolean isDragEnabled()
        {
            return getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point pDragOrigin)
        {
            int row = getTable().rowAtPoint(pDragOrigin);
            int column = getTable().columnAtPoint(pDragOrigin);
            // A drag can start only over a real cell; empty space below or beside the rows yields
            // -1.
            return row > -1 && column > -1;
        }

        @Override
        public boolean isInSelection(Point pDragOrigin)
        {
            int row = getTable().rowAtPoint(pDragOrigin);
            int column = getTable().columnAtPoint(pDragOrigin);
            return row > -1 && column > -1 && getTable().isCellSelected(row, column);
        }
    }
    
    /**
     * While a drag hovers, the table's selection models are swapped for private copies, so
     * highlighting the drop cell never changes the real selection. The originals are put back when
     * the drag exits or drops.
     */
    public class TableDropTargetListener extends AbstractDropTargetListener
    {
        private ListSelectionModel savedRowSelectionModel;
        private ListSelectionModel savedColumnSelectionModel;
        private int[] savedSelectedRows = new int[0];
        private int[] savedSelectedColumns = new int[0];
        
        private ListSelectionModel insertionRowSelectionModel;
        private ListSelectionModel insertionColumnSelectionModel;
        private int insertionRow = -1;
        private int insertionColumn = -1;

        public TableDropTargetListener(UITransferHandlerAdapter pTransferHandlerAdapter)
        {
            super(pTransferHandlerAdapter);
        }

        @Override
        protected void saveComponentState(Component pComponent)
        {
            // The current models and selected indices are captured before applyDropSelection
            // replaces the models.
            savedRowSelectionModel = getTable().getSelectionModel();
            savedColumnSelectionModel = getTable().getColumnModel().getSelectionModel();
            savedSelectedRows = getTable().getSelectedRows();
            savedSelectedColumns = getTable().getSelectedColumns();
            applyDropSelection();
        }

        @Override
        protected void restoreComponentState(Component pComponent)
        {
            restoreSelection();
            insertionColumn = -1;
            insertionRow = -1;
        }
       
        @Override
        protected void restoreComponentStateForDrop(Component pComponent)
        {
            restoreComponentState(pComponent);
        }
        
        @Override
        protected void updateInsertionLocation(Component pComponent, Point pPoint)
        {
            int row = getTable().rowAtPoint(pPoint);
            int column = getTable().columnAtPoint(pPoint);
            // Same cell as last time, so the highlight is already correct.
            if (row == insertionRow && column == insertionColumn)
            {
                insertionRow = row;
                insertionColumn = column;
                return;
            }
            // The previous drop cell's highlight is removed unless that index was part of the
            // saved selection, which must stay visible.
            if (insertionRow > -1)
            {
                if (!containsIndex(savedSelectedRows, insertionRow))
                {
                    getTable().removeRowSelectionInterval(insertionRow, insertionRow);
                }
            }
            if (insertionColumn > -1)
            {
                if (!containsIndex(savedSelectedColumns, insertionColumn))
                {
                    getTable().removeColumnSelectionInterval(insertionColumn, insertionColumn);
                }
            }
            // These calls act on the temporary models installed by applyDropSelection.
            if (row > -1)
            {
                getTable().getSelectionModel().addSelectionInterval(row, row);
            }
            if (column > -1)
            {
                getTable().getColumnModel().getSelectionModel().addSelectionInterval(column, column);
            }
            insertionRow = row;
            insertionColumn = column;
        }
        

        @Override
        protected IDnDData createDropData(DropTargetDropEvent pDtde)
        {
            final Point location = pDtde.getLocation();
            int col = getTable().columnAtPoint(location);
            int row = getTable().rowAtPoint(location);
            // The value of the cell under the drop point is sent as text, or null when the cell is
            // empty.
            Object value = getTable().getValueAt(row, col);
            return new DnDTableData(UIAbstractTable.this, new int[]{row}, new int[]{col}, value != null ? value.toString() : null);
        }

        private void applyDropSelection()
        {
            // Models are created once per listener and reused for later drags. With cell selection
            // enabled they are single-selection, so copying several saved rows keeps only the last
            // one, because each add replaces the previous index.
            if (insertionRowSelectionModel == null)
            {
                insertionRowSelectionModel = new DefaultListSelectionModel();
                insertionRowSelectionModel.setSelectionMode(getTable().getCellSelectionEnabled() ? 
                        ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            insertionRowSelectionModel.clearSelection();
            for (int i = 0; i < savedSelectedRows.length; i++)
            {
                insertionRowSelectionModel.addSelectionInterval(savedSelectedRows[i], savedSelectedRows[i]);
            }
            if (insertionColumnSelectionModel == null)
            {
                insertionColumnSelectionModel = new DefaultListSelectionModel();
                insertionColumnSelectionModel.setSelectionMode(getTable().getCellSelectionEnabled() ? 
                        ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            insertionColumnSelectionModel.clearSelection();
            for (int i = 0; i < savedSelectedColumns.length; i++)
            {
                insertionColumnSelectionModel.addSelectionInterval(savedSelectedColumns[i], savedSelectedColumns[i]);
            }

            // Installing the copies on the table is what redirects the highlighting in
            // updateInsertionLocation.
            getTable().setSelectionModel(insertionRowSelectionModel);
            getTable().getColumnModel().setSelectionModel(insertionColumnSelectionModel);
        }

        private void restoreSelection()
        {
            // Puts back the original model objects, so the selection as it was before the drag
            // reappears unchanged.
            getTable().setSelectionModel(savedRowSelectionModel);
            getTable().getColumnModel().setSelectionModel(savedColumnSelectionModel);
        }

        private boolean containsIndex(int[] indices, int row)
        {
            for (int i = 0; i < indices.length; i++)
            {
                if (indices[i] == row) 
                {
                    return true;
                }
            }
            return false;
        }
    }

    public class TableCellRendererComponentIterator extends AbstractResetableIterator
    {
        public TableCellRendererComponentIterator()
        {
            // The cell list is fixed when the iterator is constructed from getCellsForDragImage.
            super(getCellsForDragImage(getTable()));
        }

        @Override
        protected Object calculateResult(Object next)
        {
            final Cell nextCell = (Cell) next;
            final int row = nextCell.getRow();
            final int column = nextCell.getColumn();
            // Each cell is rendered as selected and unfocused, and the component is then placed at
            // the cell's rectangle so DnDUtilities can compose the drag image at table
            // coordinates.
            final Component rendererComponent = getTable().getCellRenderer(row, column).getTableCellRendererComponent(
                    getTable(), getTable().getValueAt(row, column), true, false, row, column);
            rendererComponent.setBounds(getTable().getCellRect(row, column, true));
            return rendererComponent;
        }
    }
}

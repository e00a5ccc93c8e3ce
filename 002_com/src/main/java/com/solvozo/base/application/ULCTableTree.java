/*
 * Server-side half of a tree-structured table component. It holds an ITableTreeModel, a column
 * model, an expansion model that maps visible rows to tree paths, and a selection model that keeps
 * selected paths. Property setters store each value through setStateUI so the client side receives
 * it. Row-based calls are turned into TreePaths through the expansion model before they reach the
 * selection or data model. Three inner listeners attached to the data model keep expansion,
 * selection and auto-created columns in step with model events. The client asks for cell renderer,
 * editor and header components through the dispatcher, and the answers go back as templates keyed
 * by column id and path description.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTableTreeData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IListSelectionListener;
import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.ITreeExpansionListener;
import com.solvozo.base.application.event.ITreeSelectionListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tabletree.AbstractTableTreeModel;
import com.solvozo.base.application.tabletree.ITableTreeCellEditor;
import com.solvozo.base.application.tabletree.ITableTreeCellRenderer;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tabletree.ULCTableTreeColumn;
import com.solvozo.base.application.tabletree.ULCTableTreeColumnModel;
import com.solvozo.base.application.tabletree.ULCTableTreeHeader;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.application.tree.ULCTreeSelectionModel;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.IPathConverter;
import com.solvozo.base.server.IRowMapper;
import com.solvozo.base.server.ITreeStructureModel;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.ULCTableTreeModelAdapter;
import com.solvozo.base.server.ULCTreeExpansionModel;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.AssertUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Row indices used throughout are view rows of the currently expanded tree, and column indices are
 * view indices in the column model unless a method converts them to model indices. The data model
 * is reached only through the model field, and tree paths cross to the client as int[]
 * descriptions produced by modelAdapter.
 */
public class ULCTableTree extends ULCComponent implements IDnDComponent
{
    /**
     * Values for autoResizeMode. The constructor and uploadStateUI both use
     * AUTO_RESIZE_SUBSEQUENT_COLUMNS as the default.
     */
    public static final int AUTO_RESIZE_OFF = 0;

    public static final int AUTO_RESIZE_NEXT_COLUMN = 1;

    public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;

    public static final int AUTO_RESIZE_LAST_COLUMN = 3;

    public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

	/**
	 * Replaces the event type when createActionEvent builds events. It is kept only on the server
	 * and never passed through setStateUI.
	 */
	private String actionCommand;

    /**
     * Set to true by the constructor when no column model is supplied. While it is true, setModel
     * and whole-structure model events rebuild every column from the data model.
     */
    private boolean autoCreateColumnsFromModel;

    private int autoResizeMode;

    private Color gridColor;

    /**
     * After construction this is never null: the constructor substitutes an empty model, and
     * setModel rejects null.
     */
    private ITableTreeModel model;

    /**
     * Translates between TreePath and the int[] path descriptions exchanged with the client. It is
     * replaced on every setModel, and PathConverter reads it at call time.
     */
    private ULCTableTreeModelAdapter modelAdapter;

    private int rowHeight;

    private int rowMargin;

    private boolean rowSelectionAllowed;

    private Color selectionBackground;

    private Color selectionForeground;

    private boolean showHorizontalLines;

    private boolean showsRootHandles;

    private boolean showVerticalLines;

    private boolean rootVisible;

    /**
     * Created before the constructor body runs, with converters that read modelAdapter and model
     * lazily. Row lookups therefore work only once setModel has installed an adapter.
     */
    private ULCTreeExpansionModel expansionModel = new ULCTreeExpansionModel(new PathConverter(), new TreeStructure());

    /**
     * Maps selected paths to rows through RowMapper, which asks expansionModel. Any change in
     * expansion is followed by resetRowSelection elsewhere in this class so that cached rows are
     * recomputed.
     */
    private ULCTreeSelectionModel selectionModel = new ULCTreeSelectionModel(new RowMapper(), new PathConverter());

    private ULCTableTreeColumnModel columnModel;

    /**
     * Template caches fed by renderCellComponents, renderHeaderComponent and editCellComponents.
     * setModel clears both caches.
     */
    private CellComponentTemplateStorage cellRendererTemplates = new CellComponentTemplateStorage();

    private CellComponentTemplateStorage cellEditorTemplates = new CellComponentTemplateStorage();

    private ULCTableTreeHeader tableTreeHeader;

    /**
     * The same three listener instances are attached to each new model and detached from the old
     * one in setModel, so they must stay fixed for the life of the component.
     */
    private SelectionListener selectionListener;

    private ExpansionListener expansionListener;

    private AutoColumnsListener columnsListener;

    private boolean dragEnabled;

    private TransferHandler transferHandler;

    /**
     * The default of 450 by 400 must match the default passed for this key in uploadStateUI.
     */
    private Dimension preferredViewportSize;

    /**
     * Rebuilt whenever the transfer handler changes. It carries the handler's source and target
     * actions for this component to the client.
     */
    private ULCTransferHandlerAdapter transferHandlerAdapter;
    
    private boolean surrendersFocusOnKeystroke;

    /**
     * Keys for properties, events, remote calls and error messages, all read by index. Each entry
     * goes through the String-to-char[] overload of unscramble and then the char[]-to-String
     * overload, and the results are interned.
     */
    private static final String[] STRINGS = {unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")), unscramble(unscramble("")),
            unscramble(unscramble("")),
            unscramble(unscramble(""))};

    /**
     * Routes a delivery mode to the model that fires the matching event. The expansion, selection
     * and column-model keys are at indices 44, 45 and 46, and any other event type goes to
     * ULCComponent.
     */
    public void setEventDeliveryMode( String eventType, int deliveryMode )
    {
        if( STRINGS[44].equals( eventType ) )
        {
            expansionModel.setEventDeliveryMode( eventType, deliveryMode );
        }
        else if( STRINGS[45].equals( eventType ) )
        {
            selectionModel.setEventDeliveryMode( eventType, deliveryMode );
        }
        else if( STRINGS[46].equals( eventType ) )
        {
            columnModel.setEventDeliveryMode( eventType, deliveryMode );
        }
        else
        {
            super.setEventDeliveryMode( eventType, deliveryMode );
        }
    }

    /**
     * Type key that identifies this component kind to the client.
     */
    protected String typeString()
    {
        return STRINGS[7];
    }

    /**
     * The column header can only be placed once a scroll pane parent is known. Any other kind of
     * container leaves the header uninstalled.
     */
    protected void setParent(ULCContainer parent)
    {
        super.setParent(parent);
        if( parent instanceof ULCScrollPane )
        {
            installHeader( (ULCScrollPane) parent );
        }
    }

    private void installHeader(ULCScrollPane scrollPane)
    {
        scrollPane.setColumnHeaderView( getTableTreeHeader() );
    }

    /**
     * Each call pairs a state key with its default and its current value. The defaults here repeat
     * those assigned in the constructor (resize mode, 450x400, row height 16, margin 1, grid lines
     * on, root visible), so a default changed in one place has to be changed in the other.
     */
    protected void uploadStateUI()
    {
        super.uploadStateUI();
        setStateUI( STRINGS[27], AUTO_RESIZE_SUBSEQUENT_COLUMNS, autoResizeMode );
        setStateUI( STRINGS[23], new Dimension( 450, 400 ), preferredViewportSize );
        setStateUI( STRINGS[35], ClientContext.getColor( STRINGS[24] ), gridColor );
        setStateUI( STRINGS[34], null, modelAdapter );
        setStateUI( STRINGS[3], 16, rowHeight );
        setStateUI( STRINGS[31], 1, rowMargin );
        setStateUI( STRINGS[32], true, rowSelectionAllowed );
        setStateUI( STRINGS[1], ClientContext.getColor( STRINGS[25] ), selectionBackground );
        setStateUI( STRINGS[5], ClientContext.getColor( STRINGS[26] ), selectionForeground );
        setStateUI( STRINGS[18], true, showHorizontalLines );
        setStateUI( STRINGS[33], false, showsRootHandles );
        setStateUI( STRINGS[22], true, showVerticalLines );
        setStateUI( STRINGS[17], true, rootVisible );
        setStateUI( STRINGS[0], null, tableTreeHeader );
        setStateUI( STRINGS[9], false, dragEnabled );
        setStateUI( STRINGS[15], null, transferHandlerAdapter );
        setStateUI( STRINGS[29], null, expansionModel );
        setStateUI( STRINGS[36], null, selectionModel );
        setStateUI( STRINGS[30], null, columnModel );
        setStateUI( STRINGS[6], false, surrendersFocusOnKeystroke );
    }

    protected String getPropertyPrefix()
    {
        return STRINGS[11];
    }

    /**
     * The incoming eventType is ignored, and the configured actionCommand, which may be null,
     * becomes the command of the event.
     */
    protected ActionEvent createActionEvent( String eventType, int modifiers )
    {
        return super.createActionEvent( actionCommand, modifiers );
    }

    /**
     * Answers a client request for renderer components. The column is found by its registry id,
     * and for every path description 8 components are produced. The three bits of the loop counter
     * give selected (4), focus (2) and expanded (1): state 5, for example, is selected, not
     * focused and expanded. Results go into one flat list where path p, state s sits at index
     * p*8+s, so the client can split it by position. When the column has no renderer, nothing is
     * sent.
     */
    private void renderCellComponents(int columnId, int[][] pathDescriptions)
    {
        ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find( columnId );
        ITableTreeCellRenderer renderer = cellRendererOf(column);
        if( renderer != null )
        {
            // The capacity is exactly the number of entries added: 8 states per path.
            List components = new ArrayList( pathDescriptions.length * 8 );
            for( int pathsIter = 0, pathsCount = pathDescriptions.length; pathsIter < pathsCount; ++pathsIter )
            {
                TreePath treePath = modelAdapter.getPathForDescription( pathDescriptions[pathsIter] );
                Object node = treePath.getLastPathComponent();
                // The data model is read with the column's model index, not its view position.
                Object value = getModel().getValueAt( node, column.getModelIndex() );
                boolean isLeaf = getModel().isLeaf( node );
                for( int rendererStates = 0; rendererStates < 8; ++rendererStates )
                {
                    boolean isSelected = (rendererStates & 4) == 4;
                    boolean hasFocus = (rendererStates & 2) == 2;
                    boolean isExpanded = (rendererStates & 1) == 1;
                    IRendererComponent rendererComponent = renderer.getTableTreeCellRendererComponent( this, value, isSelected, hasFocus, isExpanded, isLeaf, node );
                    components.add( cellRendererTemplates.getTemplate( rendererComponent ) );
                }
            }
            // Sends the column id, the unchanged descriptions and the flat template list in a
            // single call, so list order has to match description order.
            invokeUI( STRINGS[48], new Object[]{new Integer(columnId), pathDescriptions, components} );
        }
    }

    /**
     * Header cells are rendered once per column with no node and all state flags false. When the
     * column has no header renderer, nothing is sent.
     */
    private void renderHeaderComponent(int columnId)
    {
        ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find( columnId );
        ITableTreeCellRenderer renderer = headerRendererOf(column);
        if( renderer == null )
        {
            return;
        }

        Object value = column.getHeaderValue();
        IRendererComponent rendererComponent = renderer.getTableTreeCellRendererComponent( this, value, false, false, false, false, null );
        invokeUI( STRINGS[39], new Object[]{new Integer(columnId), cellRendererTemplates.getTemplate( rendererComponent )} );
    }

    /**
     * Editor counterpart of renderCellComponents, with only two state bits: selected (2) and
     * expanded (1). Path p, state s sits at index p*4+s; for example, the second path in the
     * selected but not expanded state is at 1*4+2 = 6.
     */
    private void editCellComponents(int columnId, int[][] pathDescriptions)
    {
        ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find( columnId );
        ITableTreeCellEditor editor = cellEditorOf(column);
        if( editor != null )
        {
            List components = new ArrayList( pathDescriptions.length * 4 );
            for( int pathsIter = 0, pathsCount = pathDescriptions.length; pathsIter < pathsCount; ++pathsIter )
            {
                TreePath treePath = modelAdapter.getPathForDescription( pathDescriptions[pathsIter] );
                Object node = treePath.getLastPathComponent();
                Object value = getModel().getValueAt( node, column.getModelIndex() );
                boolean isLeaf = getModel().isLeaf( node );
                for( int editorStates = 0; editorStates < 4; ++editorStates )
                {
                    boolean isSelected = (editorStates & 2) == 2;
                    boolean isExpanded = (editorStates & 1) == 1;
                    IEditorComponent rendererComponent = editor.getTableTreeCellEditorComponent( this, value, isSelected, isExpanded, isLeaf, node );
                    components.add( cellEditorTemplates.getTemplate( rendererComponent ) );
                }
            }
            invokeUI( STRINGS[43], new Object[]{new Integer(columnId), pathDescriptions, components} );
        }
    }

    private ITableTreeCellRenderer cellRendererOf(ULCTableTreeColumn column)
    {
        return column.getCellRenderer();
    }

    private ITableTreeCellRenderer headerRendererOf(ULCTableTreeColumn column)
    {
        return column.getHeaderRenderer();
    }

    private ITableTreeCellEditor cellEditorOf(ULCTableTreeColumn column)
    {
        return column.getCellEditor();
    }

    /**
     * Expanding ancestors changes which rows exist and where they are, so the cached row selection
     * is recomputed right after.
     */
    private void makeVisibleAndResetSelection(TreePath[] paths)
    {
        expansionModel.makeVisible( paths );
        selectionModel.resetRowSelection();
    }

    /**
     * Accepts the bounds in either order and returns the paths in ascending row order. For
     * example, rowFrom 5 and rowTo 2 gives an array of 4 holding rows 2, 3, 4 and 5. No bounds
     * check is made here.
     */
    private TreePath[] pathsForRows(int rowFrom, int rowTo)
    {
        TreePath[] paths = new TreePath[Math.abs( rowTo - rowFrom ) + 1];
        for( int iter = 0; iter < paths.length; iter++ )
        {
            paths[iter] = getPathForRow( iter + Math.min( rowFrom, rowTo ) );
        }
        return paths;
    }

    /**
     * A null input gives null, so a null array of selection paths reads as "no rows" to callers.
     */
    private int[] rowsForPaths(TreePath[] paths)
    {
        if( paths == null )
        {
            return null;
        }

        int[] rows = new int[paths.length];
        for( int iter = 0; iter < rows.length; iter++ )
        {
            rows[iter] = getRowForPath( paths[iter] );
        }
        return rows;
    }

    /**
     * A null input gives null, which the add, set and remove selection methods then receive.
     */
    private TreePath[] pathsForRows(int[] rows)
    {
        if( rows == null )
        {
            return null;
        }

        TreePath[] paths = new TreePath[rows.length];
        for( int iter = 0; iter < paths.length; iter++ )
        {
            paths[iter] = getPathForRow( rows[iter] );
        }
        return paths;
    }

    /**
     * Valid indices run from 0 to getColumnCount()-1 against the current column model.
     */
    private void checkColumnIndex(int columnIndex)
    {
        if( columnIndex < 0 || columnIndex >= getColumnCount() )
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException( STRINGS[28] );
        }
    }

    /**
     * Valid rows run from 0 to getRowCount()-1, that is, the rows visible now under the current
     * expansion.
     */
    private void checkRowIndex( int rowIndex ) throws com.solvozo.base.shared.internal.IllegalArgumentException
    {
        if( rowIndex < 0 || rowIndex >= getRowCount() )
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException( STRINGS[8] );
        }
    }

    /**
     * Action listeners are kept by ULCComponent under the action event key at index 2; events
     * carry actionCommand, as set up in createActionEvent.
     */
    public void addActionListener(final IActionListener listener)
    {
        addListener( STRINGS[2], listener );
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    public IActionListener[] getActionListeners()
    {
        return (IActionListener[]) getListeners( STRINGS[2], IActionListener.class );
    }

    public void removeActionListener(final IActionListener listener)
    {
        removeListener( STRINGS[2], listener );
    }

    public void setActionCommand(String actionCommand)
    {
        this.actionCommand = actionCommand;
    }

    public ULCTableTree()
    {
        this( null );
    }

    public ULCTableTree(ITableTreeModel model)
    {
        this( model, null );
    }

    /**
     * The order of steps matters. setRootVisible runs while model is still null, so it takes the
     * branch that skips touching the root. The column model is settled before setModel so that
     * auto-created columns land in it. The transfer handler comes last, after the model is
     * installed.
     */
    public ULCTableTree(ITableTreeModel model, ULCTableTreeColumnModel columnModel)
    {
        this.actionCommand = null;
        this.autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
        this.preferredViewportSize = new Dimension( 450, 400 );
        this.gridColor = ClientContext.getColor( STRINGS[24] );
        this.rowHeight = 16;
        this.rowMargin = 1;
        this.rowSelectionAllowed = true;
        this.selectionBackground = ClientContext.getColor( STRINGS[25] );
        this.selectionForeground = ClientContext.getColor( STRINGS[26] );
        this.showHorizontalLines = true;
        this.showsRootHandles = false;
        this.showVerticalLines = true;
        this.setRootVisible( true );
        this.tableTreeHeader = new ULCTableTreeHeader( this );
        this.selectionListener = new SelectionListener();
        this.expansionListener = new ExpansionListener();
        this.columnsListener = new AutoColumnsListener();
        this.autoCreateColumnsFromModel = false;

        // With no column model supplied, columns are derived from the data model, now and on later
        // whole-structure changes.
        if( columnModel == null )
        {
            columnModel = new ULCTableTreeColumnModel();
            autoCreateColumnsFromModel = true;
        }
        this.columnModel = columnModel;

        // Substitutes a model with a null root and zero columns, which setModel accepts; it
        // creates no columns and expands nothing.
        if( model == null )
        {
            model = new EmptyTableTreeModel();
        }
        setModel( model );
        // transferHandler is still null at this point, so the identity check in setTransferHandler
        // never short-circuits here.
        setTransferHandler( createDefaultTransferHandler() );
    }

    /**
     * A column with no header value takes the data model's name for its model index before it
     * joins the column model.
     */
    public void addColumn(ULCTableTreeColumn column)
    {
        int modelIndex = column.getModelIndex();
        if( column.getHeaderValue() == null )
        {
            column.setHeaderValue( getModel().getColumnName( modelIndex ) );
        }
        columnModel.addColumn( column );
    }

    /**
     * Both ends are checked against the current column count before the column selection model
     * sees them.
     */
    public void addColumnSelectionInterval(int fromColumn, int toColumn)
    {
        checkColumnIndex( fromColumn );
        checkColumnIndex( toColumn );
        columnModel.getSelectionModel().addSelectionInterval( fromColumn, toColumn );
    }

    public void addPathSelection(TreePath path)
    {
        addPathSelection( new TreePath[]{path} );
    }

    /**
     * Paths are made visible first so that each one has a row when the selection model maps paths
     * to rows.
     */
    public void addPathSelection(TreePath[] paths)
    {
        makeVisibleAndResetSelection( paths );
        selectionModel.addSelectionPaths( paths );
    }

    /**
     * The row is mapped to its path through the current expansion, so it must be a visible row.
     */
    public void addRowSelection(int row)
    {
        addPathSelection( getPathForRow( row ) );
    }

    public void addRowSelection(int[] rows)
    {
        addPathSelection( pathsForRows( rows ) );
    }

    public void addRowSelectionInterval(int fromRow, int toRow)
    {
        addPathSelection( pathsForRows( fromRow, toRow ) );
    }

    public void addTreeExpansionListener(ITreeExpansionListener listener)
    {
        expansionModel.addTreeExpansionListener( listener );
    }

    public void addTreeSelectionListener(ITreeSelectionListener listener)
    {
        selectionModel.addTreeSelectionListener( listener );
    }

    public void addListSelectionListener(IListSelectionListener listener)
    {
        columnModel.getSelectionModel().addListSelectionListener( listener );
    }

    /**
     * Clears column selection and row (path) selection together, the column selection first.
     */
    public void clearSelection()
    {
        columnModel.getSelectionModel().clearSelection();
        selectionModel.clearSelection();
    }

    /**
     * After collapsing, the selection drops what lay under each collapsed path (flag true), and
     * the row selection is then recomputed because later rows move up.
     */
    public void collapsePaths(TreePath[] paths, boolean ensureRowsVisisble)
    {
        expansionModel.collapsePaths( paths, ensureRowsVisisble );
        for( int iter = 0; iter < paths.length; iter++ )
        {
            selectionModel.removeDescendantsFrom( paths[iter], true );
        }
        selectionModel.resetRowSelection();
    }

    /**
     * Only the root path itself is collapsed, with ensureRowsVisisble true.
     */
    public void collapseAll()
    {
        collapsePaths( new TreePath[]{new TreePath( getModel().getRoot() )}, true );
    }

    public void collapsePath(TreePath path)
    {
        collapsePaths( new TreePath[]{path}, false );
    }

    public void collapseRow(int row)
    {
        collapsePaths( new TreePath[]{getPathForRow( row )}, false );
    }

    /**
     * Negative indices pass through unchanged, so -1 stays -1 and can stand for "no column".
     */
    public int convertColumnIndexToModel(int viewColumnIndex)
    {
        if( viewColumnIndex < 0 )
        {
            return viewColumnIndex;
        }

        return columnModel.getColumn( viewColumnIndex ).getModelIndex();
    }

    /**
     * Linear scan of the current columns that returns the first view position showing the model
     * column, or -1 when no column shows it. For example, if view columns map to model indices 2,
     * 0, 1, model index 1 gives view index 2.
     */
    public int convertColumnIndexToView(int modelColumnIndex)
    {
        if( modelColumnIndex < 0 )
        {
            return modelColumnIndex;
        }

        for( int columnIter = 0; columnIter < getColumnCount(); )
        {
            int modelIndex = columnModel.getColumn( columnIter ).getModelIndex();
            if( modelIndex == modelColumnIndex )
            {
                return columnIter;
            }
            ++columnIter;
        }
        return -1;
    }

    /**
     * Rebuilds the whole column model. Existing columns are all removed from position 0, then one
     * column per model index is added through addColumn, which fills each header from the model's
     * column name. With zero model columns the column model ends up empty.
     */
    public void createDefaultColumnsFromModel()
    {
        ITableTreeModel model = getModel();
        if( model != null )
        {
            // Remove any current columns
            while( columnModel.getColumnCount() > 0 )
            {
                columnModel.removeColumn( columnModel.getColumn( 0 ) );
            }
            // Create new columns from the data model info
            for( int i = 0; i < model.getColumnCount(); ++i )
            {
                ULCTableTreeColumn newColumn = new ULCTableTreeColumn( i );
                addColumn( newColumn );
            }
        }
    }

    /**
     * Row positions move after expansion, so the row selection is recomputed even though the
     * selected paths stay the same.
     */
    public void expandPaths(TreePath[] paths, boolean ensureRowsVisisble)
    {
        expansionModel.expandPaths( paths, ensureRowsVisisble );
        selectionModel.resetRowSelection();
    }

    /**
     * Only the root path is expanded, with ensureRowsVisisble true.
     */
    public void expandAll()
    {
        expandPaths( new TreePath[]{new TreePath( getModel().getRoot() )}, true );
    }

    public void expandPath(TreePath path)
    {
        expandPaths( new TreePath[]{path}, false );
    }

    public void expandRow(int row)
    {
        expandPaths( new TreePath[]{getPathForRow( row )}, false );
    }

    public boolean getAutoCreateColumnsFromModel()
    {
        return autoCreateColumnsFromModel;
    }

    public int getAutoResizeMode()
    {
        return autoResizeMode;
    }

    /**
     * True only when both row and column selection are allowed.
     */
    public boolean getCellSelectionEnabled()
    {
        return getRowSelectionAllowed() && getColumnSelectionAllowed();
    }

    /**
     * The identifier is resolved to a view index first, and that index is then used to fetch the
     * column.
     */
    public ULCTableTreeColumn getColumn(Object identifier)
    {
        int columnIndex = columnModel.getColumnIndex( identifier );
        return columnModel.getColumn( columnIndex );
    }

    /**
     * The view index is converted first because the data model only knows model indices.
     */
    public Class getColumnClass(int column)
    {
        return getModel().getColumnClass( convertColumnIndexToModel( column ) );
    }

    public int getColumnCount()
    {
        return columnModel.getColumnCount();
    }

    public ULCTableTreeColumnModel getColumnModel()
    {
        return columnModel;
    }

    public String getColumnName(int column)
    {
        return getModel().getColumnName( convertColumnIndexToModel( column ) );
    }

    public boolean getColumnSelectionAllowed()
    {
        return columnModel.getColumnSelectionAllowed();
    }

    public Enumeration getExpandedDescendants(TreePath parent)
    {
        return expansionModel.getExpandedDescendants( parent );
    }

    public Color getGridColor()
    {
        return gridColor;
    }

    /**
     * The width comes from the column model's margin and the height from rowMargin, the reverse of
     * how setIntercellSpacing splits its argument.
     */
    public Dimension getIntercellSpacing()
    {
        return new Dimension( getColumnModel().getColumnMargin(), rowMargin );
    }

    /**
     * Uses the path that selectionModel reports as the selection path; the result is null when
     * nothing is selected.
     */
    public Object getLastSelectedPathComponent()
    {
        TreePath lastSelectedPath = getSelectedPath();
        return lastSelectedPath != null ? lastSelectedPath.getLastPathComponent() : null;
    }

    public IListSelectionListener[] getListSelectionListeners()
    {
        return columnModel.getSelectionModel().getListSelectionListeners();
    }

    public ITableTreeModel getModel()
    {
        return model;
    }

    /**
     * Returns the path for a specific row.
     *
     * @param row the row index
     * @return the path for the specified row
     */
    public TreePath getPathForRow(int row)
    {
        return expansionModel.getPathForRow( row );
    }

    /**
     * The count of rows the expansion model exposes now; collapsed descendants are not counted.
     */
    public int getRowCount()
    {
        return expansionModel.getRowCount();
    }

    public int getRowForPath(TreePath path)
    {
        return expansionModel.getRowForPath( path );
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    public int getRowMargin()
    {
        return rowMargin;
    }

    public boolean getRowSelectionAllowed()
    {
        return rowSelectionAllowed;
    }

    /**
     * The lowest selected view column, as reported by the column selection model.
     */
    public int getSelectedColumn()
    {
        return columnModel.getSelectionModel().getMinSelectionIndex();
    }

    public int getSelectedColumnCount()
    {
        return columnModel.getSelectionModel().getSelectedIndicesCount();
    }

    public int[] getSelectedColumns()
    {
        return columnModel.getSelectionModel().getSelectedIndices();
    }

    /**
     * Returns the selected path or <code>null</code> if no row is selected.
     *
     * @return the selected path
     */
    public TreePath getSelectedPath()
    {
        return selectionModel.getSelectionPath();
    }

    /**
     * Returns total number of selected paths.
     *
     * @return the number of selected paths
     */
    public int getSelectedPathCount()
    {
        return selectionModel.getSelectionCount();
    }

    /**
     * Returns all selected paths.
     *
     * @return array of selected paths
     */
    public TreePath[] getSelectedPaths()
    {
        return selectionModel.getSelectionPaths();
    }

    /**
     * Returns the row of the selected path or <code>-1</code> if no row is selected.
     *
     * @return the selected row
     */
    public int getSelectedRow()
    {
        // Uses the path that selectionModel.getSelectionPath returns and maps it to its current
        // view row, giving -1 when there is none.
        TreePath selectionPath = selectionModel.getSelectionPath();
        return selectionPath == null ? -1 : getRowForPath( selectionPath );
    }

    /**
     * Returns total number of selected rows.
     *
     * @return the number of selected rows
     */
    public int getSelectedRowCount()
    {
        // Selection is kept per path, so the row count is the same number as getSelectedPathCount.
        return selectionModel.getSelectionCount();
    }

    /**
     * Returns all selected rows.
     *
     * @return the array containing indices of all the selected rows
     */
    public int[] getSelectedRows()
    {
        // Converts every selected path to its current row. A path the expansion model cannot place
        // gets whatever getRowForPath returns for it.
        return rowsForPaths( selectionModel.getSelectionPaths() );
    }

    public Color getSelectionBackground()
    {
        return selectionBackground;
    }

    public Color getSelectionForeground()
    {
        return selectionForeground;
    }

    /**
     * Returns tree path selection model.
     *
     * @return the tree path selection model
     */
    public ULCTreeSelectionModel getSelectionModel()
    {
        return selectionModel;
    }

    public boolean getShowHorizontalLines()
    {
        return showHorizontalLines;
    }

    public boolean getShowsRootHandles()
    {
        return showsRootHandles;
    }

    public boolean getShowVerticalLines()
    {
        return showVerticalLines;
    }

    public ULCTableTreeHeader getTableTreeHeader()
    {
        return tableTreeHeader;
    }

    public ITreeExpansionListener[] getTreeExpansionListeners()
    {
        return expansionModel.getTreeExpansionListeners();
    }

    public ITreeSelectionListener[] getTreeSelectionListeners()
    {
        return selectionModel.getTreeSelectionListeners();
    }

    /**
     * Goes row, then path, then node; the view column is converted to its model index before the
     * data model is read.
     */
    public Object getValueAt(int row, int column)
    {
        return getValueAt( getPathForRow( row ), column );
    }

    public Object getValueAt(TreePath path, int column)
    {
        return getModel().getValueAt( path.getLastPathComponent(), convertColumnIndexToModel( column ) );
    }

    public boolean isCellEditable(int row, int column)
    {
        return isCellEditable( getPathForRow( row ), column );
    }

    /**
     * Editability is decided by the data model for the node at the end of the path and the model
     * column.
     */
    public boolean isCellEditable(TreePath path, int column)
    {
        return getModel().isCellEditable( path.getLastPathComponent(), convertColumnIndexToModel( column ) );
    }

    /**
     * A null path is rejected. When neither kind of selection is allowed, no cell counts as
     * selected. Otherwise each allowed dimension must also be selected: with rows allowed and
     * columns not, a cell is selected exactly when its path is.
     */
    public boolean isCellSelected(TreePath path, int columnIndex)
    {
        if( path == null )
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException( STRINGS[14] );
        }
        else if( !(getRowSelectionAllowed() || getColumnSelectionAllowed()) )
        {
            return false;
        }
        else if( getRowSelectionAllowed() && !isPathSelected( path ) )
        {
            return false;
        }
        else if( getColumnSelectionAllowed() && !isColumnSelected( columnIndex ) )
        {
            return false;
        }
        return true;
    }

    public boolean isCellSelected(int row, int column)
    {
        return isCellSelected( getPathForRow( row ), column );
    }

    /**
     * Defined as the opposite of isExpanded, so a leaf or an unknown path counts as collapsed
     * whenever the expansion model reports it as not expanded.
     */
    public boolean isCollapsed(int row)
    {
        return isCollapsed( getPathForRow( row ) );
    }

    public boolean isCollapsed(TreePath path)
    {
        return !isExpanded( path );
    }

    public boolean isColumnSelected(int column)
    {
        return columnModel.getSelectionModel().isSelectedIndex( column );
    }

    public boolean isExpanded(int row)
    {
        return isExpanded( getPathForRow( row ) );
    }

    public boolean isExpanded(TreePath path)
    {
        return expansionModel.isExpanded( path );
    }

    public boolean isPathSelected(TreePath path)
    {
        return selectionModel.isPathSelected( path );
    }

    public boolean isRootVisible()
    {
        return rootVisible;
    }

    /**
     * The row is resolved to a path first, and the check is made on the path selection.
     */
    public boolean isRowSelected(int row)
    {
        return selectionModel.isPathSelected( getPathForRow( row ) );
    }

    public boolean isVisible(int row)
    {
        return isVisible( getPathForRow( row ) );
    }

    public boolean isVisible(TreePath path)
    {
        return expansionModel.isVisible( path );
    }

    /**
     * Expands the ancestors of the row's path and recomputes the row selection.
     */
    public void makeVisible(int row)
    {
        makeVisibleAndResetSelection( new TreePath[]{getPathForRow( row )} );
    }

    public void makeVisible(TreePath path)
    {
        makeVisibleAndResetSelection( new TreePath[]{path} );
    }

    /**
     * The path is made visible before its row is looked up, because a hidden path has no row to
     * edit.
     */
    public void startEditingAtPath(TreePath path, int column)
    {
        makeVisible( path );
        editCellAt( getRowForPath( path ), column );
    }

    /**
     * Out-of-range view coordinates give false. The cell is scrolled into view even when it turns
     * out not to be editable. For an editable cell the model adapter is told first, with the path
     * description and the model column. Then editor components are requested when the column has
     * an editor, and finally the client is told to start editing at the view row and column.
     */
    public boolean editCellAt(int row, int column)
    {
        if( row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount() )
        {
            return false;
        }

        scrollCellToVisible( row, column );
        if( isCellEditable( row, column ) )
        {
            // Wrapped as a one-element array of descriptions, the same shape editCellComponents
            // takes.
            int[][] rows = new int[][]{modelAdapter.getDescriptionForPath( getPathForRow( row ) )};
            // The adapter receives the model column index, while the client call below receives
            // the view index.
            int[] columns = new int[]{convertColumnIndexToModel( column )};
            modelAdapter.processInvokeULC( STRINGS[20], new Object[]{rows, columns} );

            if( getColumnModel().getColumn( column ).getCellEditor() != null )
            {
                Integer columnId = new Integer( getColumnModel().getColumn( column ).getId() );
                // The request goes through processInvokeULC with the column's registry id, not its
                // view index.
                processInvokeULC( STRINGS[19], new Object[]{columnId, rows} );
            }

            invokeUI( STRINGS[21], new Object[]{new Integer( row ), new Integer( column )} );
            return true;
        }
        return false;
    }

    public void moveColumn(int column, int targetColumn)
    {
        columnModel.moveColumn( column, targetColumn );
    }

    public void removeColumn(ULCTableTreeColumn column)
    {
        columnModel.removeColumn( column );
    }

    public void removeColumnSelectionInterval(int fromColumn, int toColumn)
    {
        checkColumnIndex( fromColumn );
        checkColumnIndex( toColumn );
        columnModel.getSelectionModel().removeSelectionInterval( fromColumn, toColumn );
    }

    /**
     * Unlike adding, removing a path does not expand anything or recompute rows first.
     */
    public void removePathSelection(TreePath path)
    {
        selectionModel.removeSelectionPath( path );
    }

    public void removePathSelection(TreePath[] paths)
    {
        selectionModel.removeSelectionPaths( paths );
    }

    public void removeRowSelection(int row)
    {
        removePathSelection( getPathForRow( row ) );
    }

    public void removeRowSelection(int[] rows)
    {
        removePathSelection( pathsForRows( rows ) );
    }

    /**
     * Unlike setRowSelectionInterval, the bounds are not checked here before paths are looked up.
     */
    public void removeRowSelectionInterval(int fromRow, int toRow)
    {
        selectionModel.removeSelectionPaths( pathsForRows( fromRow, toRow ) );
    }

    public void removeTreeExpansionListener(ITreeExpansionListener listener)
    {
        expansionModel.removeTreeExpansionListener( listener );
    }

    public void removeTreeSelectionListener(ITreeSelectionListener listener)
    {
        selectionModel.removeTreeSelectionListener( listener );
    }

    public void removeListSelectionListener(IListSelectionListener listener)
    {
        columnModel.getSelectionModel().removeListSelectionListener( listener );
    }

    /**
     * Scrolls the cell specified by <code>row</code> and <code>column</code>
     * into view.
     *
     * @param row the row index of the cell to show
     * @param column the column index of the cell to show
     */
    public void scrollCellToVisible(int row, int column)
    {
        // The row is turned into a path through the current expansion before delegating.
        scrollCellToVisible( getPathForRow( row ), column );
    }

    /**
     * Scrolls the cell specified by <code>path</code> and <code>column</code>
     * into view. Does nothing if <code>path</code> is <code>null</code>.
     *
     * @param path the path of the cell to show
     * @param column the column index of the cell to show
     */
    public void scrollCellToVisible(TreePath path, int column)
    {
        // The path is made visible first so the client can reach its row, and it is then sent as a
        // description together with the view column.
        if( path == null )
        {
            return;
        }
        makeVisible( path );
        invokeUI( STRINGS[10], new Object[]{modelAdapter.getDescriptionForPath( path ),
                new Integer( column )} );
    }

    /**
     * Only a change in the value counts. Turning it on rebuilds the columns at once, while turning
     * it off leaves the existing columns as they are.
     */
    public void setAutoCreateColumnsFromModel(boolean value)
    {
        if( autoCreateColumnsFromModel != value )
        {
            autoCreateColumnsFromModel = value;
            if( autoCreateColumnsFromModel )
            {
                createDefaultColumnsFromModel();
            }
        }
    }

    public void setAutoResizeMode(int resizeMode)
    {
        // setStateUI hands back the value to store, and that result is what is kept.
        autoResizeMode = setStateUI( STRINGS[27], autoResizeMode, resizeMode );
    }

    public void setPreferredScrollableViewportSize(Dimension preferredViewportSize)
    {
        this.preferredViewportSize = (Dimension) setStateUI( STRINGS[23], this.preferredViewportSize,
                preferredViewportSize );
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return preferredViewportSize;
    }

    /**
     * Sets row and column selection permission to the same value, which getCellSelectionEnabled
     * then reports as a combined true or false.
     */
    public void setCellSelectionEnabled(boolean enabled)
    {
        setRowSelectionAllowed( enabled );
        setColumnSelectionAllowed( enabled );
    }

    public void setColumnSelectionAllowed(boolean allowed)
    {
        // Column selection permission lives in the column model, not in a field of this class.
        columnModel.setColumnSelectionAllowed( allowed );
    }

    public void setColumnSelectionInterval(int fromColumn, int toColumn)
    {
        checkColumnIndex( fromColumn );
        checkColumnIndex( toColumn );
        columnModel.getSelectionModel().setSelectionInterval( fromColumn, toColumn );
    }

    public void setGridColor(Color color)
    {
        gridColor = (Color) setStateUI( STRINGS[35], gridColor, color );
    }

    /**
     * The height becomes the row margin and the width becomes the column margin.
     */
    public void setIntercellSpacing(Dimension intercellSpacing)
    {
        setRowMargin( intercellSpacing.getHeight() );
        getColumnModel().setColumnMargin( intercellSpacing.getWidth() );
    }

    /**
     * Replaces the data model in a fixed order. Null is rejected, and the template caches are
     * cleared even when the same model is passed again. The listeners are then moved from the old
     * model to the new one, expansion and selection are cleared, and a new adapter is obtained.
     * Finally the columns are rebuilt if automatic, and a non-leaf root is expanded.
     */
    public void setModel(ITableTreeModel model)
    {
        if( model == null )
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException( STRINGS[37] );
        }

        cellEditorTemplates.clear();
        cellRendererTemplates.clear();

        // Passing the same model again keeps the listeners, expansion and selection, but the
        // caches cleared above stay empty.
        if( model == this.model )
        {
            return;
        }
        if( this.model != null )
        {
            this.model.removeTableTreeModelListener( expansionListener );
            this.model.removeTableTreeModelListener( selectionListener );
            this.model.removeTableTreeModelListener( columnsListener );
        }
        // Both are cleared before the swap, so no state from the old model is left to be resolved
        // against the new one.
        expansionModel.clearExpansion();
        selectionModel.clearSelection();
        this.model = model;
        // Needs a current session, because the adapter for the new model comes from that session's
        // provider.
        ULCSession session = ULCSession.currentSession();
        IModelAdapterProvider modelAdapterProvider = session.getModelAdapterProvider();
        modelAdapter = (ULCTableTreeModelAdapter) setStateUI( STRINGS[34], modelAdapter, modelAdapterProvider
                .getModelAdapter( ULCTableTreeModelAdapter.class, this.model ) );
        // The adapter is installed before the listeners and the root expansion, because the path
        // converters used by expansion read modelAdapter.
        this.model.addTableTreeModelListener( expansionListener );
        this.model.addTableTreeModelListener( selectionListener );
        this.model.addTableTreeModelListener( columnsListener );
        if( getAutoCreateColumnsFromModel() )
        {
            createDefaultColumnsFromModel();
        }
        // The empty default model reports its null root as a leaf, so nothing is expanded for it.
        if( !this.model.isLeaf( this.model.getRoot() ) )
        {
            expandPath( new TreePath( this.model.getRoot() ) );
        }
    }

    public void setPathSelection(TreePath path)
    {
        setPathSelection( new TreePath[]{path} );
    }

    /**
     * Unlike addPathSelection, this replaces the whole selection once the paths are visible.
     */
    public void setPathSelection(TreePath[] paths)
    {
        makeVisibleAndResetSelection( paths );
        selectionModel.setSelectionPaths( paths );
    }

    public void setRowSelection(int row)
    {
        setPathSelection( getPathForRow( row ) );
    }

    public void setRowSelection(int[] rows)
    {
        setPathSelection( pathsForRows( rows ) );
    }

    /**
     * When the root is hidden, it is first taken out of the selection, because it will no longer
     * have a row. Both branches then store the value and pass it to the expansion model. The
     * null-model branch is reached from the constructor, before any model exists.
     */
    public void setRootVisible(boolean rootVisible)
    {
        if( model != null )
        {
            if( this.rootVisible && !rootVisible )
            {
                removePathSelection( new TreePath( model.getRoot() ) );
            }
            this.rootVisible = setStateUI( STRINGS[17], this.rootVisible, rootVisible );
            expansionModel.setRootVisible( this.rootVisible );
        }
        else
        {
            this.rootVisible = setStateUI( STRINGS[17], this.rootVisible, rootVisible );
            expansionModel.setRootVisible( this.rootVisible );
        }
        // Showing or hiding the root moves every row by one, so the row selection is recomputed.
        selectionModel.resetRowSelection();
    }

    /**
     * Row height must be positive: 0 or a negative value throws before any state changes.
     */
    public void setRowHeight(int rowHeight)
    {
        if( rowHeight <= 0 )
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException( STRINGS[4] );
        }
        this.rowHeight = setStateUI( STRINGS[3], this.rowHeight, rowHeight );
    }

    public void setRowMargin(int rowMargin)
    {
        this.rowMargin = setStateUI( STRINGS[31], this.rowMargin, rowMargin );
    }

    public void setRowSelectionAllowed(boolean rowSelectionAllowed)
    {
        this.rowSelectionAllowed = setStateUI( STRINGS[32], this.rowSelectionAllowed,
                rowSelectionAllowed );
    }

    /**
     * Both ends must be visible rows, unlike removeRowSelectionInterval and
     * addRowSelectionInterval.
     */
    public void setRowSelectionInterval(int fromRow, int toRow)
    {
        checkRowIndex( fromRow );
        checkRowIndex( toRow );
        setPathSelection( pathsForRows( fromRow, toRow ) );
    }

    public void setSelectionBackground(Color selectionBackground)
    {
        this.selectionBackground = (Color) setStateUI( STRINGS[1], this.selectionBackground,
                selectionBackground );
    }

    public void setSelectionForeground(Color selectionForeground)
    {
        this.selectionForeground = (Color) setStateUI( STRINGS[5], this.selectionForeground,
                selectionForeground );
    }

    /**
     * Sets horizontal and vertical lines to the same value.
     */
    public void setShowGrid(boolean showGrid)
    {
        setShowHorizontalLines( showGrid );
        setShowVerticalLines( showGrid );
    }

    public void setShowHorizontalLines(boolean showHorizontalLines)
    {
        this.showHorizontalLines = setStateUI( STRINGS[18], this.showHorizontalLines,
                showHorizontalLines );
    }

    public void setShowsRootHandles(boolean showsRootHandles)
    {
        this.showsRootHandles = setStateUI( STRINGS[33], this.showsRootHandles, showsRootHandles );
    }

    public void setShowVerticalLines(boolean showVerticalLines)
    {
        this.showVerticalLines = setStateUI( STRINGS[22], this.showVerticalLines, showVerticalLines );
    }

    public boolean getSurrendersFocusOnKeystroke()
    {
        return this.surrendersFocusOnKeystroke;
    }

    public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke)
    {
        this.surrendersFocusOnKeystroke = setStateUI(STRINGS[6], this.surrendersFocusOnKeystroke, surrendersFocusOnKeystroke);
    }

    /**
     * The new header is stored through setStateUI, and it is placed in the scroll pane at once
     * when the component already has one as its parent.
     */
    public void setTableTreeHeader(ULCTableTreeHeader tableTreeHeader)
    {
        this.tableTreeHeader = (ULCTableTreeHeader) setStateUI( STRINGS[0], this.tableTreeHeader, tableTreeHeader );
        if( getParent() instanceof ULCScrollPane )
        {
            installHeader( (ULCScrollPane) getParent() );
        }
    }

    public void setValueAt(Object aValue, int row, int column)
    {
        setValueAt( aValue, getPathForRow( row ), column );
    }

    public void setValueAt(Object aValue, TreePath path, int column)
    {
        getModel().setValueAt( aValue, path.getLastPathComponent(), convertColumnIndexToModel( column ) );
    }

    /**
     * The header is shown or hidden along with the table tree; a null header is skipped.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (getTableTreeHeader() == null){
        	return;
        }
        getTableTreeHeader().setVisible(visible);
    }

    public boolean isDragEnabled()
    {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled)
    {
        this.dragEnabled = setStateUI( STRINGS[9], this.dragEnabled, dragEnabled );
    }

    /**
     * Passing the current handler again does nothing, and null installs a fresh default handler.
     * Each change builds a new adapter from the handler's actions for this component and sends it
     * with the two-argument setStateUI.
     */
    public void setTransferHandler(TransferHandler newHandler)
    {
        if( newHandler == transferHandler )
        {
            return;
        }
        transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
        transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions( this )
                , transferHandler.getTargetActions( this ));
        setStateUI( STRINGS[15], transferHandlerAdapter);
    }

    protected TransferHandler createDefaultTransferHandler()
    {
        return new DefaultTransferHandler();
    }

    public TransferHandler getTransferHandler()
    {
        return transferHandler;
    }

    /**
     * Source and target data are rebuilt the same way, from the Anything received.
     */
    public IDnDData restoreDnDSourceData( Anything anything )
    {
        return DnDTableTreeData.fromAnything( anything );
    }

    public IDnDData restoreDnDTargetData( Anything anything )
    {
        return DnDTableTreeData.fromAnything( anything );
    }

    protected ULCTableTreeModelAdapter getModelAdapter()
    {
        return modelAdapter;
    }

    /**
     * Supplies the dispatcher that forwards the client's renderer and editor requests to the
     * private methods of this class.
     */
    protected IDispatcher createDispatcher()
    {
        return new ULCTableTreeDispatcher();
    }
    
    /**
     * Preloads renderer- and editor components for all columns of the given row range.
     * 
     * @param firstRow Index of the first row to preload.
     * @param lastRow Index of the last row to preload. Must be greater or equal to firstRow.
     * @param columns Indices of the columns to preload. Nothing is preloaded if the array is empty.
     * @throws IllegalArgumentException if <code>columns</code> is <code>null</code>.
     */
    public void preloadCells(int firstRow, int lastRow, int[] columns) {
        // Checks the row range before anything is looked up.
        AssertUtilities.assertPositiveIntRange(firstRow, lastRow);
        if (columns == null) {
            throw new IllegalArgumentException(STRINGS[12]); 
        } else if (columns.length == 0) {
            return;
        }
        // Builds an index array covering every view column and passes it, with the paths of the
        // row range, to the path-based overload.
        final int columnCount = getColumnCount();
        int[] allColumns = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            allColumns[i] = i;
        }
        preloadCells(pathsForRows(firstRow, lastRow), allColumns);
    }

    /**
     * Preloads renderer- and editor components for the given column and path combinations.
     * 
     * @param paths Paths to preload. The array must not be <code>null</code>.
     * @param columns Indices of the columns to preload. The array must not be <code>null</code>
     * @throws IllegalArgumentException if any argument is <code>null</code>
     */
    public void preloadCells(TreePath[] paths, int[] columns) {
        // Null arguments throw, and an empty array of either kind returns quietly. The paths are
        // turned into descriptions and passed to the adapter with model column indices.
        // Afterwards, for each view column, its renderers, editors and header are sent by column
        // id. For example, 3 paths and 2 columns give 2 calls of 24 renderer templates, 2 of 12
        // editor templates and 2 header templates.
        if (paths == null) {
            throw new IllegalArgumentException(STRINGS[13]); 
        } else if (columns == null) {
            throw new IllegalArgumentException(STRINGS[12]); 
        } else if (paths.length == 0) {
            return;
        } else if (columns.length == 0) {
            return;
        }
        int[][] pathDescriptions = new int[paths.length][];
        for (int i = 0; i < pathDescriptions.length; i++) {
            // Each path is turned into a description once, and the same array is used for the
            // adapter and for every column.
            pathDescriptions[i] = modelAdapter.getDescriptionForPath(paths[i]);
        }
        modelAdapter.preloadCells(pathDescriptions, modelIndicesOf(columns));
        
        // force upload of this component if it has not yet been uploaded
        if (!isUploaded()) {
            upload();
        }
        
        // preload the cell renderers, cell editors and header renderers of each column
        int[] columnIds = columnIdsOf(columns);
        for (int i = 0; i < columnIds.length; i++) {
            renderCellComponents(columnIds[i], pathDescriptions);
            editCellComponents(columnIds[i], pathDescriptions);
            renderHeaderComponent(columnIds[i]);
        }
    }
    
    /**
     * Preloads all renderer and editor components for all columns and rows of this component.
     */
    public void preloadAllCells() {
        // With no columns there is nothing to preload, so the tree is not walked at all.
        int columnCount = getColumnCount();
        if (columnCount == 0) {
            return;
        }
        int[] columns = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = i;
        }
        // Walks the data model itself, so collapsed and hidden nodes are included as well as
        // visible rows.
        preloadCells(allPaths(getModel()), columns);
    }

    /**
     * Gives all tree paths of the given model in depth first order.
     * @return All tree paths of the model. If the model has no root, an empty array is returned.
     */
    private static TreePath[] allPaths(ITableTreeModel model) {
        // Collects paths in pre-order starting from the root, so the root path comes first.
        assert model != null : STRINGS[16];
        
        List collectedPaths = new ArrayList();
        Object root = model.getRoot();
        if (root != null) {
            collectPaths(collectedPaths, model, new TreePath(root));
        }
        return (TreePath[]) collectedPaths.toArray(new TreePath[collectedPaths.size()]);
    }
    
    /**
     * Adds the given path itself and recursively all its descendant paths to the collection of paths.
     * @param collectedPaths Collects all visited paths in a depth first search. Must not be <code>null</code>.
     * @param model Provides access to the children of a path. Must not be <code>null</code>.
     * @param path The path to start from. Must not be <code>null</code>.
     */
    private static void collectPaths(List collectedPaths, final ITableTreeModel model, TreePath path) {
        assert collectedPaths != null : STRINGS[42];
        assert model != null : STRINGS[41];
        assert path != null : STRINGS[40];
        
        // Each path is added before its children, which gives depth-first pre-order. The child
        // count is asked again on every loop check, and the recursion goes as deep as the tree.
        collectedPaths.add(path);
        for (int childIndex = 0; childIndex < model.getChildCount(path.getLastPathComponent()); ++childIndex) {
            collectPaths(collectedPaths, model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), childIndex)));
        }
    }
    
    /**
     * Gives the ids of the columns with the given indices.
     * @param columns View indices of columns
     * @return The ids of the columns.
     */
    private int[] columnIdsOf(int[] columns) {
        // Uses the column at each view index in the current column model; an index outside it
        // fails in the column model.
        final int[] columnIds = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnIds[i] = columnModel.getColumn(columns[i]).getId();
        }
        return columnIds;
    }
    
    /**
     * Converts the given view column indices to model column indices.
     * @param columns View indices of columns.
     * @return The model indices of the columns.
     * @see #convertColumnIndexToModel(int)
     */
    private int[] modelIndicesOf(int[] columns) {
        // Uses convertColumnIndexToModel for each index, so negative entries pass through
        // unchanged.
        final int[] modelIndices = new int[columns.length];
        for (int i = 0; i < modelIndices.length; i++) {
            modelIndices[i] = convertColumnIndexToModel(columns[i]);
        }
        return modelIndices;
    }

    // Restores the scrambled string constants
    private static char[] unscramble(String s)
    {
        // Gives a mutable char array for the char[] overload. Inputs shorter than two characters
        // get their first character XORed with 0x4b before that.
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, namely 93, 86, 114, 80 and
     * 75, repeating. Position 7, for example, uses 114 because 7 % 5 is 2. The result is interned
     * so equal keys share one String.
     */
    private static String unscramble(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String( chars ).intern();
    }


	/**
	 * Turns the client's requests for renderer, editor and header components into calls on the
	 * enclosing table tree's private methods, with column registry ids and path descriptions
	 * passed on unchanged.
	 */
	protected class ULCTableTreeDispatcher extends ULCComponentDispatcher
	{
		protected ULCTableTreeDispatcher(  )
		{
			super(  );
		}
		

		
		public final void requestCellRendererComponents( int columnId, int[][] pathDescriptions )
	    {
	        renderCellComponents( columnId, pathDescriptions );
	    }
	
	

	public final void requestHeaderRendererComponent( int columnId )
	{
	    renderHeaderComponent( columnId );
	}
	
	public final void requestCellEditorComponents( int columnId, int[][] pathDescriptions )
	{
	    editCellComponents( columnId, pathDescriptions );
	}
	}
	
	/**
	 * Default handler that offers no target actions, refuses every import and does nothing when an
	 * export ends; source actions come from TransferHandler.
	 */
	private static class DefaultTransferHandler extends TransferHandler {

        public DefaultTransferHandler() {
            super();
        }

        @Override
        public int getTargetActions(ULCComponent component) {
            return 0;
        }

        @Override
        public boolean importData(ULCComponent component, Transferable transferable) {
            return false;
        }

        @Override
        public void exportDone(ULCComponent component, Transferable transferable, int dropAction) {
        }
    }

    /**
     * Forwards to whatever modelAdapter holds at the moment of the call, so the expansion and
     * selection models follow the adapter installed by each setModel.
     */
    private class PathConverter implements IPathConverter, Serializable
    {

        public int[] getDescriptionForPath( TreePath path )
        {
            return modelAdapter.getDescriptionForPath( path );
        }

        public TreePath getPathForDescription( int[] description )
        {
            return modelAdapter.getPathForDescription( description );
        }

    }

    /**
     * Gives the expansion model read access to the current data model. isNull is true only while
     * no model has been set, which is during construction.
     */
    private class TreeStructure implements ITreeStructureModel, Serializable
    {

        public boolean isNull()
        {
            return model == null;
        }

        public int getChildCount( Object parent )
        {
            return model.getChildCount( parent );
        }

        public boolean isLeaf( Object node )
        {
            return model.isLeaf( node );
        }

        public Object getChild( Object parent, int index )
        {
            return model.getChild( parent, index );
        }

        public int getIndexOfChild( Object parent, Object child )
        {
            return model.getIndexOfChild( parent, child );
        }

        public Object getRoot()
        {
            return model.getRoot();
        }

    }

    /**
     * Selection row lookups go to the expansion model, so a path that is not visible has no row
     * here either.
     */
    private class RowMapper implements IRowMapper, Serializable
    {

        public int getRowForPath( TreePath path )
        {
            return expansionModel.getRowForPath( path );
        }

    }

    private static class EmptyTableTreeModel extends AbstractTableTreeModel
    {

        public int getColumnCount()
        {
            return 0;
        }

        public String getColumnName( int columnIndex )
        {
            throw new UnsupportedOperationException();
        }

        public boolean isCellEditable( Object node, int columnIndex )
        {
            throw new UnsupportedOperationException();
        }

        public Object getValueAt( Object node, int columnIndex )
        {
            throw new UnsupportedOperationException();
        }

        public Object getRoot()
        {
            return null;
        }

        public Object getChild( Object parent, int index )
        {
            throw new UnsupportedOperationException();
        }

        public int getChildCount( Object parent )
        {
            return 0;
        }

        public boolean isLeaf( Object parent )
        {
            return true;
        }

        public int getIndexOfChild( Object parent, Object child )
        {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Keeps the path selection valid as the data model changes. A whole-structure change clears
     * it, removals and node-structure changes drop the affected paths, and inserts only recompute
     * rows.
     */
    private class SelectionListener implements ITableTreeModelListener
    {
        public void tableTreeStructureChanged( TableTreeModelEvent e )
        {
            selectionModel.clearSelection();
        }

        public void tableTreeNodeStructureChanged( TableTreeModelEvent e )
        {
            // Passes false where collapsePaths passes true when removing descendants from the
            // selection.
            selectionModel.removeDescendantsFrom( e.getTreePath(), false );
        }

        public void tableTreeNodesChanged( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesInserted( TableTreeModelEvent e )
        {
            // Inserted nodes shift the rows of later paths, so only the row mapping is recomputed.
            selectionModel.resetRowSelection();
        }

        public void tableTreeNodesRemoved( TableTreeModelEvent e )
        {
            selectionModel.removeDescendantsFrom( e.getTreePath(), e.getChildren() );
        }
    }

    /**
     * Keeps expansion state valid. A whole-structure change resets it and re-expands a non-leaf
     * root, so the first level stays visible, as after setModel.
     */
    private class ExpansionListener implements ITableTreeModelListener
    {
        public void tableTreeStructureChanged( TableTreeModelEvent e )
        {
            expansionModel.clearExpansion();
            if( !model.isLeaf( model.getRoot() ) )
            {
                expandPath( new TreePath( model.getRoot() ) );
            }
        }

        public void tableTreeNodeStructureChanged( TableTreeModelEvent e )
        {
            // A path of more than one component lies below the root, so only the expansion under
            // that node is dropped. A change at the root is handled like a whole-structure change.
            if( e.getTreePath().getPathCount() > 1 )
            {
                expansionModel.removeDescendantsFrom( e.getTreePath() );
                return;
            }

            expansionModel.clearExpansion();
            if( !model.isLeaf( model.getRoot() ) )
            {
                expandPath( new TreePath( model.getRoot() ) );
            }
        }

        public void tableTreeNodesChanged( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesInserted( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesRemoved( TableTreeModelEvent e )
        {
            // Forgets the expansion of the removed children under the event's parent path.
            expansionModel.removeDescendants( e.getTreePath(), e.getChildren() );
        }
    }

    /**
     * Only whole-structure changes trigger a rebuild, and only while columns are auto-created;
     * node-level events leave the columns alone.
     */
    private class AutoColumnsListener implements ITableTreeModelListener
    {
        public void tableTreeStructureChanged( TableTreeModelEvent e )
        {
            if( getAutoCreateColumnsFromModel() )
            {
                createDefaultColumnsFromModel();
            }
        }

        public void tableTreeNodeStructureChanged( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesChanged( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesInserted( TableTreeModelEvent e )
        {
        }

        public void tableTreeNodesRemoved( TableTreeModelEvent e )
        {
        }
    }

}

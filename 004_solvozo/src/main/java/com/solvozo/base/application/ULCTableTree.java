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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ULCTableTree extends ULCComponent implements IDnDComponent {

    /** Recreates the default columns when the structure of the model changes. */
    private class ColumnStructureListener implements ITableTreeModelListener {

        /**
         * @see ITableTreeModelListener#tableTreeStructureChanged(TableTreeModelEvent)
         */
        @Override
        public void tableTreeStructureChanged(TableTreeModelEvent evt) {
            if (getAutoCreateColumnsFromModel()) {
                createDefaultColumnsFromModel();
            }
        }

        /**
         * @see ITableTreeModelListener#tableTreeNodeStructureChanged(TableTreeModelEvent)
         */
        @Override
        public void tableTreeNodeStructureChanged(TableTreeModelEvent evt) {
        }

        /**
         * @see ITableTreeModelListener#tableTreeNodesChanged(TableTreeModelEvent)
         */
        @Override
        public void tableTreeNodesChanged(TableTreeModelEvent evt) {
        }

        /**
         * @see ITableTreeModelListener#tableTreeNodesInserted(TableTreeModelEvent)
         */
        @Override
        public void tableTreeNodesInserted(TableTreeModelEvent evt) {
        }

        /**
         * @see ITableTreeModelListener#tableTreeNodesRemoved(TableTreeModelEvent)
         */
        @Override
        public void tableTreeNodesRemoved(TableTreeModelEvent evt) {
        }
    }

    /** Keeps the expansion state in line with the structure of the model. */
    private class ExpansionStructureListener implements ITableTreeModelListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeStructureChanged(TableTreeModelEvent evt) {
            expansionModel.clearExpansion();
            if (!model.isLeaf(model.getRoot())) {
                expandPath(new TreePath(model.getRoot())); // expand the root by default
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodeStructureChanged(TableTreeModelEvent evt) {
            if (evt.getTreePath().getPathCount() > 1) {
                expansionModel.removeDescendantsFrom(evt.getTreePath());
            } else {
                expansionModel.clearExpansion();
                if (!model.isLeaf(model.getRoot())) {
                    expandPath(new TreePath(model.getRoot())); // expand the root by default
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesInserted(TableTreeModelEvent evt) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesRemoved(TableTreeModelEvent evt) {
            expansionModel.removeDescendants(evt.getTreePath(), evt.getChildren());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesChanged(TableTreeModelEvent evt) {
        }
    }

    /** Keeps the tree selection in line with the structure of the model. */
    private class SelectionStructureListener implements ITableTreeModelListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeStructureChanged(TableTreeModelEvent evt) {
            treeSelectionModel.clearSelection();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodeStructureChanged(TableTreeModelEvent evt) {
            treeSelectionModel.removeDescendantsFrom(evt.getTreePath(), false);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesInserted(TableTreeModelEvent evt) {
            treeSelectionModel.resetRowSelection();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesRemoved(TableTreeModelEvent evt) {
            treeSelectionModel.removeDescendantsFrom(evt.getTreePath(), evt.getChildren());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void tableTreeNodesChanged(TableTreeModelEvent evt) {
        }
    }

    private static class DefaultTransferHandler extends TransferHandler {

        @Override
        public int getTargetActions(ULCComponent c) {
            return 0;
        }

        @Override
        public boolean importData(ULCComponent comp, Transferable t) {
            return false;
        }

        @Override
        public void exportDone(ULCComponent c, Transferable data, int action) {
        }
    }

    private class PathConverter implements IPathConverter, Serializable {

        @Override
        public int[] getDescriptionForPath(TreePath path) {
            return modelAdapter.getDescriptionForPath(path);
        }

        @Override
        public TreePath getPathForDescription(int descr[]) {
            return modelAdapter.getPathForDescription(descr);
        }
    }

    private class RowMapper implements IRowMapper, Serializable {

        @Override
        public int getRowForPath(TreePath path) {
            return expansionModel.getRowForPath(path);
        }
    }

    private class TreeStructureModel implements ITreeStructureModel, Serializable {

        @Override
        public boolean isNull() {
            return model == null;
        }

        @Override
        public int getChildCount(Object parent) {
            return model.getChildCount(parent);
        }

        @Override
        public boolean isLeaf(Object node) {
            return model.isLeaf(node);
        }

        @Override
        public Object getChild(Object parent, int index) {
            return model.getChild(parent, index);
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return model.getIndexOfChild(parent, child);
        }

        @Override
        public Object getRoot() {
            return model.getRoot();
        }
    }

    private String actionCommand = null;
    private int autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
    private Dimension preferredScrollableViewportSize = new Dimension(450, 400);
    private Color gridColor = ClientContext.getColor(stringTable[4]);
    private int rowHeight = 16;
    private int rowMargin = 1;
    private boolean rowSelectionAllowed = true;
    private Color selectionBackground = ClientContext.getColor(stringTable[5]);
    private Color selectionForeground = ClientContext.getColor(stringTable[6]);
    private boolean showHorizontalLines = true;
    private boolean showsRootHandles = false;
    private boolean showVerticalLines = true;
    private boolean rootVisible;
    private ITableTreeModel model;
    private ULCTableTreeModelAdapter modelAdapter;
    private ULCTreeExpansionModel expansionModel = new ULCTreeExpansionModel(new PathConverter(), new TreeStructureModel());
    private ULCTreeSelectionModel treeSelectionModel = new ULCTreeSelectionModel(new RowMapper(), new PathConverter());
    private ULCTableTreeColumnModel columnModel;
    private CellComponentTemplateStorage cellRendererTemplates = new CellComponentTemplateStorage();
    private CellComponentTemplateStorage cellEditorTemplates = new CellComponentTemplateStorage();
    private ULCTableTreeHeader tableTreeHeader;
    private SelectionStructureListener selectionListener = new SelectionStructureListener();
    private ExpansionStructureListener expansionListener = new ExpansionStructureListener();
    private ColumnStructureListener columnListener = new ColumnStructureListener();
    private boolean autoCreateColumnsFromModel;
    private boolean dragEnabled;
    private TransferHandler transferHandler;
    private boolean surrendersFocusOnKeystroke;
    private ULCTransferHandlerAdapter dndAdapter;

    public void setEventDeliveryMode(String eventType, int mode) {
        if (stringTable[10].equals(eventType)) {
            expansionModel.setEventDeliveryMode(eventType, mode);
        } else if (stringTable[11].equals(eventType)) {
            treeSelectionModel.setEventDeliveryMode(eventType, mode);
        } else if (stringTable[12].equals(eventType)) {
            columnModel.setEventDeliveryMode(eventType, mode);
        } else {
            super.setEventDeliveryMode(eventType, mode);
        }
    }

    @Override
    protected String typeString() {
        return stringTable[9];
    }

    /**
     * @see com.solvozo.base.application.ULCComponent#setParent(com.solvozo.base.application.ULCContainer)
     */
    @Override
    protected void setParent(ULCContainer parent) {
        super.setParent(parent);
        if (parent instanceof ULCScrollPane) {
            attachColumnHeader((ULCScrollPane)parent);
        }
    }

    private void attachColumnHeader(ULCScrollPane scrollpane) {
        scrollpane.setColumnHeaderView(getTableTreeHeader());
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(stringTable[27], AUTO_RESIZE_SUBSEQUENT_COLUMNS, autoResizeMode);
        setStateUI(stringTable[18], new Dimension(450, 400), preferredScrollableViewportSize);
        setStateUI(stringTable[20], ClientContext.getColor(stringTable[4]), gridColor);
        setStateUI(stringTable[23], null, modelAdapter);
        setStateUI(stringTable[25], 16, rowHeight);
        setStateUI(stringTable[3], 1, rowMargin);
        setStateUI(stringTable[30], true, rowSelectionAllowed);
        setStateUI(stringTable[14], ClientContext.getColor(stringTable[5]), selectionBackground);
        setStateUI(stringTable[15], ClientContext.getColor(stringTable[6]), selectionForeground);
        setStateUI(stringTable[7], true, showHorizontalLines);
        setStateUI(stringTable[33], false, showsRootHandles);
        setStateUI(stringTable[32], true, showVerticalLines);
        setStateUI(stringTable[31], true, rootVisible);
        setStateUI(stringTable[24], null, tableTreeHeader);
        setStateUI(stringTable[26], false, dragEnabled);
        setStateUI(stringTable[29], null, dndAdapter);
        setStateUI(stringTable[28], null, expansionModel);
        setStateUI(stringTable[22], null, treeSelectionModel);
        setStateUI(stringTable[19], null, columnModel);
        setStateUI(stringTable[21], false, surrendersFocusOnKeystroke);
    }

    @Override
    protected String getPropertyPrefix() {
        return stringTable[36];
    }

    @Override
    protected ActionEvent createActionEvent(String eventType, int modifiers) {
        return super.createActionEvent(this.actionCommand, modifiers);
    }

    private void loadCellRendererComponents(int columnId, final int[][] rowDescriptions) {
        final ULCTableTreeColumn column = (ULCTableTreeColumn)getSession().getRegistry().find(columnId);
        List<Object> argsList = new ArrayList<Object>(rowDescriptions.length * 8);
        ITableTreeCellRenderer[] renderers = new ITableTreeCellRenderer[1];
        renderers[0] = cellRendererFor(column);
        for (int rowDescriptionIndex = 0; rowDescriptionIndex < rowDescriptions.length; rowDescriptionIndex++) {
            TreePath path = modelAdapter.getPathForDescription(rowDescriptions[rowDescriptionIndex]);
            Object node = path.getLastPathComponent();
            Object value = getModel().getValueAt(node, column.getModelIndex());
            boolean leaf = getModel().isLeaf(node);
            // one template for each combination of the three boolean renderer flags
            for (int booleanNr = 0; booleanNr < 8; booleanNr++) {
                boolean isSelected = (booleanNr & 4) == 4;
                boolean hasFocus = (booleanNr & 2) == 2;
                boolean expanded = (booleanNr & 1) == 1;
                IRendererComponent rendererComponent = renderers[rowDescriptionIndex % renderers.length].getTableTreeCellRendererComponent(
                        this, value, isSelected, hasFocus, expanded, leaf, node);
                argsList.add(cellRendererTemplates.getTemplate(rendererComponent));
            }
        }
        invokeUI(stringTable[16], new Object[] { new Integer(columnId), rowDescriptions, argsList });
    }

    private void loadHeaderRendererComponent(int columnId) {
        final ULCTableTreeColumn column = (ULCTableTreeColumn)getSession().getRegistry().find(columnId);
        ITableTreeCellRenderer cellRenderer = headerRendererFor(column);
        IRendererComponent rendererComponent = cellRenderer.getTableTreeCellRendererComponent(
                this, column.getHeaderValue(), false, false, false, false, null);
        invokeUI(stringTable[17], new Object[] { new Integer(columnId), cellRendererTemplates.getTemplate(rendererComponent) });
    }

    private void loadCellEditorComponents(final int columnId, final int[][] rowDescriptions) {
        final ULCTableTreeColumn column = (ULCTableTreeColumn)getSession().getRegistry().find(columnId);
        List<Object> argsList = new ArrayList<Object>(rowDescriptions.length * 4);
        ITableTreeCellEditor[] editors = new ITableTreeCellEditor[1];
        editors[0] = cellEditorFor(column);
        for (int rowDescriptionIndex = 0; rowDescriptionIndex < rowDescriptions.length; rowDescriptionIndex++) {
            TreePath path = modelAdapter.getPathForDescription(rowDescriptions[rowDescriptionIndex]);
            Object node = path.getLastPathComponent();
            Object value = getModel().getValueAt(node, column.getModelIndex());
            boolean leaf = getModel().isLeaf(node);
            // one template for each combination of the two boolean editor flags
            for (int booleanNr = 0; booleanNr < 4; booleanNr++) {
                boolean isSelected = (booleanNr & 2) == 2;
                boolean expanded = (booleanNr & 1) == 1;
                IEditorComponent editorComponent = editors[rowDescriptionIndex % editors.length].getTableTreeCellEditorComponent(
                        this, value, isSelected, expanded, leaf, node);
                argsList.add(cellEditorTemplates.getTemplate(editorComponent));
            }
        }
        invokeUI(stringTable[8], new Object[] { new Integer(columnId), rowDescriptions, argsList });
    }

    /**
     * @return the renderer for that column
     */
    private ITableTreeCellRenderer cellRendererFor(ULCTableTreeColumn column) {
        return column.getCellRenderer();
    }

    /**
     * @return the header renderer for that column
     */
    private ITableTreeCellRenderer headerRendererFor(ULCTableTreeColumn column) {
        return column.getHeaderRenderer();
    }

    /**
     * @return the editor for that column
     */
    private ITableTreeCellEditor cellEditorFor(ULCTableTreeColumn column) {
        return column.getCellEditor();
    }

    private void makePathsVisible(final TreePath[] toSelect) {
        expansionModel.makeVisible(toSelect);
        treeSelectionModel.resetRowSelection();
    }

    private TreePath[] pathsForRowRange(int row0, int row1) {
        TreePath[] range = new TreePath[Math.abs(row1 - row0) + 1];
        for (int rowIdx = 0; rowIdx < range.length; rowIdx++) {
            range[rowIdx] = getPathForRow(rowIdx + Math.min(row0, row1));
        }
        return range;
    }

    private int[] rowsForPaths(TreePath[] paths) {
        if (paths == null) {
            return null;
        }
        int[] rows = new int[paths.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = getRowForPath(paths[i]);
        }
        return rows;
    }

    private TreePath[] pathsForRows(int[] rows) {
        if (rows == null) {
            return null;
        }
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = getPathForRow(rows[i]);
        }
        return paths;
    }

    private void checkColumnIndex(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= getColumnCount()) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[37]);
        }
    }

    private void checkRowIndex(int rowIndex) throws com.solvozo.base.shared.internal.IllegalArgumentException {
        if (rowIndex < 0 || rowIndex >= getRowCount()) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[34]);
        }
    }

    private static Class actionListenerClass;

    private static Class modelAdapterClass;

    private static String[] stringTable;

    public void addActionListener(IActionListener l) {
        addListener(stringTable[1], l);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[])getListeners(stringTable[1], actionListenerClass == null ? (actionListenerClass = loadClass(stringTable[2])) : actionListenerClass);
    }

    public void removeActionListener(IActionListener l) {
        removeListener(stringTable[1], l);
    }

    public void setActionCommand(String s) {
        actionCommand = s;
    }

    public static final int AUTO_RESIZE_OFF = 0;

    public static final int AUTO_RESIZE_NEXT_COLUMN = 1;

    public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;

    public static final int AUTO_RESIZE_LAST_COLUMN = 3;

    public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

    /**
     * Builds an ULCTableTree using an empty model which contains no data.
     */
    public ULCTableTree() {
        this(null);
    }

    /**
     * Constructs an <code>ULCTableTree</code> to display the nodes in the specified
     * <code>tableTreeModel</code> using the default column model.
     * 
     * @param tableTreeModel
     *            the <code>ULCTableTreeModel</code> to display, null causing an empty tree to be
     *            displayed.
     */
    public ULCTableTree(ITableTreeModel tableTreeModel) {
        this(tableTreeModel, null);
    }

    /**
     * Constructs an <code>ULCTableTree</code> to display the nodes in the specified
     * <code>tableTreeModel</code> and use the specified <code>columnModel</code>.
     * 
     * @param tableTreeModel
     *            the <code>ULCTableTreeModel</code> to display, null causing an empty tree to be
     *            displayed.
     * @param columnModel
     *            the <code>ULCTabletreeColumnModel</code> to display, null causing a default
     *            column model to be used whose columns are created from the model.
     * @see ULCTableTreeColumnModel
     * @see ULCTableTreeHeader
     */
    public ULCTableTree(ITableTreeModel tableTreeModel, ULCTableTreeColumnModel columnModel) {
        setRootVisible(true);
        tableTreeHeader = new ULCTableTreeHeader(this);
        autoCreateColumnsFromModel = false;
        if (columnModel == null) {
            columnModel = new ULCTableTreeColumnModel();
            autoCreateColumnsFromModel = true;
        }
        this.columnModel = columnModel;
        setModel(tableTreeModel == null ? new EmptyTableTreeModel() : tableTreeModel);
        setTransferHandler(createDefaultTransferHandler());
    }

    /**
     * Adds the given column to the column model. If the column has no header value, the name of
     * its model column is used as header value.
     * 
     * @param tableColumn
     *            the column to add.
     */
    public void addColumn(ULCTableTreeColumn tableColumn) {
        int modelIndex = tableColumn.getModelIndex();
        if (tableColumn.getHeaderValue() == null) {
            tableColumn.setHeaderValue(getModel().getColumnName(modelIndex));
        }
        columnModel.addColumn(tableColumn);
    }

    /**
     * @see ISelectionModel#addSelectionInterval(int, int)
     */
    public void addColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().addSelectionInterval(index0, index1);
    }

    /**
     * @see ITreeSelectionModel#addSelectionPath(TreePath)
     */
    public void addPathSelection(final TreePath path) {
        addPathSelection(new TreePath[] { path });
    }

    /**
     * @see ITreeSelectionModel#addSelectionPaths(TreePath[])
     */
    public void addPathSelection(final TreePath[] selection) {
        makePathsVisible(selection);
        treeSelectionModel.addSelectionPaths(selection);
    }

    /**
     * @see IListSelectionModel#addSelectionInterval(int, int)
     */
    public void addRowSelection(final int row) {
        addPathSelection(getPathForRow(row));
    }

    /**
     * @see IListSelectionModel#addSelectionInterval(int, int)
     */
    public void addRowSelection(final int[] selection) {
        addPathSelection(pathsForRows(selection));
    }

    /**
     * Adds the selection to the model. The selected paths from row0 to row1 are added.
     * 
     * @see IListSelectionModel
     * @see ITreeSelectionModel
     * @param row0
     *            selection start row
     * @param row1
     *            selection end row
     */
    public void addRowSelectionInterval(int row0, int row1) {
        addPathSelection(pathsForRowRange(row0, row1));
    }

    /**
     * Adds a listener that is notified each time a expansion-state changes.
     * 
     * @param listener
     *            the tree expansion listener to add.
     */
    public void addTreeExpansionListener(ITreeExpansionListener listener) {
        expansionModel.addTreeExpansionListener(listener);
    }

    /**
     * Adds a listener which gets notified each time the selection in this tree's selection model
     * changes.
     * 
     * @param listener
     *            the tree selection listener to be added
     * @see ITreeSelectionModel
     */
    public void addTreeSelectionListener(ITreeSelectionListener listener) {
        treeSelectionModel.addTreeSelectionListener(listener);
    }

    /**
     * @see IListSelectionModel#addListSelectionListener(IListSelectionListener)
     */
    public void addListSelectionListener(IListSelectionListener listener) {
        columnModel.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Clears the selection in the tree model and the column model.
     */
    public void clearSelection() {
        columnModel.getSelectionModel().clearSelection();
        treeSelectionModel.clearSelection();
    }

    /**
     * Collapses the descendants of the specified paths. If <code>deep</code> is true, a recursive
     * collapse is performed.
     * 
     * @param paths
     *            the paths to collapse
     * @param deep
     *            whether to collapse recursively or not
     */
    public void collapsePaths(final TreePath[] paths, final boolean deep) {
        expansionModel.collapsePaths(paths, deep);
        for (int i = 0; i < paths.length; i++) {
            treeSelectionModel.removeDescendantsFrom(paths[i], true);
        }
        treeSelectionModel.resetRowSelection();
    }

    /**
     * Collapses all nodes in the tree.
     */
    public void collapseAll() {
        collapsePaths(new TreePath[] { new TreePath(getModel().getRoot()) }, true);
    }

    /**
     * Collapses the descendants of the specified path.
     * 
     * @param path
     *            the path to collapse
     */
    public void collapsePath(final TreePath path) {
        collapsePaths(new TreePath[] { path }, false);
    }

    /**
     * Collapses the descendants of the path for the specified row.
     * 
     * @param row
     *            the row to collapse
     */
    public void collapseRow(final int row) {
        collapsePaths(new TreePath[] { getPathForRow(row) }, false);
    }

    /**
     * Maps the index of the column in terms of the view to the index of the column in terms of the
     * model.
     * 
     * @param vColIndex
     *            the index of the column in the view
     * 
     * @return the index of the corresponding column in the model
     */
    public int convertColumnIndexToModel(int vColIndex) {
        if (vColIndex < 0) {
            return vColIndex;
        } else {
            return columnModel.getColumn(vColIndex).getModelIndex();
        }
    }

    /**
     * Maps the index of the column in terms of the model to the index of the column in terms of the
     * view.
     * 
     * @param mColIndex
     *            the index of the column in the model
     * @return the index of the corresponding column in the view, -1 if there is none
     */
    public int convertColumnIndexToView(int mColIndex) {
        if (mColIndex < 0) {
            return mColIndex;
        }
        for (int column = 0; column < getColumnCount(); ++column) {
            if (columnModel.getColumn(column).getModelIndex() == mColIndex) {
                return column;
            }
        }
        return -1;
    }

    /**
     * Removes all columns and creates a default column for each column from 0 to
     * {@link ITableTreeModel#getColumnCount()}.
     *
     * @see #setModel
     * @see #setAutoCreateColumnsFromModel
     */
    public void createDefaultColumnsFromModel() {
        ITableTreeModel m = getModel();
        if (m != null) {
            // Remove any current columns
            while (columnModel.getColumnCount() > 0) {
                columnModel.removeColumn(columnModel.getColumn(0));
            }
            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                ULCTableTreeColumn newColumn = new ULCTableTreeColumn(i);
                addColumn(newColumn);
            }
        }
    }

    /**
     * Expands the descendants of the specified paths. If <code>deep</code> is true, a recursive
     * expansion is performed.
     * 
     * @param paths
     *            the paths to expand
     * @param deep
     *            whether to expand recursively or not
     */
    public void expandPaths(final TreePath[] paths, final boolean deep) {
        expansionModel.expandPaths(paths, deep);
        treeSelectionModel.resetRowSelection();
    }

    /**
     * Expands all nodes in the tree.
     */
    public void expandAll() {
        expandPaths(new TreePath[] { new TreePath(getModel().getRoot()) }, true);
    }

    /**
     * Expands the descendants of the specified path.
     * 
     * @param path
     *            the path to expand
     */
    public void expandPath(final TreePath path) {
        expandPaths(new TreePath[] { path }, false);
    }

    /**
     * Expands the descendants of the path for the specified row.
     * 
     * @param row
     *            the row to expand
     */
    public void expandRow(final int row) {
        expandPaths(new TreePath[] { getPathForRow(row) }, false);
    }

    /**
     * Returns the value of the <code>autoCreateColumnsFromModel</code> flag. If it is
     * <code>true</code>, the tree's columns are derived from the model.
     * 
     * @return the autoCreateColumnsFromModel flag.
     * @see #createDefaultColumnsFromModel()
     */
    public boolean getAutoCreateColumnsFromModel() {
        return autoCreateColumnsFromModel;
    }

    /**
     * Returns the value of the <code>autoResizeMode</code> property, one of
     * <code>AUTO_RESIZE_OFF</code>, <code>AUTO_RESIZE_NEXT_COLUMN</code>,
     * <code>AUTO_RESIZE_SUBSEQUENT_COLUMNS</code> (the default), <code>AUTO_RESIZE_LAST_COLUMN</code>
     * and <code>AUTO_RESIZE_ALL_COLUMNS</code>.
     * 
     * @return the autoResizeMode property
     * @see #setAutoResizeMode
     */
    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    /**
     * Returns true if both row selection and column selection are allowed.
     * 
     * @return true if both row and column selection are allowed
     * @see #setCellSelectionEnabled
     */
    public boolean getCellSelectionEnabled() {
        return getRowSelectionAllowed() && getColumnSelectionAllowed();
    }

    /**
     * Returns the ULCTableTreeColumn object for the column with the specified identifier.
     * 
     * @param identifier
     *            the identifier object for the desired column
     * 
     * @return the ULCTableTreeColumn object for the desired column
     */
    public ULCTableTreeColumn getColumn(Object identifier) {
        int columnIndex = columnModel.getColumnIndex(identifier);
        return columnModel.getColumn(columnIndex);
    }

    /**
     * Returns the type of the column appearing in view, at columnIndex position in the view,
     * invoking getColumnClass on the table's ULCTreeTableModel for the corresponding column in the
     * model.
     * 
     * @param columnIndex
     *            the column being queried
     * 
     * @return the type of the column at position columnIndex in the view
     * 
     * @see ITableTreeModel#getColumnClass
     */
    public Class getColumnClass(int columnIndex) {
        return getModel().getColumnClass(convertColumnIndexToModel(columnIndex));
    }

    /**
     * Returns the number of columns in the column model.
     * 
     * @return the number of columns in the column model
     */
    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    /**
     * Returns the ULCTableTreeColumnModel that contains all column information for this table.
     * 
     * @return the object that provides the column state of the table
     */
    public ULCTableTreeColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Returns the name of the column appearing in the view at column position column.
     * 
     * @param column
     *            the column in the view being queried
     * 
     * @return the name of the column at position column in the view where the first column is column
     *         0
     */
    public String getColumnName(int column) {
        return getModel().getColumnName(convertColumnIndexToModel(column));
    }

    /**
     * Returns true if columns can be selected.
     * 
     * @return true if columns can be selected.
     */
    public boolean getColumnSelectionAllowed() {
        return columnModel.getColumnSelectionAllowed();
    }

    /**
     * Returns an enumeration of the expanded descendants of <code>path</code>.
     * 
     * @param path
     *            the path to be queried
     * @return an enumeration for the path's expanded descendants.
     */
    public Enumeration getExpandedDescendants(TreePath path) {
        return expansionModel.getExpandedDescendants(path);
    }

    /**
     * Returns the color used to draw grid lines.
     * 
     * @return the color used to draw grid lines
     */
    public Color getGridColor() {
        return gridColor;
    }

    /**
     * Returns the horizontal and vertical space between cells.
     * 
     * @return the horizontal and vertical spacing between cells. The size is stored as
     *         <code>Dimension(columnSpacing, rowSpacing).</code>
     */
    public Dimension getIntercellSpacing() {
        return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
    }

    /**
     * Returns the last path component in the first node of the current selection.
     * 
     * @return the last Object in the first selected node's TreePath, null if nothing is selected.
     * 
     * @see #getSelectedPath
     */
    public Object getLastSelectedPathComponent() {
        TreePath selectedPath = getSelectedPath();
        return selectedPath != null ? selectedPath.getLastPathComponent() : null;
    }

    /**
     * @see IListSelectionModel#getListSelectionListeners()
     */
    public IListSelectionListener[] getListSelectionListeners() {
        return columnModel.getSelectionModel().getListSelectionListeners();
    }

    /**
     * Returns the tree-table model providing all data that is shown in this <code>TableTree</code>.
     * 
     * @return the tree-table model set for this <code>TableTree</code>.
     */
    public ITableTreeModel getModel() {
        return model;
    }

    /**
     * Returns the path identified by row.
     * 
     * @param row
     *            an integer specifying a row
     * 
     * @return the TreePath to the specified node.
     */
    public TreePath getPathForRow(int row) {
        return expansionModel.getPathForRow(row);
    }

    /**
     * Returns the number of viewable rows.
     * 
     * @return the number of viewable rows.
     */
    public int getRowCount() {
        return expansionModel.getRowCount();
    }

    /**
     * Gets the row that is identified by <code>path</code>.
     * 
     * @param path
     *            the path to be searched for.
     * @return the row identified by path.
     */
    public int getRowForPath(TreePath path) {
        return expansionModel.getRowForPath(path);
    }

    /**
     * Returns the height of each (visible) row in the tree.
     * 
     * @return the height of the (visible) row.
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Gets the height of the implicit vertical intercell spacing.
     */
    public int getRowMargin() {
        return rowMargin;
    }

    /**
     * Returns true if rows may be selected.
     * 
     * @return true if rows may be selected..
     */
    public boolean getRowSelectionAllowed() {
        return rowSelectionAllowed;
    }

    /**
     * Returns the index of the first selected column
     * 
     * @return the index of the first selected column
     */
    public int getSelectedColumn() {
        return columnModel.getSelectionModel().getMinSelectionIndex();
    }

    /**
     * Returns the number of selected columns.
     * 
     * @return the number of selected columns, 0 if no columns are selected
     */
    public int getSelectedColumnCount() {
        return columnModel.getSelectionModel().getSelectedIndicesCount();
    }

    /**
     * Returns the indices of all selected columns.
     * 
     * @return an array of integers containing the indices of all selected columns
     */
    public int[] getSelectedColumns() {
        return columnModel.getSelectionModel().getSelectedIndices();
    }

    /**
     * Returns the path to the first selected node.
     * 
     * @return the TreePath of the first selected node.
     */
    public TreePath getSelectedPath() {
        return treeSelectionModel.getSelectionPath();
    }

    /**
     * Returns the number of paths currently selected.
     * 
     * @return the number of paths currently selected.
     */
    public int getSelectedPathCount() {
        return treeSelectionModel.getSelectionCount();
    }

    /**
     * Returns the paths of all selected values.
     * 
     * @return an array of TreePaths indicating the selected nodes.
     */
    public TreePath[] getSelectedPaths() {
        return treeSelectionModel.getSelectionPaths();
    }

    /**
     * Returns the index of the first selected row, -1 if nothing is selected.
     */
    public int getSelectedRow() {
        TreePath selectionPath = treeSelectionModel.getSelectionPath();
        return selectionPath == null ? -1 : getRowForPath(selectionPath);
    }

    /**
     * Returns the number of selected rows
     */
    public int getSelectedRowCount() {
        return treeSelectionModel.getSelectionCount();
    }

    /**
     * Returns the indices of all selected rows
     */
    public int[] getSelectedRows() {
        return rowsForPaths(treeSelectionModel.getSelectionPaths());
    }

    /**
     * Returns the background color for selected cells.
     * 
     * @return the background color for selected cells.
     */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /**
     * Returns the foreground color for selected cells.
     * 
     * @return the foreground color for selected cells.
     */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * Returns the tree selection model, which manages selection in this tree.
     * 
     * @return the tree selection model.
     */
    public ULCTreeSelectionModel getSelectionModel() {
        return treeSelectionModel;
    }

    /**
     * Returns the value of the <code>showHorizontalLines</code> property.
     * 
     * @return the value of the <code>showHorizontalLines</code> property.
     * @see #setShowHorizontalLines
     */
    public boolean getShowHorizontalLines() {
        return showHorizontalLines;
    }

    /**
     * Returns the value of the <code>showRootHandles</code> property.
     * 
     * @return the value of the <code>showRootHandles</code> property.
     * @see #setShowsRootHandles
     */
    public boolean getShowsRootHandles() {
        return showsRootHandles;
    }

    /**
     * Returns the value of the <code>showVerticalLines</code> property.
     * 
     * @return the value of the <code>showVerticalLines</code> property.
     * @see #setShowVerticalLines
     */
    public boolean getShowVerticalLines() {
        return showVerticalLines;
    }

    /**
     * Returns the tableHeader used by this <code>ULCTableTree</code>.
     *
     * @return the <code>ULCTableTreeHeader</code> used by this table.
     *
     * @see #setTableTreeHeader
     */
    public ULCTableTreeHeader getTableTreeHeader() {
        return tableTreeHeader;
    }

    /**
     * @see ULCTreeExpansionModel#getTreeExpansionListeners()
     */
    public ITreeExpansionListener[] getTreeExpansionListeners() {
        return expansionModel.getTreeExpansionListeners();
    }

    /**
     * @see ITreeSelectionModel#getTreeSelectionListeners()
     */
    public ITreeSelectionListener[] getTreeSelectionListeners() {
        return treeSelectionModel.getTreeSelectionListeners();
    }

    /**
     * Returns the cell value at row and column.
     * <p>
     * Note: The column is specified in the table view's display order, and not in the model's column
     * order. This is useful if the user reorders the columns.
     * 
     * @param column
     *            the column whose value is to be queried
     * 
     * @return the value of the cell at the specified row and column, taken from the model.
     */
    public Object getValueAt(int row, int column) {
        return getValueAt(getPathForRow(row), column);
    }

    /**
     * Returns the cell value at row and column.
     * <p>
     * Note: The column is specified in the table view's display order, and not in the model's column
     * order. This is useful if the user reorders the columns.
     * 
     * @param column
     *            the column whose value is to be queried
     *
     * @return the value of the cell at the specified path and column, taken from the model.
     */
    public Object getValueAt(TreePath path, int column) {
        return getModel().getValueAt(path.getLastPathComponent(), convertColumnIndexToModel(column));
    }

    /**
     * Returns whether the cell in the specified row and column is editable.
     * <p>
     * Note: The column is specified in the table view's display order, and not in the model's column
     * order. This is useful if the user reorders the columns.
     * 
     * @param row
     *            the row to be queried
     * @param column
     *            the column to be queried
     * 
     * @return true if the cell is editable
     * 
     * @see ITableTreeModel#isCellEditable
     */
    public boolean isCellEditable(int row, int column) {
        return isCellEditable(getPathForRow(row), column);
    }

    /**
     * Returns whether the cell in the specified row and column is editable.
     * <p>
     * Note: The column is specified in the table view's display order, and not in the model's column
     * order. This is useful if the user reorders the columns.
     * 
     * @param column
     *            the column to be queried
     * 
     * @return true if the cell is editable
     * 
     * @see ITableTreeModel#isCellEditable
     */
    public boolean isCellEditable(TreePath path, int column) {
        return getModel().isCellEditable(path.getLastPathComponent(), convertColumnIndexToModel(column));
    }

    /**
     * Returns true if the cell at <code>[row, column]</code> is selected.
     * 
     * @param path
     *            the row being queried
     * @param column
     *            the column being queried
     * 
     * @return true if the cell at <code>[row, column]</code> is selected
     */
    public boolean isCellSelected(TreePath path, int column) {
        if (path == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[0]);
        } else {
            if (!getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
                return false;
            }
            if (!getRowSelectionAllowed()) {
                return getColumnSelectionAllowed() && isColumnSelected(column);
            }
            return isPathSelected(path) && (!getColumnSelectionAllowed() || isColumnSelected(column));
        }
    }

    /**
     * Returns true if the cell at <code>[row, column]</code> is selected.
     * 
     * @param row
     *            the row being queried
     * @param column
     *            the column being queried
     * 
     * @return true if the cell at <code>[row, column]</code> is selected
     */
    public boolean isCellSelected(int row, int column) {
        return isCellSelected(getPathForRow(row), column);
    }

    /**
     * Returns true if the node identified by row is collapsed.
     * 
     * @param row
     *            an integer specifying a node.
     * 
     * @return true if the node is currently not expanded.
     */
    public boolean isCollapsed(int row) {
        return isCollapsed(getPathForRow(row));
    }

    /**
     * Returns true if the node identified by path is currently not expanded.
     * 
     * @param path
     *            the TreePath to be tested
     * 
     * @return true if the last component in the path is currently collapsed.
     */
    public boolean isCollapsed(TreePath path) {
        return !isExpanded(path);
    }

    /**
     * Returns true if the column is selected.
     * 
     * @param column
     *            the column being queried
     * @return true if the column is selected, otherwise false
     */
    public boolean isColumnSelected(int column) {
        return columnModel.getSelectionModel().isSelectedIndex(column);
    }

    /**
     * Returns true if the node identified by row is currently expanded.
     * 
     * @param row
     *            the row being queried
     * 
     * @return true if the node is expanded.
     */
    public boolean isExpanded(int row) {
        return isExpanded(getPathForRow(row));
    }

    /**
     * Returns true if the node identified by path is currently expanded.
     * 
     * @param path
     *            the TreePath to be tested
     * 
     * @return true if the node is expanded.
     */
    public boolean isExpanded(TreePath path) {
        return expansionModel.isExpanded(path);
    }

    /**
     * Returns true if the item identified by the path is currently selected.
     * 
     * @param path
     *            the TreePath to check
     * 
     * @return true if the TreePath is selected, false otherwise
     */
    public boolean isPathSelected(TreePath path) {
        return treeSelectionModel.isPathSelected(path);
    }

    /**
     * Returns true if the root node of the tree is displayed.
     * 
     * @return true if the root node of the tree is displayed.
     * @see #setRootVisible
     */
    public boolean isRootVisible() {
        return rootVisible;
    }

    /**
     * Returns true if the value identified by row is currently selected.
     * 
     * @param row
     *            the row to query
     * @return true if the row is selected, otherwise false.
     */
    public boolean isRowSelected(int row) {
        return treeSelectionModel.isPathSelected(getPathForRow(row));
    }

    /**
     * Returns true if the node identified by row is currently viewable.
     * 
     * @param row
     *            the row to query
     * @return true if the node is viewable, otherwise false.
     */
    public boolean isVisible(int row) {
        return isVisible(getPathForRow(row));
    }

    /**
     * Returns true if the node identified by path is currently viewable.
     * 
     * @return true if the node is viewable, otherwise false.
     */
    public boolean isVisible(TreePath path) {
        return expansionModel.isVisible(path);
    }

    /**
     * Ensures that the node identified by row is made viewable.
     *
     * @param row
     *            an integer specifying a row (where the first row has, as usual, index 0)
     * 
     * @see #expandPath
     */
    public void makeVisible(int row) {
        makePathsVisible(new TreePath[] { getPathForRow(row) });
    }

    /**
     * Ensures that the node identified by path is made viewable.
     * 
     * @param path
     *            the TreePath identifying the node
     * 
     * @see #expandPath
     */
    public void makeVisible(final TreePath path) {
        makePathsVisible(new TreePath[] { path });
    }

    /**
     * Starts edit on the cell for the node and column specified by <code>path</code>.
     * 
     * @param path
     *            TreePath identifying a node
     * @param column
     *            the column being queried
     */
    public void startEditingAtPath(final TreePath path, int column) {
        makeVisible(path);
        editCellAt(getRowForPath(path), column);
    }

    /**
     * Programmatically starts editing the cell at row and column, if row and column specify
     * cell which is editable.
     * 
     * @param row
     *            the row to be edited
     * @param column
     *            the column to be edited
     * 
     * @return false if the cell is not editable, or if the indices are out of range.
     */
    public boolean editCellAt(int row, int column) {
        if (!(row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())) {
            return false;
        }
        scrollCellToVisible(row, column);
        boolean isCellEditable = isCellEditable(row, column);
        if (!isCellEditable) {
            return false;
        }
        final int[][] rowDescriptions = new int[1][];
        rowDescriptions[0] = modelAdapter.getDescriptionForPath(getPathForRow(row));
        int[][] argDescriptions = rowDescriptions;

        int column_[] = { convertColumnIndexToModel(column) };
        modelAdapter.processInvokeULC(stringTable[40], new Object[] { argDescriptions, column_ });

        if (getColumnModel().getColumn(column).getCellEditor() != null) {
            int columnId = getColumnModel().getColumn(column).getId();
            processInvokeULC(stringTable[38], new Object[] { new Integer(columnId), argDescriptions });
        }
        invokeUI(stringTable[39], new Object[] { new Integer(row), new Integer(column) });
        return true;
    }

    /**
     * Moves the column <code>column</code> to the position currently occupied by the column
     * <code>targetColumn</code> in the view.
     *
     * @param column
     *            the column to be moved
     * @param targetColumn
     *            the target position
     */
    public void moveColumn(int column, int targetColumn) {
        columnModel.moveColumn(column, targetColumn);
    }

    /**
     * Removes a column from the column model.
     *
     * @param column
     *            the column to be removed
     * @see ULCTableTree#addColumn
     */
    public void removeColumn(ULCTableTreeColumn column) {
        columnModel.removeColumn(column);
    }

    /**
     * @see IListSelectionModel#removeSelectionInterval(int, int)
     */
    public void removeColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().removeSelectionInterval(index0, index1);
    }

    /**
     * @see ITreeSelectionModel#removeSelectionPath(TreePath)
     */
    public void removePathSelection(final TreePath path) {
        treeSelectionModel.removeSelectionPath(path);
    }

    /**
     * @see ITreeSelectionModel#removeSelectionPaths(TreePath[])
     */
    public void removePathSelection(TreePath[] paths) {
        treeSelectionModel.removeSelectionPaths(paths);
    }

    /**
     * @see IListSelectionModel#removeSelectionInterval(int, int)
     */
    public void removeRowSelection(final int row) {
        removePathSelection(getPathForRow(row));
    }

    /**
     * @see IListSelectionModel#removeSelectionInterval(int, int)
     * @see ITreeSelectionModel
     */
    public void removeRowSelection(final int[] selection) {
        removePathSelection(pathsForRows(selection));
    }

    /**
     * Removes the selected paths from row0 to row1.
     * 
     * @see IListSelectionModel#removeSelectionInterval(int, int)
     * @see ITreeSelectionModel
     * @param row0
     *            selection start row
     * @param row1
     *            selection end row
     */
    public void removeRowSelectionInterval(int row0, int row1) {
        treeSelectionModel.removeSelectionPaths(pathsForRowRange(row0, row1));
    }

    /**
     * Removes the specified tree-expansion listener so that it no longer receives tree-expansion
     * events from this table tree.
     * 
     * @param listener
     *            the tree expansion listener to remove
     */
    public void removeTreeExpansionListener(ITreeExpansionListener listener) {
        expansionModel.removeTreeExpansionListener(listener);
    }

    /**
     * Removes a TreeSelectionListener.
     * 
     * @param listener
     *            the listener to remove
     * @see ITreeSelectionModel
     */
    public void removeTreeSelectionListener(ITreeSelectionListener listener) {
        treeSelectionModel.removeTreeSelectionListener(listener);
    }

    /**
     * @see IListSelectionModel#removeListSelectionListener(IListSelectionListener)
     */
    public void removeListSelectionListener(IListSelectionListener listener) {
        columnModel.getSelectionModel().removeListSelectionListener(listener);
    }

    /**
     * Scrolls the cell at row and column into view. Note that column ordering is by
     * the view's order (not the model's).
     * 
     * @param row
     *            the row of the cell to make visible
     * @param column
     *            the column of the cell to make visible
     */
    public void scrollCellToVisible(int row, int column) {
        scrollCellToVisible(getPathForRow(row), column);
    }

    /**
     * Scrolls the cell at row and column into view. Note that column ordering is by
     * the view's order (not the model's).
     * 
     * @param column
     *            the column of the cell to make visible
     */
    public void scrollCellToVisible(TreePath row, int column) {
        if (row != null) {
            makeVisible(row);
            invokeUI(stringTable[13], new Object[] { modelAdapter.getDescriptionForPath(row), new Integer(column) });
        }
    }

    /**
     * Sets whether default columns are created from the model. Switching it on creates the default
     * columns right away.
     *
     * @param autoCreateColumnsFromModel
     *            if true, <code>ULCTableTree</code> will create default columns from the model
     * @see #createDefaultColumnsFromModel
     * @see #getAutoCreateColumnsFromModel
     */
    public void setAutoCreateColumnsFromModel(boolean autoCreateColumnsFromModel) {
        if (autoCreateColumnsFromModel == this.autoCreateColumnsFromModel) {
            return;
        }
        this.autoCreateColumnsFromModel = autoCreateColumnsFromModel;
        if (this.autoCreateColumnsFromModel) {
            createDefaultColumnsFromModel();
        }
    }

    /**
     * Sets the <code>autoResizeMode</code>.
     *
     * @see ULCTableTreeColumn#setPreferredWidth
     * @see ULCTableTreeColumn#setWidth
     * @see ULCTableTreeColumn#setMinWidth
     * @param autoResizeMode
     *            one of the following values: AUTO_RESIZE_OFF, AUTO_RESIZE_NEXT_COLUMN,
     *            AUTO_RESIZE_SUBSEQUENT_COLUMNS, AUTO_RESIZE_ALL_COLUMNS, AUTO_RESIZE_LAST_COLUMN.
     */
    public void setAutoResizeMode(int autoResizeMode) {
        this.autoResizeMode = setStateUI(stringTable[27], this.autoResizeMode, autoResizeMode);
    }

    /**
     * Sets the preferred size of the client area of the ULCTableTree.
     *
     * @param scrollableViewportSize
     *            the new size of the table tree client area.
     * @see #getPreferredScrollableViewportSize
     */
    public void setPreferredScrollableViewportSize(final Dimension scrollableViewportSize) {
        preferredScrollableViewportSize = (Dimension)setStateUI(stringTable[18], preferredScrollableViewportSize, scrollableViewportSize);
    }

    /**
     * @see ULCTableTree#setPreferredScrollableViewportSize(Dimension)
     */
    public Dimension getPreferredScrollableViewportSize() {
        return preferredScrollableViewportSize;
    }

    /**
     * Applies the value of <code>cellSelectionEnabled</code> to both row and column selection.
     * 
     * @param cellSelectionEnabled
     *            if true, both row and column selection is enabled
     */
    public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
        setRowSelectionAllowed(cellSelectionEnabled);
        setColumnSelectionAllowed(cellSelectionEnabled);
    }

    /**
     * Sets whether this ULCTableTree allows columns to be selected.
     *
     * @param columnSelectionAllowed
     *            true if columns should be selectable
     */
    public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
        columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
    }

    /**
     * Selects the columns from <code>index0</code> to <code>index1</code>, inclusive.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void setColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().setSelectionInterval(index0, index1);
    }

    /**
     * Set the grid color to <code>gridColor</code> and redisplay.
     *
     * @param gridColor
     *            the new color of the grid lines
     */
    public void setGridColor(Color gridColor) {
        this.gridColor = (Color)setStateUI(stringTable[20], this.gridColor, gridColor);
    }

    /**
     * Sets the horizontal and vertical space between cells to the specified value.
     *
     * @param intercellSpacing
     *            A <code>Dimension</code> containing the new horizontal and vertical spacing
     *            between cells. The size is stored as
     *            <code>Dimension(columnSpacing, rowSpacing).</code>
     * @see #getIntercellSpacing
     */
    public void setIntercellSpacing(Dimension intercellSpacing) {
        setRowMargin(intercellSpacing.getHeight());
        getColumnModel().setColumnMargin(intercellSpacing.getWidth());
    }

    /**
     * Sets the table model for this tree to the model.
     * 
     * @param newModel
     *            the new TreeTableModel
     * @throws IllegalArgumentException if {@code newModel} is {@code null}.
     */
    public void setModel(ITableTreeModel newModel) {
        if (newModel == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[41]);
        }
        cellEditorTemplates.clear();
        cellRendererTemplates.clear();
        if (newModel == model) {
            return;
        }
        if (model != null) {
            model.removeTableTreeModelListener(expansionListener);
            model.removeTableTreeModelListener(selectionListener);
            model.removeTableTreeModelListener(columnListener);
        }
        expansionModel.clearExpansion();
        treeSelectionModel.clearSelection();
        model = newModel;
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        this.modelAdapter = (ULCTableTreeModelAdapter)setStateUI(stringTable[23], this.modelAdapter, modelAdapterProvider
                .getModelAdapter(modelAdapterClass == null ? (modelAdapterClass = loadClass(stringTable[42])) : modelAdapterClass, model));
        model.addTableTreeModelListener(expansionListener);
        model.addTableTreeModelListener(selectionListener);
        model.addTableTreeModelListener(columnListener);
        if (getAutoCreateColumnsFromModel()) {
            this.createDefaultColumnsFromModel();
        }
        if (!this.model.isLeaf(this.model.getRoot())) {
            this.expandPath(new TreePath(this.model.getRoot())); // expand the root by default
        }
    }

    /**
     * @see ITreeSelectionModel#setSelectionPath(TreePath)
     */
    public void setPathSelection(final TreePath path) {
        setPathSelection(new TreePath[] { path });
    }

    /**
     * Selects the nodes identified by the specified array of paths. If any of the paths in the array are
     * not viewable, they will become viewable.
     * 
     * @see ITreeSelectionModel#setSelectionPaths(TreePath[])
     * @see ITreeSelectionModel
     */
    public void setPathSelection(final TreePath[] selection) {
        makePathsVisible(selection);
        treeSelectionModel.setSelectionPaths(selection);
    }

    /**
     * Selects the node at the specified row.
     * 
     * @see IListSelectionModel#setSelectionInterval(int, int)
     */
    public void setRowSelection(int row) {
        setPathSelection(getPathForRow(row));
    }

    /**
     * Selects the nodes identified by the specified array of rows.
     * 
     * @see IListSelectionModel#setSelectionInterval(int, int)
     * @see ITreeSelectionModel
     */
    public void setRowSelection(int[] rows) {
        setPathSelection(pathsForRows(rows));
    }

    /**
     * Sets whether or not the top node (root) is shown in the view.
     * 
     * @param rootVisible
     *            true if the root node of the tree is to be displayed
     * @see #isRootVisible
     */
    public void setRootVisible(boolean rootVisible) {
        if (model != null) {
            if (this.rootVisible && !rootVisible) {
                removePathSelection(new TreePath(model.getRoot()));
            }
            this.rootVisible = setStateUI(stringTable[31], this.rootVisible, rootVisible);
            expansionModel.setRootVisible(this.rootVisible);
        } else {
            this.rootVisible = setStateUI(stringTable[31], this.rootVisible, rootVisible);
            expansionModel.setRootVisible(this.rootVisible);
        }
        treeSelectionModel.resetRowSelection();
    }

    /**
     * Sets the height of each row in the tree, in pixels. The default value is 16 pixels.
     * 
     * @param rowHeight
     *            new row height, in pixels
     */
    public void setRowHeight(int rowHeight) {
        if (rowHeight <= 0) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[35]);
        }
        this.rowHeight = setStateUI(stringTable[25], this.rowHeight, rowHeight);
    }

    /**
     * Sets the height of the implicit vertical intercell spacing.
     * 
     * @param rowMargin
     *            the intercell spacing.
     * @see #getRowMargin
     */
    public void setRowMargin(int rowMargin) {
        this.rowMargin = setStateUI(stringTable[3], this.rowMargin, rowMargin);
    }

    /**
     * Sets whether this ULCTableTree should allow rows to be selected.
     *
     * @param rowSelectionAllowed
     *            true if rows should be selectable
     */
    public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
        this.rowSelectionAllowed = setStateUI(stringTable[30], this.rowSelectionAllowed, rowSelectionAllowed);
    }

    /**
     * Selects the rows from <code>index0</code> to <code>index1</code>,
     * inclusive.
     *
     * @param index0
     *            one end of the interval.
     * @param index1
     *            the other end of the interval.
     */
    public void setRowSelectionInterval(int index0, int index1) {
        checkRowIndex(index0);
        checkRowIndex(index1);
        setPathSelection(pathsForRowRange(index0, index1));
    }

    /**
     * Sets the cell selection background color for this table tree.
     *
     * @param selectionBackground
     *            the color to use as the background for selection within this table tree.
     */
    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = (Color)setStateUI(stringTable[14], this.selectionBackground, selectionBackground);
    }

    /**
     * Sets the cell selection foreground color for this table tree.
     *
     * @param selectionForeground
     *            the color to use in the foreground for selected cells
     */
    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = (Color)setStateUI(stringTable[15], this.selectionForeground, selectionForeground);
    }

    /**
     * Enables (or disables) drawing of the grid on the cells. Horizontal and vertical lines may
     * be switched on or off individually, see {@link #setShowHorizontalLines(boolean)}
     * and {@link #setShowVerticalLines(boolean)}.
     * 
     * @param showGrid
     *            true if grid lines are to be displayed
     */
    public void setShowGrid(boolean showGrid) {
        setShowHorizontalLines(showGrid);
        setShowVerticalLines(showGrid);
    }

    /**
     * Sets whether the table tree draws horizontal lines between cells. If
     * <code>showHorizontalLines</code> is <code>true</code> it draws horizontal
     * lines, otherwise it does not.
     * <p>
     * The default is set to <code>true</code>.
     * 
     * @param showHorizontalLines
     *            true if horizontal lines should be drawn, false otherwise
     * @see #getShowHorizontalLines
     */
    public void setShowHorizontalLines(boolean showHorizontalLines) {
        this.showHorizontalLines = setStateUI(stringTable[7], this.showHorizontalLines, showHorizontalLines);
    }

    /**
     * Sets whether the table tree draws handles for node expansion at the root nodes.
     * The default is <code>false</code>.
     *
     * @param showsRootHandles
     *            true if root handles should be drawn, false otherwise
     */
    public void setShowsRootHandles(boolean showsRootHandles) {
        this.showsRootHandles = setStateUI(stringTable[33], this.showsRootHandles, showsRootHandles);
    }

    /**
     * Sets whether the table tree draws vertical lines between cells. If
     * <code>showVerticalLines</code> is true it draws vertical lines, otherwise it does not.
     * <p>
     * The default is set to <code>true</code>.
     * 
     * @param showVerticalLines
     *            true if vertical lines should be drawn, false otherwise
     * @see #getShowVerticalLines
     */
    public void setShowVerticalLines(boolean showVerticalLines) {
        this.showVerticalLines = setStateUI(stringTable[32], this.showVerticalLines, showVerticalLines);
    }

    /**
     * Returns the value of the property <b>surrendersFocusOnKeystroke</b>.
     * 
     * @see #setSurrendersFocusOnKeystroke
     */
    public boolean getSurrendersFocusOnKeystroke() {
        return this.surrendersFocusOnKeystroke;
    }

    /**
     * Sets the value of the property <b>surrendersFocusOnKeystroke</b>.
     * 
     * @see #getSurrendersFocusOnKeystroke
     */
    public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke) {
        this.surrendersFocusOnKeystroke = setStateUI(stringTable[21], this.surrendersFocusOnKeystroke, surrendersFocusOnKeystroke);
    }

    /**
     * Sets the tableHeader working with this ULCTableTree to <code>tableTreeHeader</code>.
     * If this <code>ULCTableTree</code> is contained in a scrollpane, the header is set as its
     * column header view.
     *
     * @see #getTableTreeHeader
     *
     * @param tableTreeHeader
     *            new tableTreeHeader
     */
    public void setTableTreeHeader(ULCTableTreeHeader tableTreeHeader) {
        this.tableTreeHeader = (ULCTableTreeHeader)setStateUI(stringTable[24], this.tableTreeHeader, tableTreeHeader);
        if (getParent() instanceof ULCScrollPane) {
            attachColumnHeader((ULCScrollPane)getParent());
        }
    }

    /**
     * Sets the value for the cell in the column and row specified.
     * <p>
     * <b> Note:</b> The column is specified in the table tree view's display order, and not in the
     * model's column order. This is useful if the user reorders the columns.
     * 
     * @param row
     *            the row whose value is to be changed.
     * @param column
     *            the column whose value is to be changed.
     * @see ITableTreeModel#setValueAt
     */
    public void setValueAt(Object value, int row, int column) {
        setValueAt(value, getPathForRow(row), column);
    }

    /**
     * Sets the value for the cell in the column and row specified.
     * <p>
     * <b> Note:</b> The column is specified in the table tree view's display order, and not in the
     * model's column order. This is useful if the user reorders the columns.
     * 
     * @param column
     *            the column whose value is to be changed.
     * @see ITableTreeModel#setValueAt
     */
    public void setValueAt(Object value, TreePath path, int column) {
        getModel().setValueAt(value, path.getLastPathComponent(), convertColumnIndexToModel(column));
    }

    /**
     * Sets the visibility of the table tree and of its header, if there is one.
     * 
     * @param visible
     *            whether the table should be set visible
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        ULCTableTreeHeader tableTreeHeader = getTableTreeHeader();
        if (tableTreeHeader == null)
            return;
        tableTreeHeader.setVisible(visible);
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean b) {
        this.dragEnabled = setStateUI(stringTable[26], this.dragEnabled, b);
    }

    public void setTransferHandler(TransferHandler newHandler) {
        if (newHandler == this.transferHandler) {
            return;
        }
        this.transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
        this.dndAdapter = new ULCTransferHandlerAdapter(this.transferHandler.getSourceActions(this), this.transferHandler.getTargetActions(this));
        setStateUI(stringTable[29], dndAdapter);
    }

    protected TransferHandler createDefaultTransferHandler() {
        return new DefaultTransferHandler();
    }

    public TransferHandler getTransferHandler() {
        return this.transferHandler;
    }

    public IDnDData restoreDnDSourceData(Anything anything) {
        return DnDTableTreeData.fromAnything(anything);
    }

    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDTableTreeData.fromAnything(anything);
    }

    protected ULCTableTreeModelAdapter getModelAdapter() {
        return modelAdapter;
    }

    protected IDispatcher createDispatcher() {
        return new ULCTableTreeDispatcher();
    }

    protected class ULCTableTreeDispatcher extends ULCComponentDispatcher {

        public final void requestCellRendererComponents(int columnId, int[][] descriptions) {
            loadCellRendererComponents(columnId, descriptions);
        }

        public final void requestHeaderRendererComponent(int columnId) {
            loadHeaderRendererComponent(columnId);
        }

        public final void requestCellEditorComponents(int columnId, int[][] descriptions) {
            loadCellEditorComponents(columnId, descriptions);
        }
    }

    private static class EmptyTableTreeModel extends AbstractTableTreeModel {

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object getValueAt(Object node, int column) {
            throw new UnsupportedOperationException();
        }

        public Object getRoot() {
            return null;
        }

        public Object getChild(Object parent, int index) {
            throw new UnsupportedOperationException();
        }

        public int getChildCount(Object parent) {
            return 0;
        }

        public boolean isLeaf(Object node) {
            return true;
        }

        public int getIndexOfChild(Object parent, Object child) {
            throw new UnsupportedOperationException();
        }

    }

    static Class loadClass(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }

    /** Reverses the XOR masking of an entry of the string table. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        final String nlsStrings[];
        nlsStrings = new String[43];
        nlsStrings[0] = decode("");
        nlsStrings[1] = decode("");
        nlsStrings[2] = decode("");
        nlsStrings[3] = decode("");
        nlsStrings[4] = decode("");
        nlsStrings[5] = decode("");
        nlsStrings[6] = decode("");
        nlsStrings[7] = decode("");
        nlsStrings[8] = decode("");
        nlsStrings[9] = decode("");
        nlsStrings[10] = decode("");
        nlsStrings[11] = decode("");
        nlsStrings[12] = decode("");
        nlsStrings[13] = decode("");
        nlsStrings[14] = decode("");
        nlsStrings[15] = decode("");
        nlsStrings[16] = decode("");
        nlsStrings[17] = decode("");
        nlsStrings[18] = decode("");
        nlsStrings[19] = decode("");
        nlsStrings[20] = decode("");
        nlsStrings[21] = decode("");
        nlsStrings[22] = decode("");
        nlsStrings[23] = decode("");
        nlsStrings[24] = decode("");
        nlsStrings[25] = decode("");
        nlsStrings[26] = decode("");
        nlsStrings[27] = decode("");
        nlsStrings[28] = decode("");
        nlsStrings[29] = decode("");
        nlsStrings[30] = decode("");
        nlsStrings[31] = decode("");
        nlsStrings[32] = decode("");
        nlsStrings[33] = decode("");
        nlsStrings[34] = decode("");
        nlsStrings[35] = decode("");
        nlsStrings[36] = decode("");
        nlsStrings[37] = decode("");
        nlsStrings[38] = decode("");
        nlsStrings[39] = decode("");
        nlsStrings[40] = decode("");
        nlsStrings[41] = decode("");
        nlsStrings[42] = decode("");
        stringTable = nlsStrings;
    }
}

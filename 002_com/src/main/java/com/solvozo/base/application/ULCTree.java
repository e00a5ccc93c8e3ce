package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTreeData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ITreeExpansionListener;
import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.ITreeSelectionListener;
import com.solvozo.base.application.event.TreeModelEvent;
import com.solvozo.base.application.tree.DefaultMutableTreeNode;
import com.solvozo.base.application.tree.DefaultTreeCellRenderer;
import com.solvozo.base.application.tree.DefaultTreeModel;
import com.solvozo.base.application.tree.ITreeCellEditor;
import com.solvozo.base.application.tree.ITreeCellRenderer;
import com.solvozo.base.application.tree.ITreeModel;
import com.solvozo.base.application.tree.ITreeNode;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.application.tree.ULCTreeSelectionModel;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IPathConverter;
import com.solvozo.base.server.IRowMapper;
import com.solvozo.base.server.ITreeStructureModel;
import com.solvozo.base.server.ULCTreeExpansionModel;
import com.solvozo.base.server.ULCTreeModelAdapter;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A tree of the nodes of an {@link ITreeModel}. Nodes are rendered on the server by the cell
 * renderer and sent to the client as templates on its request; selection and expansion are kept
 * in a selection model and an expansion model that the client updates.
 */
public class ULCTree extends ULCComponent implements IDnDComponent {

    private class ExpansionStructureListener implements ITreeModelListener {
        public void treeStructureChanged(TreeModelEvent event) {
            if (event.getTreePath() == null || event.getTreePath().getPathCount() <= 1) {
                expansionModel.clearExpansion();
            } else {
                expansionModel.removeDescendantsFrom(event.getTreePath());
            }
        }

        public void treeNodesInserted(TreeModelEvent event) {
        }

        public void treeNodesRemoved(TreeModelEvent event) {
            expansionModel.removeDescendants(event.getTreePath(), event.getChildren());
        }

        public void treeNodesChanged(TreeModelEvent event) {
        }
    }

    private class SelectionStructureListener implements ITreeModelListener {
        public void treeStructureChanged(TreeModelEvent event) {
            if (event.getTreePath() == null || event.getTreePath().getPathCount() <= 1) {
                selectionModel.clearSelection();
            } else {
                selectionModel.removeDescendantsFrom(event.getTreePath(), false);
            }
        }

        public void treeNodesInserted(TreeModelEvent event) {
            selectionModel.resetRowSelection();
        }

        public void treeNodesRemoved(TreeModelEvent event) {
            selectionModel.removeDescendantsFrom(event.getTreePath(), event.getChildren());
        }

        public void treeNodesChanged(TreeModelEvent event) {
        }
    }

    private static class DefaultTransferHandler extends TransferHandler {
        public int getTargetActions(ULCComponent c) {
            return 0;
        }

        public boolean importData(ULCComponent comp, Transferable t) {
            return false;
        }

        public void exportDone(ULCComponent c, Transferable data, int action) {
        }
    }

    private class PathConverter implements IPathConverter, Serializable {
        public int[] getDescriptionForPath(TreePath path) {
            return modelAdapter.getDescriptionForPath(path);
        }

        public TreePath getPathForDescription(int[] description) {
            return modelAdapter.getPathForDescription(description);
        }
    }

    private class RowMapper implements IRowMapper, Serializable {
        public int getRowForPath(TreePath path) {
            return expansionModel.getRowForPath(path);
        }
    }

    private class TreeStructureModel implements ITreeStructureModel, Serializable {
        public boolean isNull() {
            return model == null;
        }

        public int getChildCount(Object parent) {
            return model.getChildCount(parent);
        }

        public boolean isLeaf(Object node) {
            return model.isLeaf(node);
        }

        public Object getChild(Object parent, int index) {
            return model.getChild(parent, index);
        }

        public int getIndexOfChild(Object parent, Object child) {
            return model.getIndexOfChild(parent, child);
        }

        public Object getRoot() {
            return model.getRoot();
        }
    }

    private ITreeModel model;
    private ULCTreeModelAdapter modelAdapter;
    private final ULCTreeExpansionModel expansionModel = new ULCTreeExpansionModel(new PathConverter(), new TreeStructureModel());
    private final ULCTreeSelectionModel selectionModel = new ULCTreeSelectionModel(new RowMapper(), new PathConverter());
    private final ExpansionStructureListener expansionListener = new ExpansionStructureListener();
    private final SelectionStructureListener selectionListener = new SelectionStructureListener();
    private final CellComponentTemplateStorage cellRendererTemplates = new CellComponentTemplateStorage();
    private final CellComponentTemplateStorage cellEditorTemplates = new CellComponentTemplateStorage();
    private ITreeCellRenderer cellRenderer;
    private ITreeCellEditor cellEditor;
    private boolean editable = false;
    private boolean rootVisible = true;
    private boolean showsRootHandles = false;
    private int rowHeight = 16;
    private int visibleRowCount = 20;
    private int toggleClickCount = 2;
    private boolean dragEnabled = false;
    private TransferHandler transferHandler;
    private ULCTransferHandlerAdapter dndAdapter;

    public ULCTree() {
        this((ITreeModel) null);
    }

    public ULCTree(ITreeNode root) {
        this(new DefaultTreeModel(root));
    }

    public ULCTree(ITreeModel model) {
        cellRenderer = new DefaultTreeCellRenderer();
        expansionModel.setRootVisible(rootVisible);
        setModel(model == null ? new DefaultTreeModel(new DefaultMutableTreeNode()) : model);
        setTransferHandler(createDefaultTransferHandler());
    }

    public ITreeModel getModel() {
        return model;
    }

    /**
     * Shows the nodes of the model; selection and expansion are cleared and the root is expanded.
     */
    public void setModel(ITreeModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException("model must not be null");
        }
        cellRendererTemplates.clear();
        cellEditorTemplates.clear();
        if (newModel == model) {
            return;
        }
        if (model != null) {
            model.removeTreeModelListener(expansionListener);
            model.removeTreeModelListener(selectionListener);
        }
        expansionModel.clearExpansion();
        selectionModel.clearSelection();
        model = newModel;
        modelAdapter = (ULCTreeModelAdapter) setStateUI("modelAdapter", modelAdapter, ULCTreeModelAdapter.getInstance(model));
        model.addTreeModelListener(expansionListener);
        model.addTreeModelListener(selectionListener);
        if (model.getRoot() != null && !model.isLeaf(model.getRoot())) {
            expandPath(new TreePath(model.getRoot()));
        }
    }

    public ITreeCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(ITreeCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer != null ? cellRenderer : new DefaultTreeCellRenderer();
        cellRendererTemplates.clear();
        invokeUI("invalidateRendererCache");
    }

    public ITreeCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(ITreeCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        cellEditorTemplates.clear();
        setStateUI("serverSideEditor", cellEditor != null);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = setStateUI("editable", this.editable, editable);
    }

    public boolean isRootVisible() {
        return rootVisible;
    }

    public void setRootVisible(boolean rootVisible) {
        expansionModel.setRootVisible(rootVisible);
        this.rootVisible = setStateUI("rootVisible", this.rootVisible, rootVisible);
    }

    public boolean getShowsRootHandles() {
        return showsRootHandles;
    }

    public void setShowsRootHandles(boolean showsRootHandles) {
        this.showsRootHandles = setStateUI("showsRootHandles", this.showsRootHandles, showsRootHandles);
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = setStateUI("rowHeight", this.rowHeight, rowHeight);
    }

    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    public void setVisibleRowCount(int visibleRowCount) {
        this.visibleRowCount = setStateUI("visibleRowCount", this.visibleRowCount, visibleRowCount);
    }

    public int getToggleClickCount() {
        return toggleClickCount;
    }

    public void setToggleClickCount(int toggleClickCount) {
        this.toggleClickCount = setStateUI("toggleClickCount", this.toggleClickCount, toggleClickCount);
    }

    // selection

    public ULCTreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void addTreeSelectionListener(ITreeSelectionListener listener) {
        selectionModel.addTreeSelectionListener(listener);
    }

    public void removeTreeSelectionListener(ITreeSelectionListener listener) {
        selectionModel.removeTreeSelectionListener(listener);
    }

    public ITreeSelectionListener[] getTreeSelectionListeners() {
        return selectionModel.getTreeSelectionListeners();
    }

    public TreePath getSelectionPath() {
        return selectionModel.getSelectionPath();
    }

    public TreePath[] getSelectionPaths() {
        return selectionModel.getSelectionPaths();
    }

    public int getSelectionCount() {
        return selectionModel.getSelectionCount();
    }

    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    public boolean isPathSelected(TreePath path) {
        return selectionModel.isPathSelected(path);
    }

    public Object getLastSelectedPathComponent() {
        TreePath path = getSelectionPath();
        return path == null ? null : path.getLastPathComponent();
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPaths(new TreePath[] { path });
    }

    public void setSelectionPaths(TreePath[] paths) {
        expansionModel.makeVisible(paths);
        selectionModel.setSelectionPaths(paths);
    }

    public void addSelectionPath(TreePath path) {
        addSelectionPaths(new TreePath[] { path });
    }

    public void addSelectionPaths(TreePath[] paths) {
        expansionModel.makeVisible(paths);
        selectionModel.addSelectionPaths(paths);
    }

    public void removeSelectionPath(TreePath path) {
        selectionModel.removeSelectionPath(path);
    }

    public void removeSelectionPaths(TreePath[] paths) {
        selectionModel.removeSelectionPaths(paths);
    }

    public void setSelectionRow(int row) {
        setSelectionPath(getPathForRow(row));
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    // expansion

    public void addTreeExpansionListener(ITreeExpansionListener listener) {
        expansionModel.addTreeExpansionListener(listener);
    }

    public void removeTreeExpansionListener(ITreeExpansionListener listener) {
        expansionModel.removeTreeExpansionListener(listener);
    }

    public ITreeExpansionListener[] getTreeExpansionListeners() {
        return expansionModel.getTreeExpansionListeners();
    }

    public void expandPath(TreePath path) {
        expansionModel.expandPaths(new TreePath[] { path }, false);
    }

    public void expandPaths(TreePath[] paths, boolean deep) {
        expansionModel.expandPaths(paths, deep);
    }

    public void expandRow(int row) {
        expandPath(getPathForRow(row));
    }

    public void collapsePath(TreePath path) {
        expansionModel.collapsePaths(new TreePath[] { path }, false);
    }

    public void collapsePaths(TreePath[] paths, boolean deep) {
        expansionModel.collapsePaths(paths, deep);
    }

    public void collapseRow(int row) {
        collapsePath(getPathForRow(row));
    }

    public boolean isExpanded(TreePath path) {
        return expansionModel.isExpanded(path);
    }

    public boolean isExpanded(int row) {
        return isExpanded(getPathForRow(row));
    }

    public boolean isCollapsed(TreePath path) {
        return !isExpanded(path);
    }

    public boolean isVisible(TreePath path) {
        return expansionModel.isVisible(path);
    }

    public void makeVisible(TreePath path) {
        expansionModel.makeVisible(new TreePath[] { path });
    }

    public Enumeration getExpandedDescendants(TreePath path) {
        return expansionModel.getExpandedDescendants(path);
    }

    public int getRowCount() {
        return expansionModel.getRowCount();
    }

    public TreePath getPathForRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            throw new IllegalArgumentException("row out of range: " + row);
        }
        return expansionModel.getPathForRow(row);
    }

    public int getRowForPath(TreePath path) {
        return expansionModel.getRowForPath(path);
    }

    /** Makes the path visible and scrolls it into view on the client. */
    public void scrollPathToVisible(TreePath path) {
        makeVisible(path);
        invokeUI("scrollPathToVisible", new Object[] { modelAdapter.getDescriptionForPath(path) });
    }

    /** Starts editing the node of the path on the client. */
    public void startEditingAtPath(TreePath path) {
        makeVisible(path);
        invokeUI("startEditingAtPath", new Object[] { modelAdapter.getDescriptionForPath(path) });
    }

    // drag and drop

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = setStateUI("dragEnabled", this.dragEnabled, dragEnabled);
    }

    public void setTransferHandler(TransferHandler newHandler) {
        transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
        dndAdapter = (ULCTransferHandlerAdapter) setStateUI("transferHandler", dndAdapter,
            new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this)));
    }

    protected TransferHandler createDefaultTransferHandler() {
        return new DefaultTransferHandler();
    }

    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    public IDnDData restoreDnDSourceData(Anything anything) {
        return DnDTreeData.fromAnything(anything);
    }

    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDTreeData.fromAnything(anything);
    }

    protected ULCTreeModelAdapter getModelAdapter() {
        return modelAdapter;
    }

    /**
     * Renders the nodes of the described paths, four templates for each (selected and expanded
     * in all combinations), and sends them to the client.
     */
    protected void requestCellRendererComponents(int[][] descriptions) {
        List<Object> templates = new ArrayList<Object>(descriptions.length * 4);
        for (int i = 0; i < descriptions.length; i++) {
            Object node = modelAdapter.getPathForDescription(descriptions[i]).getLastPathComponent();
            boolean leaf = model.isLeaf(node);
            for (int flags = 0; flags < 4; flags++) {
                boolean selected = (flags & 2) == 2;
                boolean expanded = (flags & 1) == 1;
                IRendererComponent component = cellRenderer.getTreeCellRendererComponent(this, node, selected, expanded, leaf, selected);
                templates.add(cellRendererTemplates.getTemplate(component));
            }
        }
        invokeUI("setCellRendererComponents", new Object[] { descriptions, templates });
    }

    /**
     * Gives the editor components of the described paths, four for each (selected and expanded in
     * all combinations), to the client.
     */
    protected void requestCellEditorComponents(int[][] descriptions) {
        if (cellEditor == null) {
            return;
        }
        List<Object> templates = new ArrayList<Object>(descriptions.length * 4);
        for (int i = 0; i < descriptions.length; i++) {
            Object node = modelAdapter.getPathForDescription(descriptions[i]).getLastPathComponent();
            boolean leaf = model.isLeaf(node);
            for (int flags = 0; flags < 4; flags++) {
                IEditorComponent component = cellEditor.getTreeCellEditorComponent(this, node, (flags & 2) == 2, (flags & 1) == 1, leaf);
                templates.add(cellEditorTemplates.getTemplate(component));
            }
        }
        invokeUI("setCellEditorComponents", new Object[] { descriptions, templates });
    }

    public void setEventDeliveryMode(String category, int mode) {
        if (com.solvozo.base.shared.UlcEventCategories.TREE_EXPANSION_EVENT_CATEGORY.equals(category)) {
            expansionModel.setEventDeliveryMode(category, mode);
        } else if (com.solvozo.base.shared.UlcEventCategories.TREE_SELECTION_EVENT_CATEGORY.equals(category)) {
            selectionModel.setEventDeliveryMode(category, mode);
        } else {
            super.setEventDeliveryMode(category, mode);
        }
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("modelAdapter", null, modelAdapter);
        setStateUI("expansionModel", null, expansionModel);
        setStateUI("selectionModel", null, selectionModel);
        setStateUI("serverSideEditor", false, cellEditor != null);
        setStateUI("editable", false, editable);
        setStateUI("rootVisible", true, rootVisible);
        setStateUI("showsRootHandles", false, showsRootHandles);
        setStateUI("rowHeight", 16, rowHeight);
        setStateUI("visibleRowCount", 20, visibleRowCount);
        setStateUI("toggleClickCount", 2, toggleClickCount);
        setStateUI("dragEnabled", false, dragEnabled);
        setStateUI("transferHandler", null, dndAdapter);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UITree";
    }

    protected String getPropertyPrefix() {
        return "Tree";
    }

    protected IDispatcher createDispatcher() {
        return new ULCTreeDispatcher();
    }

    protected class ULCTreeDispatcher extends ULCComponentDispatcher {
        protected ULCTreeDispatcher() {
            super();
        }

        public final void requestCellRendererComponents(int[][] descriptions) {
            ULCTree.this.requestCellRendererComponents(descriptions);
        }

        public final void requestCellEditorComponents(int[][] descriptions) {
            ULCTree.this.requestCellEditorComponents(descriptions);
        }
    }
}

package com.solvozo.base.client;

import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.AbstractResetableIterator;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDTreeData;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings({"unchecked", "serial", "rawtypes"})
public class UITree extends UIComponent {

    private static final KeyStroke ENTER_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private UITreeModelAdapter model;
    private UITreeSelectionModel selectionModel;
    private boolean rendererEnabled;
    private RendererDelegate cellRenderer;
    private boolean editorEnabled;
    private EditorDelegate cellEditor;
    private UITreeExpansionModel expansionModel;
    private PathConverter pathConverter;
    private boolean dragEnabled;
    private EditingStopper editingStopper;
    private UserInteractionMonitor interactionMonitor;

    private UITransferHandlerAdapter transferHandlerAdapter;
    private DragGestureRecognizer dragGestureRecognizer;

    private TreeCellEditor pendingCellEditor = new PendingCellEditorComponent();
    private IRendererComponent pendingCellRenderer = new PendingCellRendererComponent();

    /**
     * Creates new basic object.
     *
     * @see com.solvozo.base.client.UIComponent#createBasicObject(java.lang.Object[])
     */
    @Override
    protected Object createBasicObject(Object[] parameters) {
        return new BasicTree();
    }

    /**
     * Gets basic object.
     *
     * @return basic tree.
     */
    public BasicTree getBasicTree() {
        return (BasicTree) getBasicObject();
    }

    /**
     * Configures this object in connection with this object's
     * <code>UserInteractionMonitor</code>.
     *
     * @see com.solvozo.base.client.UIComponent#preInitializeState()
     */
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        getBasicTree().setDropTarget(null);
        pathConverter = new PathConverter();
        this.interactionMonitor = createUserInteractionMonitor();
        this.interactionMonitor.addMonitoredComponent(getBasicTree());
        getBasicTree().updateUI();
    }

    /**
     * Adds tree expansion listener, adds entry listener for expansion model, configures editing
     * stopper.
     *
     * @see com.solvozo.base.client.UIComponent#postInitializeState()
     */
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        this.interactionMonitor.addUserInteractionListener(this.selectionModel);
        ActionForwardingListener listener = new ActionForwardingListener(getBasicTree().getActionForKeyStroke(ENTER_KEY));
        getBasicTree().addMouseListener(listener);
        getBasicTree().registerKeyboardAction(listener, null, ENTER_KEY, JComponent.WHEN_FOCUSED);
        getBasicTree().addTreeExpansionListener(this.expansionModel);
        this.editingStopper = new EditingStopper(getBasicTree());
        this.editingStopper.install();
    }

    /**
     * Disposes this tree.
     *
     * @see com.solvozo.base.client.UIComponent#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
        this.editingStopper.dispose();
    }
    
    /**
     * Creates an user interaction monitor for the ULC tree.
     * 
     * @return an user interaction monitor
     */
    protected UserInteractionMonitor createUserInteractionMonitor() {
    	return new UserInteractionMonitor();
    }

    /**
     * Initializes ULC tree expansion model.
     *
     * @param expansionModel
     *            ULC expansion model.
     */
    public void setExpansionModel(UITreeExpansionModel expansionModel) {
        this.expansionModel = expansionModel;
        this.expansionModel.setInitialData(new ExpansionWidget(), new PathConverter());
    }

    /**
     * Gets the ULC expansion model.
     *
     * @return the ULC expansion model.
     */
    protected UITreeExpansionModel getExpansionModel() {
        return this.expansionModel;
    }

    /**
     * Initializes ULC selection model.
     *
     * @param selectionModel
     *            ULC selection model.
     */
    public void setSelectionModel(UITreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        this.selectionModel.setInitialData(getBasicTree().getSelectionModel(), this.pathConverter);
    }

    /**
     * Gets the ULC selection model.
     *
     * @return ULC selection model.
     */
    protected UITreeSelectionModel getSelectionModel() {
        return this.selectionModel;
    }

    /**
     * Sets the rendered components in the renderer cache of this component.
     *
     * @param treePaths
     *            tree paths (not null).
     * @param components
     *            components.
     */
    public void setRendererComponents(int[][] treePaths, List components) {
        this.cellRenderer.setRendererComponents(treePaths, components);
    }

    /**
     * Sets the editor components in the editor cache of this component.
     *
     * @param treePaths
     *            tree paths (not null).
     * @param components
     *            an list containing the editor components of all descriptions to be loaded.
     */
    public void setEditorComponents(int[][] treePaths, List components) {
        this.cellEditor.setEditorComponents(treePaths, components);
    }

    /**
     * Sets ULC tree model and accordingly corrects renderer and editor.
     *
     * @param model
     *            ULC tree model.
     */
    public void setModel(UITreeModelAdapter model) {
        this.model = model;
        getBasicTree().setModel(model);
        // re-set renderer and adjust editor if enabled
        if (this.rendererEnabled && this.model != null) {
            this.cellRenderer = new RendererDelegate();
            getBasicTree().setCellRenderer(this.cellRenderer);
        }

        if (!this.editorEnabled || this.model == null) {
            return;
        }
        this.cellEditor = new EditorDelegate();
        getBasicTree().setCellEditor(this.cellEditor);
    }

    /**
     * Gets the ULC tree model.
     *
     * @return ULC tree model.
     */
    protected UITreeModelAdapter getModel() {
        return this.model;
    }

    /**
     * Scrolls a particular path into view.
     *
     * @param treePath
     *            a path referring to a tree node.
     */
    public void scrollPathToVisible(int[] treePath) {
        getBasicTree().scrollPathToVisible(this.model.getPathForDescription(treePath));
    }

    /**
     * Starts editing a node given by a description. Does nothing if cell editing isn't enabled (or
     * no editor is available).
     *
     * @param treePath
     *            a path referring to a tree node.
     */
    public void startEditingAtPath(int[] treePath) {
        getBasicTree().startEditingAtPath(this.model.getPathForDescription(treePath));
    }

    /**
     * Sets selection mode of this component.
     *
     * @param mode
     *            TreeSelectionModel.SINGLE_TREE_SELECTION, TreeSelectionModel.CONTIGUOUS_TREE_SELECTION,
     *            TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION.
     */
    public void setSelectionMode(int mode) {
        getBasicTree().getSelectionModel().setSelectionMode(mode);
    }

    /**
     * (De)activates ULC to render the tree content itself. In case of activation an internally
     * created default renderer is used for rendering. In case of deactivation only JTree's default
     * renderer is used for tree cell rendering.
     *
     * @param status
     *            true to activate ULC's default renderer for rendering.
     */
    public void setCellRenderer(boolean status) {
        this.rendererEnabled = status;
        // re-set renderer, if all conditions are fulfilled, else set it to null
        if (this.rendererEnabled && this.model != null) {
            this.cellRenderer = new RendererDelegate();
        } else {
            this.cellRenderer = null;
        }

        getBasicTree().setCellRenderer(this.cellRenderer);
    }

    /**
     * (De)activates ULC to edit the tree content itself. In case of activation an internally
     * created default editor is used for editing tree cells. In case of deactivation editing
     * capabilities of this tree are disabled.
     *
     * @param status
     *            true to activate editing of tree cells.
     */
    public void setCellEditor(boolean status) {
        this.editorEnabled = status;

        if (this.editorEnabled && this.model != null) {
            this.cellEditor = new EditorDelegate();
            getBasicTree().setCellEditor(this.cellEditor);
            getBasicTree().revalidate();
            getBasicTree().repaint();
            return;
        }

        // set editor, if all conditions are fulfilled, else set it to null
        this.cellEditor = null;

        getBasicTree().setCellEditor(this.cellEditor);
    }

    /**
     * Sets the <code>dragEnabled</code> property.
     *
     * @param enabled
     *            the value of the <code>dragEnabled</code> property.
     * @see #getDragEnabled()
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        getBasicTree().setDragEnabled(enabled);
    }

    /**
     * Returns the value of the <code>dragEnabled</code> property.
     *
     * @return the value of the <code>dragEnabled</code> property.
     */
    public boolean getDragEnabled() {
        return this.dragEnabled;
    }


    /**
     * Connects the transfer handler with this component.
     *
     * @param transferHandlerAdapter
     *                               Tree transfer handler adapter with detailed
     *                               information on drop-related details of this
     *                               component.
     */
    public void setTransferHandler(
        UITransferHandlerAdapter transferHandlerAdapter
    ) {
        this.transferHandlerAdapter = transferHandlerAdapter;

        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragSourceListener dragSourceListener
                = createDragSourceListener();
        AbstractDragGestureListener dragGestureListener
                = createDragGestureListener(dragSourceListener);
        this.dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

        // Create DropTarget to connect dropTargetListener and component
        getBasicTree().setDropTarget(new DropTarget(
            getBasicTree(),
            this.transferHandlerAdapter.getTargetActions(),
            dropTargetListener
        ));

    }


    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return this.transferHandlerAdapter;
    }

    protected DragGestureRecognizer createDragGestureRecognizer(
        AbstractDragGestureListener dragGestureListener
    ) {
        return new DefaultDragGestureRecognizer(
            DragSource.getDefaultDragSource(), getBasicTree(),
            this.transferHandlerAdapter.getSourceActions(),
            dragGestureListener
        );
    }

    protected AbstractDragGestureListener
        createDragGestureListener(AbstractDragSourceListener dragSourceListener
    ) {
        return new TreeDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(
                this.transferHandlerAdapter.getSourceActions())
        ;
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new TreeDropTargetListener(this.transferHandlerAdapter);
    }



    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        UIPopupMenu componentPopupMenu = null;

        int row = getBasicTree().getRowForLocation(event.getPoint().x, event.getPoint().y);
        if (row >= 0) {
            JComponent rendererParentComp = (JComponent)renderCell(getBasicTree().getCellRenderer(), row);
            UIComponent renderer = (UIComponent)getSession().getRegistry().findByBasicObject(rendererParentComp);
            componentPopupMenu = (renderer != null) ? renderer.getComponentPopupMenu() : null;
        }

        // fall back to the tree's own popup menu
        if (componentPopupMenu == null) {
            componentPopupMenu = super.getComponentPopupMenu(event);
        }

        return componentPopupMenu;
    }

    @Override
    protected void prepareComponentForPopupMenu(UIPopupMenu popupMenu, MouseEvent event) {
        BasicTree tree = getBasicTree();
        // path at given position will be the reference for handling
        int row = tree.getRowForLocation(event.getPoint().x, event.getPoint().y);
        if (row >= 0) {
            if (!tree.isRowSelected(row)) {
                tree.setSelectionRow(row);
            }
        }
        else {
            tree.getSelectionModel().clearSelection();
        }
    }

     /**
     * Renders the tree cell through the cell renderer this
     * JTree has.
     *
     * @param renderer
     *            JTree's renderer.
     * @param row
     *            row number
     * @return the rendered tree cell.
     */
    private Component renderCell(TreeCellRenderer renderer, int row) {
        BasicTree tree = getBasicTree();
        TreePath path = tree.getPathForRow(row);
        boolean isSelected = tree.isPathSelected(path);
        boolean isExpanded = tree.isExpanded(row);
        Object value = path.getLastPathComponent();
        boolean isLeaf = this.model.isLeaf(value);
        boolean hasFocus = tree.hasFocus();
        return renderer.getTreeCellRendererComponent(tree, value, isSelected,
            isExpanded, isLeaf, row, hasFocus);
    }



    ///////////////////////////////////////////////////////////////////////////
    // INTERNAL CLASSES
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inner class for the renderer delegate, that handles JTree rendering.
     */
    private class RendererDelegate implements TreeCellRenderer {

        private static final String key = "";  // $NON-NLS-1$
        private TreeCache cache = new TreeCache();

        public RendererDelegate() {
            super();
            UITree.this.model.addServerTreeModelListener(this.cache);
        }

        /**
         * Returns the component used for drawing the cell, according to the
         * current configuration of the cache. If no renderer for the cell is
         * found, a default renderer is returned.
         *
         * @param tree
         *            The JTree that is asking the renderer to draw.
         * @param value
         *            The node value being asked to be rendered.
         * @param selected
         *            <code>true</code> if the node is selected.
         * @param expanded
         *            <code>true</code> if the node is expanded.
         * @param leaf
         *            <code>true</code> if the node is a leaf node.
         * @param row
         *            The row index of the node being rendered.
         * @param hasFocus
         *            <code>true</code> if the node has the focus.
         * @return the renderer component.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
            TreeCellRenderer treeCellRenderer = selectRenderer(value, selected, expanded, hasFocus);

            return treeCellRenderer.getTreeCellRendererComponent(tree, getBasicTree()
                .convertValueToText(value, selected, expanded, leaf, row, hasFocus), selected,
                expanded, leaf, row, hasFocus);
        }

        private TreeCellRenderer selectRenderer(Object value, boolean selected, boolean expanded, boolean hasFocus) {
            TreeCellRenderer treeCellRenderer;
            int[] description = UITree.this.model.getDescriptionForNode(value);
            if (this.cache.isValueValid(description)) {
                IRendererComponent[] currentRendererComponent = ((IRendererComponent[]) this.cache
                        .getValue(description));

                int portionIndex = (selected ? 4 : 0) + (expanded ? 2 : 0) + (hasFocus ? 1 : 0);
                treeCellRenderer = currentRendererComponent[portionIndex].getTreeCellRenderer();
            } else {
                // default
                treeCellRenderer = UITree.this.pendingCellRenderer.getTreeCellRenderer();
            }
            return treeCellRenderer;
        }

        /**
         * Determines the invalid components of the descriptions and requests them.
         *
         * @param treePaths
         *            tree paths (not null).
         */
        public void requestMissingData(int[][] treePaths) {
            int[][] invalidRendererComponentsDescriptions = getInvalidRendererComponents(treePaths);

            if (invalidRendererComponentsDescriptions.length > 0) {
                requestRendererComponents(invalidRendererComponentsDescriptions);
            }
        }

        /**
         * Checks which of the given descriptions are invalid and returns an array containing the
         * invalid ones.
         *
         * @param treePaths
         *            tree paths
         * @return the array containing the invalid components.
         */
        public int[][] getInvalidRendererComponents(int[][] treePaths) {
            return this.cache.getInvalidDescriptions(treePaths);
        }

        /**
         * Requests renderer components from the server.
         *
         * @param descriptions
         *            tree paths referring to rendered nodes; 8 components per description
         */
        public void requestRendererComponents(int[][] descriptions) {
            invokeULC(key, new Object[] { descriptions });
        }

        /**
         * @param changedDescriptions -
         *            tree paths referring to rendered nodes
         * @param components -
         *            8 renderer components per changedDescription.
         */
        public void setRendererComponents(
                int[][] changedDescriptions,
                List components) {
            int componentIterator = 0;

            // add components to cache
            for (int i = 0; i < changedDescriptions.length; i++) {
                IRendererComponent[] itemDescriptions
                    = new IRendererComponent[8];
                for (int j = 0; j < itemDescriptions.length; j++) {
                    itemDescriptions[j] = (IRendererComponent) components.get(
                            componentIterator);
                    componentIterator++;
                }
                this.cache.setValue(itemDescriptions, changedDescriptions[i]);
            }

            // inform model about changed previous invisible components
            UITree.this.model.nodesChanged(changedDescriptions);
        }
    }

    /**
     * Inner class for the editor delegate, that handles tree editing.
     */
    private class EditorDelegate extends DefaultTreeCellEditor {

        private static final String key = ""; //$NON-NLS-1$
        private TreeCache cache = new TreeCache();

        private List<CellEditorListener> editorListeners;

        public EditorDelegate() {
            super(UITree.this.getBasicTree(), null);
            UITree.this.model.addServerTreeModelListener(this.cache);
            this.editorListeners = new ArrayList<>();
        }

        /**
         * Sets accordingly {@link IEditorComponent} which is retrieved last
         * based on the {@link UITree}s model.
         */
        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value,
                boolean isSelected, boolean expanded, boolean leaf, int row) {
            resetEditorState();
            selectEditor(value, isSelected, expanded);

            return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        }

        private void selectEditor(Object value, boolean isSelected, boolean expanded) {
            CellEditorListener[] listeners = this.editorListeners
                    .toArray(new CellEditorListener[this.editorListeners.size()]);
            for (int i = 0; i < listeners.length; i++) {
                super.removeCellEditorListener(listeners[i]);
            }
            this.editingContainer.removeAll();

            int[] description = UITree.this.model.getDescriptionForNode(value);

            if (this.cache.isValueValid(description)) {
                IEditorComponent[] currentEditorComponents = (IEditorComponent[]) this.cache
                        .getValue(description);
                int portionIndex = (isSelected ? 2 : 0) + (expanded ? 1 : 0);
                this.realEditor = currentEditorComponents[portionIndex].getTreeCellEditor();
            }
            // default
            else {
                this.realEditor = UITree.this.pendingCellEditor;
            }
            for (CellEditorListener cellEditorListener : this.editorListeners) {
                super.addCellEditorListener(cellEditorListener);
            }
        }

        /**
         * Sets the renderer used by this editor: none if ULC renders the
         * tree cells itself, otherwise the tree's own cell renderer.
         */
        private void resetEditorState() {
            if (UITree.this.rendererEnabled) {
                this.renderer = null;
            } else {
                //if there is a user defined TreeCellRenderer use it
                this.renderer = (DefaultTreeCellRenderer) getBasicTree()
                        .getCellRenderer();
            }
        }

        /**
         * Determines the invalid components of the descriptions and requests them.
         *
         * @param treePaths
         *            tree paths (not null).
         */
        public void requestMissingData(int[][] treePaths) {
            int[][] invalidRendererComponentsDescriptions = getInvalidEditorComponents(treePaths);

            if (invalidRendererComponentsDescriptions.length > 0) {
                requestEditorComponents(invalidRendererComponentsDescriptions);
            }
        }

        /**
         * Checks which of the given descriptions are invalid and returns an
         * array containing the invalid ones.
         *
         * @param treePaths
         *            tree paths.
         * @return the array containing the invalid components.
         */
        public int[][] getInvalidEditorComponents(int[][] treePaths) {
            return this.cache.getInvalidDescriptions(treePaths);
        }

        /**
         * @param descriptions
         *            tree paths.
         */
        public void requestEditorComponents(int[][] descriptions) {
            UITree.this.invokeULC(key, new Object[] { descriptions });
        }

        /**
         * @param changedDescriptions
         *            tree path from root to the node for which
         *            the components are set
         * @param components
         *            4 configured components, each representing a
         *            combination state(selected, expanded):
         *            (false,false), (false,true), (true,false), (true,true)
         */
        public void setEditorComponents(int[][] changedDescriptions, List components) {
            int componentIterator = 0;

            // add components to cache
            for (int i = 0; i < changedDescriptions.length; i++) {
                IEditorComponent[] editorComponents = new IEditorComponent[4];

                for (int j = 0; j < editorComponents.length; j++) {
                    editorComponents[j] = (IEditorComponent) components.get(
                            componentIterator);
                    componentIterator++;
                }

                this.cache.setValue(editorComponents, changedDescriptions[i]);
            }
        }

        @Override
        public void addCellEditorListener(CellEditorListener cellEditorListener) {
            this.editorListeners.add(cellEditorListener);
            super.addCellEditorListener(cellEditorListener);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener cellEditorListener) {
            this.editorListeners.remove(cellEditorListener);
            super.removeCellEditorListener(cellEditorListener);
        }

    }

    /**
     * Gives the expansion model access to the tree's expansion state without
     * exposing the UITree itself.
     */
    private class ExpansionWidget implements ITreeExpansionWidget {

        @Override
        public void collapsePath(TreePath path) {
            getBasicTree().collapsePath(path);
        }

        @Override
        public void expandPath(TreePath path, int depth) {
            // If there isn't any structure defined for the current expanded path, set an empty one
            if (UITree.this.model.isLeaf(path.getLastPathComponent())) {
                int[] description = UITree.this.model.getDescriptionForNode(path.getLastPathComponent());
                UITree.this.model.setStructure(false, depth, description);
            }
            getBasicTree().expandPath(path);
        }

        @Override
        public boolean isExpanded(TreePath path) {
            return getBasicTree().isExpanded(path);
        }

        @Override
        public TreePath[] getToggledPaths() {
            return getBasicTree().getToggledPaths();
        }

        @Override
        public void makeVisible(TreePath path) {
            getBasicTree().makeVisible(path);
        }

    }

    private class PathConverter implements IPathConverter {

        @Override
        public int[] getDescriptionForNode(Object node) {
            return UITree.this.model.getDescriptionForNode(node);
        }

        @Override
        public TreePath getPathForDescription(int[] description) {
            return UITree.this.model.getPathForDescription(description);
        }
    }

    private static class EditingStopper extends AbstractStopCellEditorHandler {
        private final BasicTree tree;
        private static final String key = "".intern();  //$NON-NLS-1$
        
        public EditingStopper(BasicTree tree) {
            this.tree = tree;
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            Object persistentLockProperty = this.tree.getClientProperty(key); 
            if (!this.tree.isEditing() || Boolean.FALSE.equals(persistentLockProperty)) {
                return;
            }
            Component focusOwner = ((KeyboardFocusManager)e.getSource()).getPermanentFocusOwner();
            while (focusOwner != null) {
                if (focusOwner == tree) {
                    // focus is still within the tree
                    return;
                }
                if (focusOwner instanceof Window
                        || (focusOwner instanceof Applet && focusOwner.getParent() == null)) {
                    if (tree.getInvokesStopCellEditing()) {
                        if (!tree.getCellEditor().stopCellEditing()) {
                            tree.getCellEditor().cancelCellEditing();
                        }
                    } else {
                        tree.getCellEditor().cancelCellEditing();
                    }
                    return;
                }
                focusOwner = focusOwner.getParent();
            }
        }
    }

    public class BasicTree extends JTree implements IPendingRequestsOwner, Autoscroll {

        public BasicTree() {
            super((TreeModel)null);
            registerToolTips();
        }

        private void registerToolTips() {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        
        @Override
        protected void processMouseEvent(MouseEvent e) {
            if(!(dragGestureRecognizer instanceof DefaultDragGestureRecognizer) || !((DefaultDragGestureRecognizer)dragGestureRecognizer).isBlockingMouseEvent(e)) {
                super.processMouseEvent(e);
            }
        }
        
        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if(!(dragGestureRecognizer instanceof DefaultDragGestureRecognizer) || !((DefaultDragGestureRecognizer)dragGestureRecognizer).isBlockingMouseEvent(e)) {
                super.processMouseMotionEvent(e);
            }
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            String tooltip = super.getToolTipText(event);
            if (tooltip == null) {
                tooltip = getToolTipText();
            }
            return tooltip;
        }

        public TreePath[] getToggledPaths() {
            if (UITree.this.model == null) {
                return new TreePath[0];
            }
            List paths = new ArrayList();
            TreePath treePath = new TreePath(UITree.this.model.getRoot());
            for (Enumeration enum1 = getDescendantToggledPaths(treePath); enum1.hasMoreElements();) {
                paths.add(enum1.nextElement());
            }
            return (TreePath[])paths.toArray(new TreePath[paths.size()]);
        }

        /**
         * Requests the data of the rows around the visible area.
         *
         * @see IPendingRequestsOwner#addPendingRequests()
         */
        @Override
        public void addPendingRequests() {
            if (getParent() == null || !UITree.this.isRegistered() || UITree.this.model == null) {
                return;
            }

            Rectangle visibleRect = getVisibleRect();
            int rfv = getFirstVisibleRow(visibleRect);
            int rlv = getLastVisibleRow(visibleRect);

            TreePath[] visibleIntermediatePaths = new TreePath[rlv - rfv + 1];
            for (int i = rfv; i <= rlv; i++) {
                visibleIntermediatePaths[i - rfv] = getPathForRow(i);
            }
            load(visibleIntermediatePaths);
        }

        public boolean isLoaded(TreePath[] virtualPaths) {
            return loadPaths(false, virtualPaths);
         }

        public void load(TreePath[] virtualPaths) {
            loadPaths(true, virtualPaths);
         }

        private boolean loadPaths(boolean doRequest, TreePath[] virtualPaths) {
            boolean allLoaded = true;

            int[][] intermediatePaths = new int[virtualPaths.length][];
            for (int i = 0; i < intermediatePaths.length; i++) {
                Object vNode = virtualPaths[i].getLastPathComponent();
                intermediatePaths[i] = UITree.this.model.getDescriptionForNode(vNode);
            }

            int[][] invalidStruct = UITree.this.model.getInvalidStructure(intermediatePaths);
            if (invalidStruct.length > 0) {
                allLoaded = false;
                if (doRequest) {
                    UITree.this.model.requestStructure(invalidStruct);
                }
            }
            int[][] invalidData = UITree.this.model.getInvalidData(intermediatePaths);
            if (invalidData.length > 0) {
                allLoaded = false;
                if (doRequest) {
                    UITree.this.model.requestData(invalidData);
                }
            }
            if (UITree.this.cellRenderer != null) {
                int[][] invalidRendererComponents = UITree.this.cellRenderer.getInvalidRendererComponents(intermediatePaths);
                if (invalidRendererComponents.length > 0) {
                    allLoaded = false;
                    if (doRequest) {
                        UITree.this.cellRenderer.requestRendererComponents(invalidRendererComponents);
                    }
                }
            }

            if (isEditable() && UITree.this.cellEditor != null) {
                int[][] invalidEditorComponents = UITree.this.cellEditor.getInvalidEditorComponents(intermediatePaths);
                if (invalidEditorComponents.length > 0) {
                    allLoaded = false;
                    if (doRequest) {
                        UITree.this.cellEditor.requestEditorComponents(invalidEditorComponents);
                    }
                }
            }

            return allLoaded;
        }

        private int getLastVisibleRow(Rectangle visibleRect) {
            int rlv;
            if (isLazyLoadingDisabled()) {
                rlv = getRowCount() - 1;
            } else {
                rlv = getClosestRowForLocation(visibleRect.x, visibleRect.y + visibleRect.height - 1);
                rlv = Math.min(getRowCount() - 1, rlv + 20);
            }
            return rlv;
        }

        private int getFirstVisibleRow(Rectangle visibleRect) {
            int rfv;
            if (isLazyLoadingDisabled()) {
                rfv = 0;
            } else {
                rfv = getClosestRowForLocation(visibleRect.x, visibleRect.y);
                rfv = Math.max(0, rfv - 20);
            }
            return rfv;
        }

        /**
         * Registers this as a pending requests owner before painting.
         *
         * @see javax.swing.JComponent#paint(java.awt.Graphics)
         */
        @Override
        public void paint(Graphics g) {
            getSession().addPendingRequestsOwner(this);
            super.paint(g);
        }

        /**
         * Convert Value to text.
         *
         * @param value
         *            ulc value.
         * @param selected
         *            is selected.
         * @param expanded
         *            is expanded.
         * @param leaf
         *            is leaf.
         * @param row
         *            the row of interest.
         * @param hasFocus
         *            has focus.
         * @return the converted text.
         */
        @Override
        public String convertValueToText(Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
            UITreeModelAdapter treeModel = (UITreeModelAdapter) getModel();
            Object item = (treeModel != null) ? treeModel.getValueForNode(value) : null;
            String result = (item != null) ? item.toString() : ""; //$NON-NLS-1$
            return (result != null) ? result : ""; //$NON-NLS-1$
        }


         public void autoscroll(Point cursorLocation) {
            DnDUtilities.autoscroll(cursorLocation, this);
        }

        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }

        public UITransferHandlerAdapter getTransferHandlerAdapter() {
            return UITree.this.transferHandlerAdapter;
        }

    }

    /**
     * Drop target listener highlighting the node under the cursor and
     * expanding it after a delay.
     */
    public class TreeDropTargetListener extends AbstractDropTargetListener {
        private TreePath[] savedPaths = new TreePath[0];
        private TreePath lastDropPath = null;
        private TreePath highlightPath = null;
        private TreeSelectionModel originalSelectionModel = null;
        private TreeSelectionModel dropSelectionModel = null;
        private Timer expandTimer = null;

        public TreeDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
        }


        protected void saveComponentState(Component component) {
            this.originalSelectionModel = UITree.this.getBasicTree().getSelectionModel();
            this.savedPaths = UITree.this.getBasicTree().getSelectionPaths();
            useDropSelection();
        }

        /**
         * @see com.solvozo.base.client.dnd.AbstractDropTargetListener#restoreComponentState(java.awt.Component)
         */
        protected void restoreComponentState(Component component) {
            restoreSelection();
            this.lastDropPath = null;
            this.highlightPath = null;
            if (this.expandTimer == null) {
                return;
            }
            this.expandTimer.stop();
        }


        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }


         protected void updateInsertionLocation(
            Component component, Point location
        ) {
            final TreePath dropPath = UITree.this.getBasicTree().getPathForLocation(
                (int) location.getX(),
                ((int) location.getY()))
            ;
            if (dropPath == null) {
                if (this.expandTimer != null) {
                    this.expandTimer.stop();
                }
                updateHighlight(null);
                this.lastDropPath = dropPath;
                return;
            }
            if (!dropPath.equals(this.highlightPath)) {
                updateHighlight(dropPath);
            }
            if (dropPath.equals(this.lastDropPath)) {
                this.lastDropPath = dropPath;
                return;
            }
            if (this.expandTimer != null) {
                this.expandTimer.stop();
            }
            if (UITree.this.getBasicTree().isExpanded(dropPath)) {
                this.lastDropPath = dropPath;
                return;
            }

            // expand the collapsed node under the cursor after a delay
            this.expandTimer = new Timer(500, new ActionListener() {
                private static final String key = ""; //$NON-NLS-1$

                public void actionPerformed(ActionEvent event) {
                    boolean optionalEventEnabled = UITree.this.expansionModel.isOptionalEventEnabled(key);
                    int eventDeliveryMode = UITree.this.expansionModel.getEventDeliveryMode(key);
                    if (!optionalEventEnabled || eventDeliveryMode != 0) {
                        UITree.this.getBasicTree().expandPath(dropPath);
                    }
                }
            });
            this.expandTimer.setRepeats(false);
            this.expandTimer.start();
            this.lastDropPath = dropPath;

        }



        /**
         * @see com.solvozo.base.client.dnd.AbstractDropTargetListener#createDropData(java.awt.Point)
         */
        protected IDnDData createDropData(Point dropLocation) {
            TreePath path = UITree.this.getBasicTree()
                                    .getPathForLocation(
                                        (int) dropLocation.getX(),
                                        (int) dropLocation.getY());
            if (path == null) {
                return new DnDTreeData(UITree.this, new int[0][0], null);
            }
            Object node = path.getLastPathComponent();
            int[][] descriptions = { UITree.this.pathConverter.getDescriptionForNode(node) };
            return new DnDTreeData(UITree.this, descriptions, node.toString());
        }

        private void useDropSelection() {
            if (this.dropSelectionModel == null) {
                this.dropSelectionModel = new DefaultTreeSelectionModel();
                this.dropSelectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            }
            this.dropSelectionModel.setSelectionPaths(this.savedPaths);
            UITree.this.getBasicTree().setSelectionModel(this.dropSelectionModel);
        }

        private void restoreSelection() {
            UITree.this.getBasicTree().setSelectionModel(this.originalSelectionModel);
        }

        private void updateHighlight(TreePath path) {
            if (this.highlightPath != null) {
                if (!containsPath(this.savedPaths, this.highlightPath)) {
                    UITree.this.getBasicTree().removeSelectionPath(this.highlightPath);
                }
            }
            UITree.this.getBasicTree().addSelectionPath(path);
            this.highlightPath = path;
        }


        /**
         * @param savedPaths path array
         * @param pathToFind path to find
         * @return whether the path is contained in the array
         */
        private boolean containsPath(TreePath[] savedPaths, TreePath pathToFind) {
            if ((savedPaths == null) || (pathToFind == null)) {
                return false;
            }
            for (int i = 0; i < savedPaths.length; i++) {
                TreePath savedPath = savedPaths[i];
                if (savedPath.equals(pathToFind)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     *
     * Listens for drag gestures on the component.
     */
    public class TreeDragGestureListener extends AbstractDragGestureListener {


        public TreeDragGestureListener(AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, UITree.this.getSession());
        }

        protected DragImage createDragImage(Point origin) {
            Rectangle rect = UITree.this.getBasicTree().getVisibleRect();
            int startRow = UITree.this.getBasicTree().getClosestRowForLocation(rect.x, rect.y);
            int endRow = UITree.this.getBasicTree().getClosestRowForLocation(rect.x, rect.y + rect.height-1);
            List selectedPaths = new ArrayList();
            for (int i = startRow; i <= endRow; i++) {
                if (UITree.this.getBasicTree().isRowSelected(i)) {
                    TreePath path = UITree.this.getBasicTree().getPathForRow(i);
                    selectedPaths.add(path);
                }
            }
            return DnDUtilities.createDragImage(origin, new TreeCellRenderComponentIterator(selectedPaths.toArray()));
        }

        protected IDnDData createDragData() {
            TreePath[] paths = UITree.this.getBasicTree().getSelectionPaths();
            if (paths != null) {
                StringBuffer buffer = new StringBuffer();
                int[][] descriptions = new int[paths.length][];
                for (int i = 0; i < paths.length; i++) {
                    Object node = paths[i].getLastPathComponent();
                    descriptions[i] = UITree.this.pathConverter.getDescriptionForNode(node);
                    if (UITree.this.model.isValueValid(descriptions[i])) {
                        if (buffer.length() > 0){
                            buffer.append("\n"); //$NON-NLS-1$
                        }
                        buffer.append(UITree.this.model.getValueForNode(node).toString());
                    }
                }
                return new DnDTreeData(UITree.this, descriptions, buffer.toString());
            }
            return new DnDTreeData(UITree.this, new int[0][0], null);

        }

        public boolean isDragEnabled() {
            return UITree.this.getDragEnabled();
        }

        public boolean isDragPossibleAt(Point position) {
            return UITree.this.getBasicTree().getPathForLocation(position.x, position.y) != null;
        }

        public boolean isInSelection(Point position) {
            return UITree.this.getBasicTree().isPathSelected(UITree.this.getBasicTree().getPathForLocation(position.x, position.y));
        }

    }

    public class TreeCellRenderComponentIterator extends AbstractResetableIterator {

        public TreeCellRenderComponentIterator(Object[] originalElements) {
            super(originalElements);
        }

        protected Object calculateResult(Object preResult) {
            TreePath path = (TreePath) preResult;
            Rectangle bounds = UITree.this.getBasicTree().getPathBounds(path);
            Component renderer = UITree.this.getBasicTree().getCellRenderer().getTreeCellRendererComponent(
                UITree.this.getBasicTree(),
                path.getLastPathComponent(),
                true,
                UITree.this.getBasicTree().isExpanded(path),
                UITree.this.getBasicTree().getModel().isLeaf(path.getLastPathComponent()),
                UITree.this.getBasicTree().getRowForPath(path),
                false
            );
            renderer.setBounds(bounds);
            return renderer;
        }

    }

    /**
     * Fires the tree's action on a double click on a leaf or on ENTER, otherwise
     * forwards ENTER to the originally registered action.
     */
    private class ActionForwardingListener extends MouseAdapter implements ActionListener {

        private static final String key = ""; //$NON-NLS-1$

        private ActionListener delegate;


        public ActionForwardingListener(ActionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (!isEnabled()) {
                return;
            }

            if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
                return;
            }

            TreePath path = getBasicTree().getPathForLocation(e.getX(), e.getY());
            if (path != null
                    && getBasicTree().getModel().isLeaf(path.getLastPathComponent())) {
                fireActionPerformedULC(null, e.getModifiers());
            }
        }

        public void actionPerformed(ActionEvent e) {
            if (isOptionalEventEnabled(key) && getBasicTree().getSelectionPath() != null && !getBasicTree().isEditing()) {
                fireActionPerformedULC(null, e.getModifiers());
                return;
            }
            ActionListener listener = this.delegate;
            if (listener == null) {
                return;
            }
            listener.actionPerformed(e);
        }

    }
}

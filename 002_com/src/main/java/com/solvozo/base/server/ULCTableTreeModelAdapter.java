/*
 * Mirrors a table tree model on the client lazily. The upload sends only the columns. The client
 * then asks for cell values and node structure through the dispatcher and writes edited cells
 * back. Each node is identified by its description, the child indices along the path from the
 * root; getPathForDescription and getDescriptionForPath convert between a description and a
 * TreePath. Every model event is forwarded with its node described in this way. The model is held
 * weakly and serialized by hand, and on reading the adapter re-registers with the provider of the
 * current session.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.application.ClientContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a table tree model to its client counterpart (UITableTreeModelAdapter): the columns, the cell values and
 * the structure of the nodes the client asks for, and the changes of the model. Nodes are described, as by the
 * {@link ULCTreeModelAdapter}, by the child indices on the path from the root.
 */
public class ULCTableTreeModelAdapter extends ULCProxy implements ITableTreeModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * Weak, so the adapter does not keep the model alive. Transient, because writeObject and
     * readObject store the model themselves.
     */
    private transient WeakReference<ITableTreeModel> modelRef;

    public ULCTableTreeModelAdapter(ITableTreeModel model) {
        modelRef = new WeakReference<ITableTreeModel>(model);
        // Listening starts here, so every model change after construction is forwarded.
        getModel().addTableTreeModelListener(this);
    }

    /**
     * @return the adapter of the model in the current session.
     */
    public static ULCTableTreeModelAdapter getInstance(ITableTreeModel model) {
        // Goes through the provider of the current session, which keeps one adapter per model.
        return (ULCTableTreeModelAdapter) ULCSession.currentSession().getModelAdapterProvider().getModelAdapter(ITableTreeModel.class, model);
    }

    public ITableTreeModel getModel() {
        ITableTreeModel model = modelRef.get();
        // Once the model has been collected, every method that reads it through here fails with
        // this exception.
        if (model == null) {
            throw new StaleReferenceException("table tree model no longer exists");
        }
        return model;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UITableTreeModelAdapter";
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // Only the columns are uploaded. Cell values and node structure follow on request.
        pushColumns();
    }

    private void pushColumns() {
        // Fills parallel arrays of names and class names. Each column class is sent by name, so
        // getColumnClass must not return null.
        int count = getModel().getColumnCount();
        String[] names = new String[count];
        String[] classNames = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getModel().getColumnName(i);
            classNames[i] = getModel().getColumnClass(i).getName();
        }
        // The tree column index tells the client which column shows the tree.
        invokeUI("setColumns", new Object[] { names, classNames, Integer.valueOf(getModel().getTreeColumn()) });
    }

    /**
     * The three arrays are parallel: entry i writes values[i] into column columns[i] of the node
     * that descriptions[i] leads to.
     */
    protected void updateCellValues(int[][] descriptions, int[] columns, Object[] values) {
        for (int i = 0; i < descriptions.length; i++) {
            getModel().setValueAt(values[i], getPathForDescription(descriptions[i]).getLastPathComponent(), columns[i]);
        }
    }

    protected void requestData(int[][] nodeDescriptions, int[] columns) {
        // Values are listed node by node, each node covering all requested columns. For node i and
        // column position c, the index is i * columns.length + c. For example, 2 nodes and 3
        // columns give 6 entries, and node 1, position 2 is entry 5. The editable flags use the
        // same layout.
        List<Object> values = new ArrayList<Object>(nodeDescriptions.length * columns.length);
        List<Boolean> editable = new ArrayList<Boolean>(nodeDescriptions.length * columns.length);
        for (int i = 0; i < nodeDescriptions.length; i++) {
            Object node = getPathForDescription(nodeDescriptions[i]).getLastPathComponent();
            for (int c = 0; c < columns.length; c++) {
                values.add(getModel().getValueAt(node, columns[c]));
                editable.add(Boolean.valueOf(getModel().isCellEditable(node, columns[c])));
            }
        }
        invokeUI("setData", new Object[] { nodeDescriptions, columns, values, editable });
    }

    protected void requestStructure(int[][] nodeDescriptions) {
        // Two entries per node: the leaf flag at 2i and the child count at 2i + 1.
        List<Object> structure = new ArrayList<Object>(nodeDescriptions.length * 2);
        for (int i = 0; i < nodeDescriptions.length; i++) {
            Object node = getPathForDescription(nodeDescriptions[i]).getLastPathComponent();
            structure.add(Boolean.valueOf(getModel().isLeaf(node)));
            structure.add(Integer.valueOf(getModel().getChildCount(node)));
        }
        invokeUI("setStructure", new Object[] { nodeDescriptions, structure });
    }

    public void tableTreeStructureChanged(TableTreeModelEvent e) {
        // The columns are resent before the event, so the client has the new columns when it
        // rebuilds the tree.
        pushColumns();
        invokeUI("tableTreeStructureChanged", describeEvent(e));
    }

    public void tableTreeNodeStructureChanged(TableTreeModelEvent e) {
        invokeUI("tableTreeNodeStructureChanged", describeEvent(e));
    }

    public void tableTreeNodesInserted(TableTreeModelEvent e) {
        invokeUI("tableTreeNodesInserted", describeEvent(e));
    }

    public void tableTreeNodesRemoved(TableTreeModelEvent e) {
        invokeUI("tableTreeNodesRemoved", describeEvent(e));
    }

    public void tableTreeNodesChanged(TableTreeModelEvent e) {
        invokeUI("tableTreeNodesChanged", describeEvent(e));
    }

    private Object[] describeEvent(TableTreeModelEvent e) {
        // An event without a tree path is forwarded with a null description.
        int[] nodeDescription = e.getTreePath() == null ? null : getDescriptionForPath(e.getTreePath());
        return new Object[] { nodeDescription, e.getChildIndices(), Integer.valueOf(e.getColumn()) };
    }

    public int[] getDescriptionForPath(TreePath path) {
        // One index for each step below the root, so a path holding only the root gives an empty
        // array. For example, for root → A → B, where A is child 2 of the root and B is child 0 of
        // A, the result is [2, 0].
        int[] description = new int[path.getPathCount() - 1];
        for (int i = 0; i < description.length; i++) {
            description[i] = getModel().getIndexOfChild(path.getPathComponent(i), path.getPathComponent(i + 1));
        }
        return description;
    }

    public TreePath getPathForDescription(int[] nodeDescription) {
        // Walks down from the root, taking child nodeDescription[i] at each step. An empty
        // description returns the root path. For example, [2, 0] takes child 2 of the root, then
        // child 0 of that node. If a child is missing, the walk fails, naming the parent and the
        // index.
        Object node = getModel().getRoot();
        TreePath path = new TreePath(node);
        for (int i = 0; i < nodeDescription.length; i++) {
            Object parent = node;
            node = getModel().getChild(parent, nodeDescription[i]);
            if (node == null) {
                throw new IllegalStateException("node " + parent + " has no child " + nodeDescription[i]);
            }
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the model as a strong reference so it is restored along with the adapter. If it
        // has already been collected, null is written.
        out.writeObject(modelRef.get());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ITableTreeModel model = (ITableTreeModel) in.readObject();
        modelRef = new WeakReference<ITableTreeModel>(model);
        // Registers this adapter as the adapter of the restored model, so getInstance finds it
        // after the read.
        ULCSession.currentSession().getModelAdapterProvider().registerModelAdapter(ITableTreeModel.class, model, this);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableTreeModelAdapterDispatcher();
    }

    protected class ULCTableTreeModelAdapterDispatcher extends ULCProxy.ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;

        protected ULCTableTreeModelAdapterDispatcher() {
        }

        /**
         * Called by the client with the cells the user edited.
         */
        public final void updateCellValues(int[][] descriptions, int[] columns, Object[] values) {
            ULCTableTreeModelAdapter.this.updateCellValues(descriptions, columns, values);
        }

        /**
         * Called by the client when it needs cell values and editable flags for nodes it shows.
         */
        public final void requestData(int[][] nodeDescriptions, int[] columns) {
            ULCTableTreeModelAdapter.this.requestData(nodeDescriptions, columns);
        }

        /**
         * Called by the client when it needs the leaf flag and child count of nodes.
         */
        public final void requestStructure(int[][] nodeDescriptions) {
            ULCTableTreeModelAdapter.this.requestStructure(nodeDescriptions);
        }
    }
}

/*
 * Acts as the server-side partner of a tree model: it holds the model weakly, registers itself as
 * the model's listener, and forwards each insert, remove, change or structure event through
 * invokeUI. Nodes are identified by arrays of child indexes. getDescriptionForPath encodes a
 * TreePath into such an array, and getPathForDescription decodes it by walking down from the root.
 * Requests arriving through the dispatcher are decoded the same way, and their answers go back
 * through invokeUI. Custom serialization writes the model strongly and re-registers the adapter
 * with the current session's provider on read.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.TreeModelEvent;
import com.solvozo.base.application.tree.ITreeModel;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.application.ClientContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ULCTreeModelAdapter extends ULCProxy implements ITreeModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * The weak reference lets the model be collected even while the adapter lives. It is transient
     * because writeObject and readObject store and restore the model themselves.
     */
    private transient WeakReference<ITreeModel> modelRef;

    private static final String[] TEXTS;

    static {
        // Each entry is decoded once at class load, and the result is stored under the same index
        // in TEXTS, which supplies every message and name string used below.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        TEXTS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            TEXTS[i] = decode(encoded[i].toCharArray());
        }
    }

    // Reverses the repeating five-value XOR applied to the string constants.
    private static String decode(char[] d) {
        for (int i=0; i<d.length; i++) {
            int ii = i%5;
            int k;
            if (ii==0){k=0x1d;}else if(ii==1){k=0x50;}else if(ii==2){k=0x7c;}else if(ii==3){k=0x27;}else {k=0x5b;}
            d[i] = (char) (d[i] ^ k);
        }
        return (new String(d)).intern();
    }

    /**
     * The listener is registered on the model just stored, so a new adapter starts receiving model
     * events at once.
     */
    public ULCTreeModelAdapter(ITreeModel model) {
        modelRef = new WeakReference<ITreeModel>(model);
        getModel().addTreeModelListener(this);
    }

    /**
     * @return the adapter of the model in the current session.
     */
    public static ULCTreeModelAdapter getInstance(ITreeModel model) {
        // Looks the adapter up in the current session's provider, keyed by the ITreeModel
        // interface and the model instance.
        return (ULCTreeModelAdapter) ULCSession.currentSession().getModelAdapterProvider().getModelAdapter(ITreeModel.class, model);
    }

    public ITreeModel getModel() {
        // Every model access in this class goes through here, so any method may throw
        // StaleReferenceException once the model has been collected.
        ITreeModel model = modelRef.get();
        if (model == null)
            throw new StaleReferenceException(TEXTS[6]);
        return model;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    @Override
    protected String typeString() {
        return TEXTS[5];
    }

    /**
     * The two arrays are parallel: values[i] is applied to the node that descriptions[i] decodes
     * to. A values array shorter than descriptions fails with an index exception.
     */
    protected void updateCellValues(int[][] descriptions, Object[] values) {
        for (int i = 0; i < descriptions.length; i++) {
            getModel().valueForPathChanged(getPathForDescription(descriptions[i]), values[i]);
        }
    }

    protected void requestData(int[][] nodeDescriptions) {
        // One label is built per description, in the same order, from the node's toString, so the
        // two lists sent together line up by index.
        List nodeDescription2 = new ArrayList(nodeDescriptions.length);
        for (int i = 0; i < nodeDescriptions.length; i++) {
            Object node = getPathForDescription(nodeDescriptions[i]).getLastPathComponent();
            nodeDescription2.add(node.toString());
        }

        invokeUI(TEXTS[4], new Object[] { nodeDescriptions, nodeDescription2 });
    }

    protected void requestStructure(int[][] nodeDescriptions) {
        // The list is flattened to two entries per node. For two nodes it becomes [isLeaf0,
        // childCount0, isLeaf1, childCount1], which is why the capacity is twice the length.
        List structurePieces = new ArrayList(nodeDescriptions.length * 2);
        for (int i = 0; i < nodeDescriptions.length; i++) {
            Object node = getPathForDescription(nodeDescriptions[i]).getLastPathComponent();
            structurePieces.add(Boolean.valueOf(getModel().isLeaf(node)));
            structurePieces.add(Integer.valueOf(getModel().getChildCount(node)));
        }
        invokeUI(TEXTS[3], new Object[] { nodeDescriptions, structurePieces });
    }

    public void treeNodesChanged(TreeModelEvent e) {
        final Object[] args = describeEvent(e);
        invokeUI(TEXTS[9], args);
    }

    public void treeNodesInserted(TreeModelEvent e) {
        final Object[] args = describeEvent(e);
        invokeUI(TEXTS[7], args);
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        final Object[] args = describeEvent(e);
        invokeUI(TEXTS[8], args);
    }

    public void treeStructureChanged(TreeModelEvent e) {
        final Object[] args = describeEvent(e);
        invokeUI(TEXTS[2], args);
    }

    private Object[] describeEvent(TreeModelEvent e) {
        // An event with no tree path yields a null description. Child indexes are passed through
        // unchanged.
        final int[] nodeDescription = e.getTreePath() == null ? null : getDescriptionForPath(e.getTreePath());
        final int[] childIndices = e.getChildIndices() == null ? null : e.getChildIndices();
        return new Object[] { nodeDescription, childIndices };
    }

    public int[] getDescriptionForPath(TreePath path) {
        // Entry i is the index of component i+1 under component i, so the root itself has no
        // entry. For root → A → B, where A is child 2 of the root and B is child 0 of A, the
        // result is [2, 0]. A root-only path gives an empty array.
        int[] ndesc = new int[path.getPathCount() - 1];
        for (int i = 0; i < ndesc.length; i++) {
            Object node = path.getPathComponent(i);
            Object child = path.getPathComponent(i + 1);
            ndesc[i] = getModel().getIndexOfChild(node, child);
        }
        return ndesc;
    }

    public TreePath getPathForDescription(int[] nodeDescription) {
        // An empty description returns the path holding only the root. Each index is resolved
        // against the node reached so far.
        Object crawler = getModel().getRoot();
        TreePath path = new TreePath(crawler);
        for (int i = 0; i < nodeDescription.length; i++) {
            final Object parent = crawler;
            final int childIdx = nodeDescription[i];
            crawler = getModel().getChild(crawler, childIdx);
            // A null child means the index no longer matches the model, for example after a
            // removal. This case is reported as IllegalStateException instead of building a path
            // with a null component.
            if (crawler == null)
                throw new IllegalStateException(TEXTS[0] + parent + TEXTS[1] + childIdx);
            path = path.pathByAddingChild(crawler);
        }
        return path;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The model is written strongly because the weak reference itself is transient. A model
        // that has already been collected is written as null.
        out.writeObject(modelRef.get());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ITreeModel model = (ITreeModel) in.readObject();
        modelRef = new WeakReference<ITreeModel>(model);
        // Registering the adapter under its model lets getInstance find it again after
        // deserialization. This requires a current session at read time.
        ULCSession.currentSession().getModelAdapterProvider().registerModelAdapter(ITreeModel.class, model, this);
    }

    public void preloadCells(int[][] nodeDescriptions) {
        // upload runs first, then node data is sent, then structure, each using the same
        // descriptions.
        upload();
        requestData(nodeDescriptions);
        requestStructure(nodeDescriptions);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTreeModelAdapterDispatcher();
    }

    /**
     * Exposes the three request handlers through the dispatcher returned by createDispatcher. Each
     * method only forwards to the enclosing adapter.
     */
    protected class ULCTreeModelAdapterDispatcher extends ULCProxy.ULCProxyDispatcher {

        private static final long serialVersionUID = 1L;

        protected ULCTreeModelAdapterDispatcher() {
        }

        public final void updateCellValues(int[][] descriptions, Object[] values) {
            ULCTreeModelAdapter.this.updateCellValues(descriptions, values);
        }

        public final void requestData(int[][] nodeDescriptions) {
            ULCTreeModelAdapter.this.requestData(nodeDescriptions);
        }

        public final void requestStructure(int[][] nodeDescriptions) {
            ULCTreeModelAdapter.this.requestStructure(nodeDescriptions);
        }

    }

}

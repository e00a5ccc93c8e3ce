package com.solvozo.base.application.tree;

import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.TreeModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is an abstract implementation of the {@link ITreeModel} interface. It implements
 * the management of the {@link com.solvozo.base.application.event.ITreeModelListener} list but does <b>not</b> include
 * an implementation that models the structure of a tree.
 * 
 * @see DefaultTreeModel
 */
public abstract class AbstractTreeModel implements ITreeModel, Serializable {

    private Object[] getChildren(TreePath treePath, int[] childIndices) {
        Object[] nodes = new Object[childIndices.length];
        Object parent = treePath.getLastPathComponent();
        for (int i = 0; i < childIndices.length; i++) {
            nodes[i] = getChild(parent, childIndices[i]);
        }
        return nodes;
    }

    /**
     * Informs all registered listeners that nodes have changed.
     * 
     * @param e the event describing the changed nodes
     * @see com.solvozo.base.application.event.TreeModelEvent
     */
    private void fireNodesChanged(TreeModelEvent e) {
        ITreeModelListener[] listeners = (ITreeModelListener[]) this.listeners.toArray(new ITreeModelListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].treeNodesChanged(e);
        }
    }

    private List listeners = new ArrayList(1);

    protected AbstractTreeModel() {}

    /**
     * Adds the specified TreeModelListener to the list that receives a TreeModelEvent when the structure of the
     * tree changes.
     */
    public void addTreeModelListener(ITreeModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Informs all registered listeners that the nodes has changed.
     * 
     * @param treePath - the path to a node that has changed
     */
    public void nodeChanged(TreePath treePath) {
        if(treePath == null)
            throw new NullPointerException(stringTable[3]);

        Object node = treePath.getLastPathComponent();
        if (node != getRoot()) {
            TreePath parentTreePath = treePath.getParentPath();
            int index = getIndexOfChild(parentTreePath.getLastPathComponent(), node);
            nodesChanged(parentTreePath, new int[] { index });
        } else {
            fireNodesChanged(new TreeModelEvent(this, treePath));
        }
    }

    /*
     * @see com.solvozo.base.application.tree.ITreeModel#nodesChanged(com.solvozo.base.application.tree.TreePath, int[])
     */
    public void nodesChanged(TreePath treePath, int[] childIndices) {
        if(treePath == null || childIndices == null)
            throw new NullPointerException(stringTable[0]);

        if(childIndices.length > 0) {
            Object[] newChildren = getChildren(treePath, childIndices);
            fireNodesChanged(new TreeModelEvent(this, treePath, childIndices, newChildren));
        }
    }

    /**
     * Informs all registered listeners that the structure has changed.
     * 
     * @param treePath - node that changed structure
     */
    public void nodeStructureChanged(TreePath treePath) {
        if(treePath == null)
            throw new NullPointerException(stringTable[3]);

        TreeModelEvent e = new TreeModelEvent(this, treePath);
        ITreeModelListener[] listeners = (ITreeModelListener[]) this.listeners.toArray(new ITreeModelListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; ++i)
            listeners[i].treeStructureChanged(e);
    }

    /**
     * @see ITreeModel#nodesWereInserted(TreePath, int[])
     */
    public void nodesWereInserted(TreePath parentTreePath, int[] insertedIndices) {
        if(parentTreePath == null || insertedIndices == null)
            throw new NullPointerException(stringTable[0]);

        if(insertedIndices.length > 0) {
            Object[] newChildren = getChildren(parentTreePath, insertedIndices);
            TreeModelEvent event = new TreeModelEvent(this, parentTreePath, insertedIndices, newChildren);
            ITreeModelListener[] listeners = (ITreeModelListener[]) this.listeners.toArray(new ITreeModelListener[this.listeners.size()]);
            for (int i = 0; i < listeners.length; ++i)
                listeners[i].treeNodesInserted(event);
        }
    }

    /**
     * @see ITreeModel#nodesWereRemoved(TreePath, int[], Object[])
     */
    public void nodesWereRemoved(TreePath parentTreePath, int[] removedIndices, Object[] removedChildren) {
        if(parentTreePath == null || removedIndices == null || removedChildren == null)
            throw new NullPointerException(stringTable[1]);
        if(removedIndices.length != removedChildren.length)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[2]);

        if (removedIndices.length > 0) {
            TreeModelEvent event = new TreeModelEvent(this, parentTreePath, removedIndices, removedChildren);
            ITreeModelListener[] listeners = (ITreeModelListener[]) this.listeners.toArray(new ITreeModelListener[this.listeners.size()]);
            for (int i = 0; i < listeners.length; ++i)
                listeners[i].treeNodesRemoved(event);
        }
    }

    /**
     * Removes the specified TreeModelListener.
     */
    public void removeTreeModelListener(ITreeModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns an array of all ITreeModelListeners that have been registered with this TreeModel.
     */
    public ITreeModelListener[] getTreeModelListeners() {
        return (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()]);
    }

    /**
     * This default implementation is not supported and always throws an
     * UnsupportedOperationException. Subclasses may override this method.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException(stringTable[4]);
    }
    
    private static String[] stringTable;
    
	static {
		String[] as = new String[5];
		as[0] = "".intern();
		as[1] = "".intern();
		as[2] = "".intern();
		as[3] = "".intern();
		as[4] = "".intern();
		stringTable = as;
	}
}

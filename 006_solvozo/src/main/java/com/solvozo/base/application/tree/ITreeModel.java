package com.solvozo.base.application.tree;

import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.ITreeModelListener;

public interface ITreeModel extends IHasChangedSource {

    /**
     * Returns the root node for this tree. This is the root which is used to construct the whole tree (see also
     * {@link #getChild(Object, int)} and {@link #getChildCount(Object)}).
     *
     * @return the root node for this tree
     */
    public Object getRoot();

    /**
     * Returns the child of parent at index <code>index</code> within the parent.
     *
     * @param parent a parent node (must not be <code>null</code>)
     * @param index the index in the parent at which to get the child
     * @return the child node
     */
    public Object getChild(Object parent, int index);

    /**
     * Returns the number of children held by parent.
     *
     * @param parent a parent node of a recognizable type
     * @return the number of children held by parent (can be 0)
     */
    public int getChildCount(Object parent);

    /**
     * Returns whether node is a leaf.
     *
     * @param node a tree node (must not be <code>null</code>)
     * @return true if node is a leaf
     */
    public boolean isLeaf(Object node);

    /**
     * Sets the user object of the tree node that is specified by <code>path</code> to newvalue
     *
     * @param path a path to a tree node
     * @param newValue the new value for the tree node
     */
    public void valueForPathChanged(TreePath path, Object newValue);

    /**
     * Returns the index of child within a parent.
     *
     * @param parent a parent tree node
     * @param child the child to get the index from
     * @return the index of child within parent
     */
    public int getIndexOfChild(Object parent, Object child);

    /**
     * Adds a TreeModelListener
     *
     * @param treeModelListener the treeModelListener
     */
    public void addTreeModelListener(ITreeModelListener treeModelListener);

    /**
     * Removes a TreeModelListener
     *
     * @param treeModelListener the treeModelListener
     */
    public void removeTreeModelListener(ITreeModelListener treeModelListener);
}

package com.solvozo.base.application.tree;

import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default model for a tree-like data structure. Consists of an object that implements
 * <code>ITreeNode</code> and there must be a single root (see
 * {@link #setRoot(ITreeNode)}). To maintain the tree structure, you should insert
 * nodes with
 * {@link #insertNodeInto(IMutableTreeNode, IMutableTreeNode, int)} and
 * remove nodes with {@link #removeNodeFromParent(IMutableTreeNode)}.
 */
public class DefaultTreeModel extends AbstractTreeModel {
    private ITreeNode root;

    // Exception messages, stored in encoded form
    private static final String[] MESSAGES = {
        decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a DefaultTreeModel with the given root node. This cannot be null.
     *
     * @param root the root node
     * @throws IllegalArgumentException if <code>root</code> is null
     */
    public DefaultTreeModel(ITreeNode root) {
        if (root == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        this.root = root;
    }

    /**
     * Returns the child of the specified node that is located at the given
     * <code>index</code>.
     *
     * @param parent the parent node
     * @param index the index of the desired child node
     * @return the child object or <code>null</code>
     * @see ITreeModel#getChild(Object, int)
     */
    public Object getChild(Object parent, int index) {
        return ((ITreeNode) parent).getChildAt(index);
    }

    /**
     * Returns the number of children nodes of the specified node.
     *
     * @param parent the parent node (of a recognizable type)
     * @return how many children nodes the parent node has, or 0 if no children exist
     * @see ITreeModel#getChildCount(Object)
     */
    public int getChildCount(Object parent) {
        return ((ITreeNode) parent).getChildCount();
    }

    /**
     * Returns the index of the <code>child</code> of the specified <code>parent</code>.
     *
     * @param parent the parent node
     * @param child the child node whose index should be returned
     * @return the index of <code>child</code> below <code>parent</code>. If the given child is not a child of
     *         <code>parent</code>, -1 is returned.
     * @see ITreeModel#getIndexOfChild(Object, Object)
     */
    public int getIndexOfChild(Object parent, Object child) {
        return ((ITreeNode) parent).getIndex((ITreeNode) child);
    }

    /**
     * Returns the path from root to the given node.<br>
     *
     * @param aNode a Node in the tree (must not be null)
     * @return the path from root (first entry) to the given node (last entry)
     */
    public static ITreeNode[] getPathToRoot(ITreeNode aNode) {
        final List path = new ArrayList();
        path.add(aNode);
        ITreeNode node = aNode;
        for (boolean found = false; !found;) {
            node = node.getParent();
            if (node == null) {
                found = true;
            } else {
                path.add(node);
            }
        }
        Collections.reverse(path);
        return (ITreeNode[]) path.toArray(new ITreeNode[path.size()]);
    }

    /**
     * Returns the root of the tree.
     *
     * @return the root
     * @see ITreeModel#getRoot()
     */
    public Object getRoot() {
        return root;
    }

    /**
     * Inserts <code>child</code> to <code>parent</code> at the given <code>index</code>.
     *
     * @param child
     *            the child object (must implement {@link IMutableTreeNode})
     * @param parent
     *            the parent node of <code>child</code>
     * @param index
     *            the desired insertion index.
     */
    public void insertNodeInto(IMutableTreeNode child, IMutableTreeNode parent, int index) {
        parent.insert(child, index);
        nodesWereInserted(parent, new int[] { index });
    }

    /**
     * Checks whether a tree node is a leaf or not.
     *
     * @param node a tree node (must not be null)
     * @return true if the given node is a leaf or false otherwise.
     * @see ITreeModel#isLeaf(Object)
     */
    public boolean isLeaf(Object node) {
        return ((ITreeNode) node).isLeaf();
    }

    /**
     * Invoke this method if you've modified the <code>ITreeNode</code>s upon which this model depends. The model will
     * notify all of its listeners that the model has changed below the given node.
     *
     * @param node
     *            the node that changed
     * @exception NullPointerException
     *                if node is <code>null</code>
     */
    public void nodeChanged(ITreeNode node) {
        super.nodeChanged(new TreePath(getPathToRoot(node)));
    }

    /**
     * Invoke this method if you've modified the <code>ITreeNode</code>s upon which this model depends. The model will
     * notify all of its listeners that the model has changed.
     *
     * @param node
     *            the node that changed
     * @param childIndices
     *            the indices of the changed elements
     * @exception NullPointerException
     *                if node is <code>null</code>
     */
    public void nodesChanged(ITreeNode node, int[] childIndices) {
        super.nodesChanged(new TreePath(getPathToRoot(node)), childIndices);
    }

    /**
     * Invoke this method if you've added or removed <code>ITreeNode</code>s to the nodes upon which this model depends.
     * The model will notify all of its listeners that the model has changed.
     *
     * @param parent
     *            the node that changed
     * @exception NullPointerException
     *                if node is <code>null</code>
     */
    public void nodeStructureChanged(ITreeNode parent) {
        super.nodeStructureChanged(new TreePath(getPathToRoot(parent)));
    }

    /**
     * Invoke this method if you've inserted <code>ITreeNode</code>s to the nodes upon which this model
     * depends. The model will notify all of its listeners that the model has changed.
     *
     * @param parent
     *            the node that was changed
     * @exception NullPointerException
     *                if node is <code>null</code>
     */
    public void nodesWereInserted(ITreeNode parent, int[] childIndices) {
        super.nodesWereInserted(new TreePath(getPathToRoot(parent)), childIndices);
    }

    /**
     * Invoke this method if you've removed <code>ITreeNode</code>s from the nodes upon which this model depends. The
     * model will notify all of its listeners that the model has changed.
     *
     * @param node
     *            the node that changed
     * @exception NullPointerException
     *                if node is <code>null</code>
     */
    public void nodesWereRemoved(ITreeNode node, int[] childIndices, Object[] removedChildren) {
        super.nodesWereRemoved(new TreePath(getPathToRoot(node)), childIndices, removedChildren);
    }

    /**
     * Removes the subtree rooted at the given node from the tree, giving notification that the contents have changed.
     *
     * @exception NullPointerException if node is null
     * @exception IllegalArgumentException if node has no parent
     */
    public void removeNodeFromParent(IMutableTreeNode node) {
        IMutableTreeNode parent = (IMutableTreeNode) node.getParent();

        if (parent == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        int[] childIndex = new int[1];
        childIndex[0] = parent.getIndex(node);
        parent.remove(childIndex[0]);
        nodesWereRemoved(parent, childIndex, new Object[] { node });
    }

    /**
     * Sets the root of this model to the specified ITreeNode. This sends out a nodeStructureChanged message to all of
     * the listeners.
     */
    public void setRoot(ITreeNode root) {
        if (root != null) {
            this.root = root;
        } else {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        nodeStructureChanged(root);
    }

    /**
     * Sets the user object of the <code>TreeNode</code>s identified by <code>path</code> to <code>newValue</code> and
     * notifies all <code>ITreeModelListener</code>s that a node has changed.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        IMutableTreeNode mutableTreeNode = (IMutableTreeNode) path.getLastPathComponent();
        mutableTreeNode.setUserObject(newValue);
        nodeChanged(path);
    }
}

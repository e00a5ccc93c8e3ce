/*
 * Adapts a tree of ITreeNode objects to the AbstractTreeModel contract and turns node-level edits
 * into path-based change events. Read methods cast each Object argument to ITreeNode and delegate
 * to it. The mutating helpers change the nodes first and then call the matching node-based notify
 * method, which builds a TreePath with getPathToRoot and hands it to the superclass. The root is
 * kept in a field that the constructor and setRoot never let become null.
 */
package com.solvozo.base.application.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements a tree model that uses {@link ITreeNode} as nodes.
 * 
 * 
 *          <ul>
 *          <li>{@link DefaultMutableTreeNode} </li>
 *          <li>{@link DefaultTreeSelectionModel} </li>
 *          <li>{@link ULCTree} </li>
 *          </ul>
 */
public class DefaultTreeModel extends AbstractTreeModel {

    // Messages are stored masked and unmasked once when the class is loaded.
    private static final String[] MESSAGES = {
            decode(""),
            decode("")
    };

    /**
     * Decodes MESSAGES once at class load with the same positional XOR scheme, using this class's
     * own five-key cycle.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private ITreeNode root = null;

    public DefaultTreeModel(ITreeNode root) {
        if (root == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        this.root = root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Each argument must be an ITreeNode, otherwise the cast throws ClassCastException.
        return ((ITreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((ITreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Yields -1 when child is not a direct child of parent.
        return ((ITreeNode) parent).getIndex(((ITreeNode) child));
    }

    /**
     * Collects the node and each parent upward, then reverses so the root comes first: for root R
     * with child A and grandchild B, the loop gives [B, A, R] and the result is [R, A, B]; a node
     * with no parent yields a one-element array.
     */
    public static ITreeNode[] getPathToRoot(ITreeNode node) {

        List<ITreeNode> pathNodes = new ArrayList<>();

        pathNodes.add(node);

        while (node.getParent() != null) {
            node = node.getParent();
            pathNodes.add(node);
        }

        Collections.reverse(pathNodes);

        return (ITreeNode[]) pathNodes.toArray(new ITreeNode[pathNodes.size()]);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    public void insertNodeInto(IMutableTreeNode newChild, IMutableTreeNode parent, int index) {

        // The node is changed before the event, so listeners see the new child; the reported index
        // is the one passed in.
        parent.insert(newChild, index);

        int[] newIndices = new int[1];

        newIndices[0] = index;
        nodesWereInserted(parent, newIndices);
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((ITreeNode) node).isLeaf();
    }

    /**
     * These overloads only turn a node into its full root path and pass the rest straight to the
     * superclass.
     */
    public void nodeChanged(ITreeNode node) {
        super.nodeChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodesChanged(ITreeNode node, int[] childIndices) {
        super.nodesChanged(new TreePath(getPathToRoot(node)), childIndices);
    }

    public void nodeStructureChanged(ITreeNode node) {
        super.nodeStructureChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodesWereInserted(ITreeNode node, int[] childIndices) {
        super.nodesWereInserted(new TreePath(getPathToRoot(node)), childIndices);
    }

    public void nodesWereRemoved(ITreeNode node, int[] childIndices, Object[] removedChildren) {
        super.nodesWereRemoved(new TreePath(getPathToRoot(node)), childIndices, removedChildren);
    }

    public void removeNodeFromParent(IMutableTreeNode node) {

        // The parent must be an IMutableTreeNode for this cast; a node without a parent is
        // rejected below.
        IMutableTreeNode parent = (IMutableTreeNode) node.getParent();

        if (parent == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        int[] childIndex = new int[1];
        Object[] removedArray = new Object[1];

        // The index is read before removal, because afterwards the node is gone from the list and
        // the event needs its former position.
        childIndex[0] = parent.getIndex(node);
        parent.remove(childIndex[0]);

        removedArray[0] = node;
        nodesWereRemoved(parent, childIndex, removedArray);
    }

    public void setRoot(ITreeNode root) {

        if (root == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        this.root = root;
        // Announces a whole-structure change starting from the new root.
        nodeStructureChanged(this.root);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The last path component must be an IMutableTreeNode, since its user object is replaced.
        IMutableTreeNode aNode = ((IMutableTreeNode) path.getLastPathComponent());

        aNode.setUserObject(newValue);
        // Uses the superclass's TreePath overload, so the event carries the path as given.
        nodeChanged(path);
    }
}

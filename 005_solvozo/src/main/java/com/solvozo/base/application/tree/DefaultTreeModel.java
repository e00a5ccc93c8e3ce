/*
 * Tree model whose nodes are ITreeNode objects linked by parent pointers. Structural queries cast
 * the Object arguments to ITreeNode and delegate to the node, and each mutation changes the nodes
 * first and then reports the change through the inherited notification methods. The node-based
 * notification overloads turn a node into a TreePath by walking parent links upward with
 * getPathToRoot, so every reported path starts at the node's topmost ancestor. The root must be
 * non-null, both in the constructor and in setRoot.
 */
package com.solvozo.base.application.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultTreeModel extends AbstractTreeModel {

    private com.solvozo.base.application.tree.ITreeNode root;

    public DefaultTreeModel(com.solvozo.base.application.tree.ITreeNode aRoot) {
        {
            if (aRoot == null) throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[0]);
            root = aRoot;
        }
    }

    /**
     * Callers must pass ITreeNode instances here and in the other query methods; any other object
     * fails the cast with ClassCastException.
     */
    public java.lang.Object getChild(java.lang.Object parent, int index) {
        com.solvozo.base.application.tree.ITreeNode aNode = (com.solvozo.base.application.tree.ITreeNode)parent;
        return aNode.getChildAt(index);
    }

    public int getChildCount(java.lang.Object parent) {
        com.solvozo.base.application.tree.ITreeNode aNode = (com.solvozo.base.application.tree.ITreeNode)parent;
        return aNode.getChildCount();
    }

    public int getIndexOfChild(java.lang.Object parent, java.lang.Object aChild) {
        com.solvozo.base.application.tree.ITreeNode aNode = (com.solvozo.base.application.tree.ITreeNode)parent;
        com.solvozo.base.application.tree.ITreeNode aChildNode = (com.solvozo.base.application.tree.ITreeNode)aChild;
        return aNode.getIndex(aChildNode);
    }

    /**
     * Collects aNode and then each parent until getParent returns null, then reverses the list.
     * For example, C under B under A collects [C, B, A], which becomes [A, B, C]. The topmost
     * ancestor found need not be this model's root.
     */
    public static com.solvozo.base.application.tree.ITreeNode[] getPathToRoot(com.solvozo.base.application.tree.ITreeNode aNode) {
        List nodes = new ArrayList();
        do {
            nodes.add(aNode);
            aNode = aNode.getParent();
            if(aNode == null) {
                Collections.reverse(nodes);
                break;
            }
        } while (true);
        return (ITreeNode[])nodes.toArray(new ITreeNode[nodes.size()]);
    }

    public java.lang.Object getRoot() {
        return root;
    }

    /**
     * The node is inserted before notifying, so listeners already find it at index; the single
     * index is wrapped in a one-element array.
     */
    public void insertNodeInto(com.solvozo.base.application.tree.IMutableTreeNode aNewNode, com.solvozo.base.application.tree.IMutableTreeNode aParent, int index) {
        ((com.solvozo.base.application.tree.IMutableTreeNode)aParent).insert(aNewNode, index);
        nodesWereInserted(aParent, new int[]{index});
    }

    public boolean isLeaf(java.lang.Object node) {
        com.solvozo.base.application.tree.ITreeNode aNode = (com.solvozo.base.application.tree.ITreeNode)node;
        return aNode.isLeaf();
    }

    public void nodeChanged(com.solvozo.base.application.tree.ITreeNode aNode) {
        super.nodeChanged(new TreePath(getPathToRoot(aNode)));
    }

    public void nodesChanged(com.solvozo.base.application.tree.ITreeNode aNode, int[] affectedIndeces) {
        super.nodesChanged(new TreePath(getPathToRoot(aNode)), affectedIndeces);
    }

    public void nodeStructureChanged(com.solvozo.base.application.tree.ITreeNode aNode) {
        super.nodeStructureChanged(new TreePath(getPathToRoot(aNode)));
    }

    public void nodesWereInserted(com.solvozo.base.application.tree.ITreeNode aNode, int[] childIndices) {
        super.nodesWereInserted(new TreePath(getPathToRoot(aNode)), childIndices);
    }

    public void nodesWereRemoved(com.solvozo.base.application.tree.ITreeNode aNode, int[] childIndices, java.lang.Object[] removedChildren) {
        super.nodesWereRemoved(new TreePath(getPathToRoot(aNode)), childIndices, removedChildren);
    }

    /**
     * A node without a parent, such as the root, is rejected. The index is read before removal
     * because afterwards the node is no longer among aParent's children, and the removed node is
     * passed along so listeners can still reach it.
     */
    public void removeNodeFromParent(com.solvozo.base.application.tree.IMutableTreeNode aNode) {
        com.solvozo.base.application.tree.IMutableTreeNode aParent = (com.solvozo.base.application.tree.IMutableTreeNode)aNode.getParent();
        {
            if (aParent == null) throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[1]);
        }
        int position = aParent.getIndex(aNode);
        aParent.remove(position);
        nodesWereRemoved(aParent, new int[]{position}, new Object[]{aNode});
    }

    /**
     * Fires a structure change on the new root so listeners rebuild their view from it.
     */
    public void setRoot(com.solvozo.base.application.tree.ITreeNode aRoot) {
        {
            if (aRoot == null) throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[0]);
            root = aRoot;
            nodeStructureChanged(aRoot);
        }
    }

    /**
     * The path's last component must be an IMutableTreeNode; newValue replaces its user object and
     * a change is reported for the same path.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        IMutableTreeNode aNode = (IMutableTreeNode)path.getLastPathComponent();
        aNode.setUserObject(newValue);
        nodeChanged(path);
    }
    private static String [] errorMessages;
    static {
        String messages[] = new String[2];
        messages[0] = "".intern();
        messages[1] = "".intern();
        errorMessages = messages;
    }
}

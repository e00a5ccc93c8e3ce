package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.tree.TreePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table tree model whose rows are {@link ITableTreeNode} instances.
 */
public class DefaultTableTreeModel extends AbstractTableTreeModel {

    private ITableTreeNode root;
    private String[] columnNames;

    private static final String[] messages2 = new String[] { decode(""), decode("") };

    // Restores a string that is stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Builds a new <code>DefaultTableTreeModel</code>.
     *
     * @param root
     *            The root node of the model.
     * @param columnNames
     *            A <code>String[]</code> containing the column headers.
     */
    public DefaultTableTreeModel(ITableTreeNode root, String[] columnNames) {
        this.root = root;
        this.columnNames = columnNames;
    }

    /**
     * @see com.solvozo.base.application.tree.ITreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object parent) {
        return ((ITableTreeNode)parent).getChildCount();
    }

    /**
     * @see com.solvozo.base.application.tree.ITreeModel#getChild(java.lang.Object,
     *                                                        int)
     */
    public Object getChild(Object parent, int index) {
        return ((ITableTreeNode)parent).getChildAt(index);
    }

    /**
     * @see com.solvozo.base.application.tree.ITreeModel#getRoot()
     */
    public Object getRoot() {
        return root;
    }

    /**
     * @see com.solvozo.base.application.tabletree.ITableTreeModel#getValueAt(java.lang.Object,
     *      int)
     */
    public Object getValueAt(Object node, int column) {
        return ((ITableTreeNode)node).getValueAt(column);
    }

    /**
     * @see com.solvozo.base.application.tree.ITreeModel#getIndexOfChild(java.lang.Object,
     *                                                               java.lang.Object)
     */
    public int getIndexOfChild(Object parent, Object child) {
        return ((ITableTreeNode)parent).getIndex((ITableTreeNode)child);
    }

    /**
     * @see com.solvozo.base.application.tabletree.ITableTreeModel#getColumnCount()
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * @see com.solvozo.base.application.tabletree.ITableTreeModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * @see com.solvozo.base.application.tabletree.ITableTreeModel#isCellEditable(java.lang.Object,
     *      int)
     */
    public boolean isCellEditable(Object node, int column) {
        boolean result = node instanceof IMutableTableTreeNode;
        if (AbstractTableTreeModel.skipChecks || result) {
            result = ((IMutableTableTreeNode)node).isCellEditable(column);
        }
        return result;
    }

    /**
     * @see com.solvozo.base.application.tree.ITreeModel#isLeaf(java.lang.Object)
     */
    public boolean isLeaf(Object node) {
        return ((ITableTreeNode)node).isLeaf();
    }

    /**
     * Stores the value in the given column of the node and fires a change event for that cell.
     */
    public void setValueAt(Object value, Object node, int column) {
        IMutableTableTreeNode mutableNode = (IMutableTableTreeNode)node;
        mutableNode.setValueAt(value, column);
        nodeChanged(mutableNode, column);
    }

    /**
     * Returns the nodes on the path from the root down to <code>node</code>.
     *
     * @param node
     *            The node from which the path should be calculated
     */
    public static ITableTreeNode[] getPathToRoot(ITableTreeNode node) {
        final List nodeList = new ArrayList();
        nodeList.add(node);
        do {
            if (AbstractTableTreeModel.skipChecks || node.getParent() != null) {
                node = node.getParent();
                nodeList.add(node);
            } else {
                Collections.reverse(nodeList);
                break;
            }
        } while(!AbstractTableTreeModel.skipChecks);
        return (ITableTreeNode[])nodeList.toArray(new ITableTreeNode[nodeList.size()]);
    }

    /**
     * Invoked this to insert a new child at location <code>index</code> in parent's children. This will then message
     * <code>nodesWereInserted</code> to create the appropriate event. This is the preferred way to add children as it
     * will create the appropriate event.
     *
     * @param parent
     *            The parent node to which the node should be inserted.
     * @param newChild
     *            The node which should be inserted.
     * @param index
     *            The index at which the node should be inserted.
     */
    public void insertNodeInto(IMutableTableTreeNode newChild, IMutableTableTreeNode parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }

    /**
     * Message this to remove node from its parent. This will message <code>nodesWereRemoved</code> to create the
     * appropriate event. This is the preferred way to remove a node as it handles the event creation for you.
     *
     * @param node
     *            The node which should be removed.
     */
    public void removeNodeFromParent(IMutableTableTreeNode node) {
        IMutableTableTreeNode parent = (IMutableTableTreeNode)node.getParent();
        if (AbstractTableTreeModel.skipChecks || parent != null) {
            int index = parent.getIndex(node);
            parent.remove(index);
            int[] removedIndex = new int[1];
            removedIndex[0] = index;
            Object[] removedChild = new Object[1];
            removedChild[0] = node;
            nodesWereRemoved(parent, removedIndex, removedChild);
        } else {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages2[1]);
        }
    }

    /**
     * Sets the root to <code>node</code>. A null <code>node</code> is rejected.
     *
     * @param node
     *            The root node of the model.
     */
    public void setRoot(ITableTreeNode node) {
        if (node == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages2[0]);
        }
        root = node;
        nodeStructureChanged(node);
    }

    /**
     * Fires a change event for the given node.
     *
     * @param node
     *            The node that has changed
     */
    public void nodeChanged(ITableTreeNode node) {
        nodeChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodeChanged(ITableTreeNode node, int column) {
        nodeChanged(new TreePath(getPathToRoot(node)), column);
    }

    /**
     * Fires a change event for the given children of a node.
     *
     * @param node
     *            The parent node of the changed children
     * @param childIndices
     *            The indices of the changed children
     */
    public void nodesChanged(ITableTreeNode node, int[] childIndices) {
        super.nodesChanged(new TreePath(getPathToRoot(node)), childIndices);
    }

    /**
     * Fires a structure change event for the given node.
     *
     * @param node
     *            The node to inform about a structure change
     */
    public void nodeStructureChanged(ITableTreeNode node) {
        super.nodeStructureChanged(new TreePath(getPathToRoot(node)));
    }

    /**
     * Fires an insertion event for the given children of a node.
     *
     * @param parent
     *            The parent node of all inserted nodes
     * @param childNodes
     *            The indices of the inserted children
     */
    public void nodesWereInserted(ITableTreeNode parent, int[] childNodes) {
        super.nodesWereInserted(new TreePath(getPathToRoot(parent)), childNodes);
    }

    /**
     * Fires a removal event for the given children of a node.
     *
     * @param parent
     *            The parent node of all removed nodes
     * @param childIndices
     *            The former indices of the removed children
     * @param removedChilds
     *            The removed children
     */
    public void nodesWereRemoved(ITableTreeNode parent, int[] childIndices, Object[] removedChilds) {
        super.nodesWereRemoved(new TreePath(getPathToRoot(parent)), childIndices, removedChilds);
    }
}

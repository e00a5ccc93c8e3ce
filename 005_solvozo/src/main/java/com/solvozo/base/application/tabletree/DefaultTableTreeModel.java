/*
 * Adapts a tree of ITableTreeNode objects to the table tree model by casting each node argument
 * and delegating to the node. Column names are fixed at construction and give the column count.
 * Changes made through insertNodeInto, removeNodeFromParent, setRoot and setValueAt update the
 * nodes first and then fire the matching event. Each event is built from a TreePath that runs from
 * the root down to the affected node.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.tree.TreePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class DefaultTableTreeModel extends AbstractTableTreeModel {

    /**
     * Its length is the column count and it is indexed directly, so a null array or an index
     * outside it throws.
     */
    private String[] columnNames;

    /**
     * Passing null to the constructor is accepted; only setRoot rejects null.
     */
    private ITableTreeNode root;

    /**
     * Index 0 is used when setRoot gets null, index 1 when a node to remove has no parent.
     */
    private static String[] errorMessages = new String[] {
        unmask(""),
        unmask("")
    };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultTableTreeModel(ITableTreeNode root, String[] columnNames) {
        this.root = root;
        this.columnNames = columnNames;
    }

    @Override
    public int getChildCount(Object node) {
        // Every node argument is cast to ITableTreeNode, so a node of another type throws
        // ClassCastException.
        return ((ITableTreeNode) node).getChildCount();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((ITableTreeNode) parent).getChildAt(index);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getValueAt(Object node, int column) {
        return ((ITableTreeNode) node).getValueAt(column);
    }

    @Override
    public int getIndexOfChild(Object parent, Object node) {
        return ((ITableTreeNode) parent).getIndex((ITableTreeNode) node);
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Nodes that are not mutable are always read-only; mutable ones decide per column.
        return (node instanceof IMutableTableTreeNode) ? ((IMutableTableTreeNode) node).isCellEditable(column) : false;
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((ITableTreeNode) node).isLeaf();
    }

    @Override
    public void setValueAt(Object aValue, Object node, int column) {
        // Unlike isCellEditable, this casts without checking, so a node that is not mutable throws
        // instead of being ignored.
        IMutableTableTreeNode mutableNode = (IMutableTableTreeNode) node;
        mutableNode.setValueAt(aValue, column);
        // The event is fired after the value is stored, so listeners read the new value.
        nodeChanged(mutableNode, column);
    }

    /**
     * Walks the parent links up and then reverses the list. Example: C with parent B, whose parent
     * A has none, collects [C, B, A] and returns [A, B, C]. A null node throws on the first
     * getParent call.
     */
    public static ITableTreeNode[] getPathToRoot(ITableTreeNode node) {
        List<ITableTreeNode> curPathList = new ArrayList<ITableTreeNode>();

        curPathList.add(node);
        do {
            node = node.getParent();

            if (node != null) {
                curPathList.add(node);
            }
        } while (node != null);

        Collections.reverse(curPathList);

        return (ITableTreeNode[]) curPathList.toArray(new ITableTreeNode[curPathList.size()]);
    }

    public void insertNodeInto(IMutableTableTreeNode newChild, IMutableTableTreeNode parent, int index) {
        // The child is inserted before the event is fired, so listeners see it at index.
        parent.insert(newChild, index);
        nodesWereInserted(parent, new int[]{ index });
    }

    public void removeNodeFromParent(IMutableTableTreeNode node) {
        // A root node has no parent and is rejected by the check below.
        IMutableTableTreeNode parent = (IMutableTableTreeNode) node.getParent();

        if (parent == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[1]);
        }

        // The index is read before removal, because the event must report the position the node
        // held.
        int index = parent.getIndex(node);
        parent.remove(index);
        nodesWereRemoved(parent, new int[]{ index }, new Object[]{ node });
    }

    public void setRoot(ITableTreeNode root) {
        // A null root is rejected with an exception before any state changes.
        if (root != null) {
            this.root = root;
        } else {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[0]);
        }

        // The event is built from the new root, whose path holds only that node.
        nodeStructureChanged(root);
    }

    /**
     * This and the following overloads turn a node into its root-first path before calling the
     * path-based versions.
     */
    public void nodeChanged(ITableTreeNode node) {
        nodeChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodeChanged(ITableTreeNode node, int column) {
        nodeChanged(new TreePath(getPathToRoot(node)), column);
    }

    public void nodesChanged(ITableTreeNode node, int[] columns) {
        super.nodesChanged(new TreePath(getPathToRoot(node)), columns);
    }

    public void nodeStructureChanged(ITableTreeNode node) {
        super.nodeStructureChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodesWereInserted(ITableTreeNode node, int[] childIndices) {
        super.nodesWereInserted(new TreePath(getPathToRoot(node)), childIndices);
    }

    public void nodesWereRemoved(ITableTreeNode node, int[] childIndices, Object[] removedChildren) {
        super.nodesWereRemoved(new TreePath(getPathToRoot(node)), childIndices, removedChildren);
    }
}

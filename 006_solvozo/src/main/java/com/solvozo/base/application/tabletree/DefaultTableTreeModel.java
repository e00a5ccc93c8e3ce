/*
 * A table-tree model over ITableTreeNode objects, with column names taken from a fixed array. Read
 * methods cast the model's untyped node arguments to ITableTreeNode and delegate to the node.
 * Mutating methods change the node first and then fire the matching superclass event. That event
 * carries a TreePath built by walking parent links up to the top node.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.tree.TreePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultTableTreeModel extends AbstractTableTreeModel
{

    private ITableTreeNode root;
    private String[] columnNames;
    /**
     * Exception messages: the first for removing a node with no parent, the second for setting a
     * null root.
     */
    private static String[] messages;

    static
    {
        messages = new String[] { decode(""), decode("") };
    }

    // Strings are stored masked; each character is XOR-ed with a value cycling over five positions.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    public DefaultTableTreeModel(ITableTreeNode root, String[] columnNames)
    {
        super();
        this.root = root;
        // The array is stored as passed; getColumnCount reads its length, so a null array fails on
        // the first call.
        this.columnNames = columnNames;
    }

    /**
     * This and the other read methods cast their node argument, so a node that is not an
     * ITableTreeNode throws ClassCastException.
     */
    public int getChildCount(Object parent)
    {
        return ((ITableTreeNode) parent).getChildCount();
    }

    public Object getChild(Object parent, int index)
    {
        return ((ITableTreeNode) parent).getChildAt(index);
    }

    public Object getRoot()
    {
        return root;
    }

    public Object getValueAt(Object node, int column)
    {
        return ((ITableTreeNode) node).getValueAt(column);
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((ITableTreeNode) parent).getIndex((ITableTreeNode) child);
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public boolean isCellEditable(Object node, int column)
    {
        boolean editable = false;
        // Nodes that are not mutable are always read-only; mutable nodes decide column by column.
        if (node instanceof IMutableTableTreeNode)
        {
            editable = ((IMutableTableTreeNode) node).isCellEditable(column);
        }
        return editable;
    }

    public boolean isLeaf(Object node)
    {
        return ((ITableTreeNode) node).isLeaf();
    }

    public void setValueAt(Object value, Object node, int column)
    {
        // Needs a mutable node; after the value is stored, a change event is fired for that single
        // column.
        IMutableTableTreeNode tableTreeNode = (IMutableTableTreeNode) node;
        tableTreeNode.setValueAt(value, column);
        nodeChanged(tableTreeNode, column);
    }

    /**
     * Collects the node and then each ancestor, and reverses the list so the top node comes first.
     * For example, C under B under A gives [A, B, C]. It follows parent links only and does not
     * check that the top node is this model's root.
     */
    public static ITableTreeNode[] getPathToRoot(ITableTreeNode node)
    {

        List l = new ArrayList();
        l.add(node);
        node = node.getParent();
        while (node != null)
        {
            l.add(node);
            node = node.getParent();
        }
        Collections.reverse(l);
        return (ITableTreeNode[]) l.toArray(new ITableTreeNode[l.size()]);
    }

    public void insertNodeInto(IMutableTableTreeNode node, IMutableTableTreeNode parent, int index)
    {
        parent.insert(node, index);
        // The event is fired after the insert, carrying only the one index.
        nodesWereInserted(parent, new int[] { index });
    }

    public void removeNodeFromParent(IMutableTableTreeNode node)
    {
        IMutableTableTreeNode parent = (IMutableTableTreeNode) node.getParent();
        if (parent != null)
        {
            // The index is read before removal, because the node no longer sits in the parent
            // afterwards; the removed node is passed along in the event.
            int index = parent.getIndex(node);
            parent.remove(index);
            nodesWereRemoved(parent, new int[] { index }, new Object[] { node });
        }
        else
        {
            // A node without a parent, the root among them, cannot be removed this way.
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
        }
    }

    public void setRoot(ITableTreeNode root)
    {
        if (root != null)
        {
            this.root = root;
            // Replacing the root fires a structure change on the new root; a null root is rejected
            // and leaves the old root in place.
            nodeStructureChanged(root);
        }
        else
        {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
        }
    }

    public void nodeChanged(ITableTreeNode node)
    {
        // This and the overloads below only turn the node into a root-first TreePath and forward
        // to the path-based superclass method.
        TreePath tpath = new TreePath(getPathToRoot(node));
        nodeChanged(tpath);
    }

    public void nodeChanged(ITableTreeNode node, int column)
    {
        TreePath tpath = new TreePath(getPathToRoot(node));
        nodeChanged(tpath, column);
    }

    public void nodesChanged(ITableTreeNode node, int[] childIndices)
    {
        TreePath tpath = new TreePath(getPathToRoot(node));
        super.nodesChanged(tpath, childIndices);
    }

    public void nodeStructureChanged(ITableTreeNode node)
    {
        TreePath tpath = new TreePath(getPathToRoot(node));
        super.nodeStructureChanged(tpath);
    }

    public void nodesWereInserted(ITableTreeNode node, int[] childIndices)
    {
        TreePath tpath = new TreePath(getPathToRoot(node));
        super.nodesWereInserted(tpath, childIndices);
    }

    public void nodesWereRemoved(ITableTreeNode node, int[] childIndices, Object[] removedChildren)
    {
        TreePath tpath = new TreePath(getPathToRoot(node));
        super.nodesWereRemoved(tpath, childIndices, removedChildren);
    }

}

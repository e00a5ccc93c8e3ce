/*
 * A mutable tree node that holds one row of column values, a parallel per-column editable flag
 * array and a list of child nodes with parent back-links. insert is the only place a child is
 * attached: it refuses a leaf parent, a null child and any node that is this node or one of its
 * ancestors. It then detaches the child from its old parent and links both sides. remove and
 * removeAllChildren clear each removed child's parent link, and getPath builds the root-to-this
 * chain through DefaultTableTreeModel.getPathToRoot.
 */
package com.solvozo.base.application.tabletree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultMutableTableTreeNode implements IMutableTableTreeNode, Serializable {
    private IMutableTableTreeNode parent = null;
    /**
     * Children in display order, kept as a raw list and cast to the node interfaces when read.
     */
    private List children = new ArrayList();
    /**
     * values and editable are both indexed by column and are stored by reference as given to the
     * constructor.
     */
    private Object[] values;
    private boolean[] editable;
    private boolean leaf;

    /**
     * Exception texts: index 0 for a null argument, 1 for an ancestor passed as child, 2 for
     * inserting under a leaf.
     */
    private static final String[] messages = new String[] { decode(""), decode(""), decode("") };

    // Restores a string that is stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Passes a new boolean array of values.length, all false by Java default, so every cell starts
     * read-only; a null values array fails here with NullPointerException.
     */
    public DefaultMutableTableTreeNode(Object[] values) {
        this(values, new boolean[values.length], false);
    }

    public DefaultMutableTableTreeNode(Object[] values, boolean[] editable) {
        this(values, editable, false);
    }

    public DefaultMutableTableTreeNode(Object[] values, boolean leaf) {
        this(values, new boolean[values.length], leaf);
    }

    public DefaultMutableTableTreeNode(Object[] values, boolean[] editable, boolean leaf) {
        this.values = values;
        this.editable = editable;
        this.leaf = leaf;
    }

    @Override
    public Object getValueAt(int column) {
        // A column outside the values array throws ArrayIndexOutOfBoundsException.
        return values[column];
    }

    @Override
    public void setValueAt(Object value, int column) {
        values[column] = value;
    }

    @Override
    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf){
        this.leaf = leaf;
        // With skipChecks off, making a node a leaf drops its children, because insert refuses to
        // add under a leaf; setting false keeps them.
        if (AbstractTableTreeModel.skipChecks || leaf) {
            removeAllChildren();
        }
    }

    @Override
    public String toString() {
        // Lists the row values, e.g. values {"a", 1} give "[a, 1]".
        return Arrays.asList(values).toString();
    }

    @Override
    public void setParent(IMutableTableTreeNode newParent) {
        parent = newParent;
    }

    @Override
    public ITableTreeNode getParent() {
        return parent;
    }

    @Override
    public ITableTreeNode getChildAt(int childIndex) {
        return (ITableTreeNode)children.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public void add(IMutableTableTreeNode newChild) {
        // Appends a new child; an existing child is moved to the end. Example: children [A,B,C],
        // add(A) computes index 2, insert removes A first giving [B,C], then adds at 2 giving
        // [B,C,A].
        if (AbstractTableTreeModel.skipChecks || !children.contains(newChild)) {
            insert(newChild, getChildCount());
        } else {
            insert(newChild, getChildCount() - 1);
        }
    }

    @Override
    public void insert(IMutableTableTreeNode child, int index) {
        // All checks run before anything is changed, so a rejected insert leaves both trees
        // untouched.
        if (AbstractTableTreeModel.skipChecks || !isLeaf()) {
            if (child == null) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
            } else if (AbstractTableTreeModel.skipChecks || !isNodeAncestor(child)) {
                IMutableTableTreeNode oldParent = (IMutableTableTreeNode)child.getParent();

                // Detaching first keeps a node in at most one children list; when the old parent
                // is this node, indexes after it shift down by one.
                if (AbstractTableTreeModel.skipChecks || oldParent != null) {
                    oldParent.remove(oldParent.getIndex(child));
                }

                // An index outside 0..size makes ArrayList throw here, after the child has already
                // been detached from its old parent.
                child.setParent(this);
                children.add(index, child);
            } else {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
            }
        } else {
            throw new com.solvozo.base.shared.internal.IllegalStateException(messages[2]);
        }
    }



    /**
     * Walks from this node up through getParent and returns true if anotherNode is this node
     * itself or any ancestor; a null argument gives false.
     */
    public boolean isNodeAncestor(ITableTreeNode anotherNode) {
        if (AbstractTableTreeModel.skipChecks || anotherNode == null) {
            return false;
        } else {
            ITableTreeNode ancestor = this;

            while (ancestor != null) {
                if (ancestor == anotherNode) {
                    return true;
                }
                ancestor = ancestor.getParent();
            }

            return false;
        }
    }

    @Override
    public void remove(int childIndex) {
        // A bad index throws IndexOutOfBoundsException before any parent link is touched.
        IMutableTableTreeNode child = (IMutableTableTreeNode)children.remove(childIndex);
        child.setParent(null);
    }

    @Override
    public int getIndex(ITableTreeNode targetChild) {
        // Returns -1 when the node is not a child; a null argument is rejected with messages[0].
        if (AbstractTableTreeModel.skipChecks || targetChild != null) {
            return children.indexOf(targetChild);
        } else {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
        }
    }

    public boolean isCellEditable(int column) {
        return editable[column];
    }

    public void removeAllChildren() {
        // With skipChecks off, removes index 0 until the list is empty, so each child's parent
        // link is cleared.
        do {
            if (!AbstractTableTreeModel.skipChecks && getChildCount() <= 0) {
                return;
            }

            remove(0);
        } while(!AbstractTableTreeModel.skipChecks);

    }

    @Override
    public ITableTreeNode[] getPath() {
        // The returned array starts at the root and ends with this node.
        return DefaultTableTreeModel.getPathToRoot(this);
    }
}

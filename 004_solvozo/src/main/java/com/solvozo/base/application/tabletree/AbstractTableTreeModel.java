/*
 * Supplies base behaviour for a table-tree model: a listener list, spreadsheet-style column names,
 * read-only cells and helpers that build TableTreeModelEvents and deliver them. Subclasses supply
 * the tree itself through getRoot, getChild and getIndexOfChild, which the notification helpers
 * call to fill in events. Every fire path copies the listener list into an array before the loop.
 * Error texts and the column class name come from a static messages table built at class load.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableTreeModel implements ITableTreeModel, Serializable {

    /**
     * Listeners are kept in order of registration, and duplicates are allowed. Removal drops only
     * the first match.
     */
    private List listeners = new ArrayList(1);

    protected AbstractTableTreeModel() {
    }

    /**
     * The class is loaded lazily into a static field, so every instance and every column share the
     * same result. The first failed load throws NoClassDefFoundError.
     */
    public Class getColumnClass(int column) {
        if (columnClass == null) {
            columnClass = loadClass(messages[0]);
        }
        return columnClass;
    }

    /**
     * Column 0 is the one that shows the tree.
     */
    public int getTreeColumn() {
        return 0;
    }

    // Listeners:

    public void addTableTreeModelListener(ITableTreeModelListener l) {
        listeners.add(l);
    }

    public void removeTableTreeModelListener(ITableTreeModelListener l) {
        listeners.remove(l);
    }

    public ITableTreeModelListener[] getTableTreeModelListeners() {
        return (ITableTreeModelListener[]) listeners.toArray(new ITableTreeModelListener[listeners.size()]);
    }

    /**
     * Cells are read-only by default, matching isCellEditable returning false. Subclasses must
     * override both to allow edits.
     */
    public void setValueAt(Object value, Object rowObject, int tableColumn) {
        throw new UnsupportedOperationException(messages[4]);
    }

    /**
     * Names follow bijective base 26: 0 gives A and 25 gives Z. For 26, 26 % 26 = 0 gives A and 26
     * / 26 - 1 = 0 adds another A, making AA. For 702 the result is AAA. A negative column gives
     * an empty string.
     */
    public String getColumnName(int column) {
        String result = "";
        int quotient = column;
        while (quotient >= 0) {
            // 'A', 'B', ..., 'Z', 'AA', 'AB', ..., 'AZ', 'BA', 'BB', ..., 'ZZ',
            // 'AAA', ...
            result = (char) (quotient % 26 + 'A') + result;
            // Subtracting 1 after dividing makes A act as a digit in each place rather than a
            // zero.
            quotient = quotient / 26 - 1;
        }
        return result;
    }

    public boolean isCellEditable(Object rowObject, int tableColumn) {
        return false;
    }

    public void structureChanged() {
        final TableTreeModelEvent event = new TableTreeModelEvent(this, new TreePath(getRoot()));
        // Iterating over a snapshot lets a listener add or remove listeners during delivery
        // without disturbing the loop.
        final ITableTreeModelListener[] ls = (ITableTreeModelListener[]) listeners
                .toArray(new ITableTreeModelListener[listeners.size()]);
        for (int i = 0; i < ls.length; i++) {
            ls[i].tableTreeStructureChanged(event);
        }
    }

    public void nodeStructureChanged(final TreePath path) {
        // A null path fails before any event is built.
        if (path == null) {
            throw new NullPointerException(messages[5]);
        }
        final TableTreeModelEvent event = new TableTreeModelEvent(this, path);
        final ITableTreeModelListener[] ls = (ITableTreeModelListener[]) listeners
                .toArray(new ITableTreeModelListener[listeners.size()]);
        for (int i = 0; i < ls.length; i++) {
            ls[i].tableTreeNodeStructureChanged(event);
        }
    }

    /**
     * Children are read back from the model at the given indices, so this must be called after the
     * insert has been applied. An empty index array sends no event.
     */
    public void nodesWereInserted(TreePath parent, int[] indices) {
        if (parent == null || indices == null) {
            throw new NullPointerException(messages[3]);
        }
        if (indices.length > 0) {
            final Object[] children = getChildren(parent, indices);
            final TableTreeModelEvent event = new TableTreeModelEvent(this, parent, indices, children);
            final ITableTreeModelListener[] ls = (ITableTreeModelListener[]) listeners
                    .toArray(new ITableTreeModelListener[listeners.size()]);
            for (int i = 0; i < ls.length; i++) {
                ls[i].tableTreeNodesInserted(event);
            }
        }
    }

    /**
     * Removed children must be passed in because they are no longer in the model. The two arrays
     * must be the same length, and empty arrays send no event.
     */
    public void nodesWereRemoved(TreePath parent, int[] indices, Object[] removedChildren) {
        if (parent == null || indices == null || removedChildren == null) {
            throw new NullPointerException(messages[2]);
        }
        if (!(indices.length == removedChildren.length)) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
        }
        if (indices.length > 0) {
            final TableTreeModelEvent event = new TableTreeModelEvent(this, parent, indices, removedChildren);
            final ITableTreeModelListener[] ls = (ITableTreeModelListener[]) listeners
                    .toArray(new ITableTreeModelListener[listeners.size()]);
            for (int i = 0; i < ls.length; i++) {
                ls[i].tableTreeNodesRemoved(event);
            }
        }
    }

    public void nodesChanged(TreePath parent, int[] indices) {
        if (parent == null || indices == null) {
            throw new NullPointerException(messages[3]);
        }
        if (indices.length > 0) {
            final Object[] children = getChildren(parent, indices);
            fireNodesChanged(new TableTreeModelEvent(this, parent, indices, children));
        }
    }

    /**
     * For a non-root node, the parent path and the node's index in it are turned into a
     * one-element nodesChanged call. For the root, an event with an empty index array and null
     * children is sent instead.
     */
    public void nodeChanged(TreePath path) {
        Object component = path;
        if (component == null) {
            throw new NullPointerException(messages[5]);
        } else {
            component = path.getLastPathComponent();
        }
        if (component != getRoot()) {
            final TreePath parent = path.getParentPath();
            final int[] childIndices = new int[1];

            // The index is looked up in the current model, so the node must still be a child of
            // its parent.
            final int index = getIndexOfChild(parent.getLastPathComponent(), component);
            childIndices[0] = index;

            nodesChanged(parent, childIndices);
        } else {
            fireNodesChanged(new TableTreeModelEvent(this, path, new int[0], null));
        }
    }

    /**
     * This works like nodeChanged(TreePath) but carries the mask in the event. It passes the node
     * itself as the child rather than reading it back through getChild.
     */
    public void nodeChanged(TreePath path, int mask) {
        Object component = path;
        if (component == null) {
            throw new NullPointerException(messages[5]);
        } else {
            component = path.getLastPathComponent();
        }
        if (component != getRoot()) {
            final TreePath parent = path.getParentPath();
            final int[] childIndices = new int[1];

            final int index = getIndexOfChild(parent.getLastPathComponent(), component);
            childIndices[0] = index;
            final Object[] children = {component};

            fireNodesChanged(new TableTreeModelEvent(this, parent, childIndices, children, mask));
        } else {
            fireNodesChanged(new TableTreeModelEvent(this, path, new int[0], null, mask));
        }
    }

    private void fireNodesChanged(TableTreeModelEvent event) {
        final ITableTreeModelListener[] ls = (ITableTreeModelListener[]) listeners
                .toArray(new ITableTreeModelListener[listeners.size()]);
        for (int i = 0; i < ls.length; i++) {
            ls[i].tableTreeNodesChanged(event);
        }
    }

    /**
     * Each index is resolved against the last component of the parent path, and the results keep
     * the order of the indices.
     */
    private Object[] getChildren(TreePath parent, int[] indices) {
        final Object[] children = new Object[indices.length];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChild(parent.getLastPathComponent(), indices[i]);
        }
        return children;
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception as
     * its cause, so callers need no checked handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static boolean skipChecks = false;

    /**
     * This static cache is filled by getColumnClass on first use.
     */
    static Class columnClass;

    /**
     * Indices 2, 3 and 5 hold the null-argument messages, 1 the length-mismatch message, 4 the
     * read-only message and 0 the column class name.
     */
    private static String[] messages;
    static {
        String s0 = decode("");
        String s1 = decode("");
        String s2 = decode("");
        String s3 = decode("");
        String s4 = decode("");
        String s5 = decode("");

        messages = new String[] { s0, s1, s2, s3, s4, s5 };
    }

    // Reverses the XOR obfuscation of the stored messages.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The same five-key cycle as the other classes, with different values: position 8 uses
            // 8 % 5 = 3 and XORs with 76.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

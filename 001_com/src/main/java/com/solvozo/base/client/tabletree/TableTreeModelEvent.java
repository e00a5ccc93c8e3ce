/*
 * Carries one change notification from a TableTreeModel: the tree path of the affected node,
 * optionally the indices and objects of affected children, and the column concerned. Each shorter
 * constructor delegates to the five-argument one, passing null for omitted values and ALL_COLUMNS
 * when no column is given.
 */
package com.solvozo.base.client.tabletree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

public class TableTreeModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * A sentinel column value of -1 that means the change spans every column.
     */
    public static final int ALL_COLUMNS = -1;

    private final TreePath path;

    private final int[] childIndices;

    private final Object[] children;

    private final int column;

    @Deprecated
    public TableTreeModelEvent(TableTreeModel source) {
        // Here the path, indices and children are all null.
        this(source, null, null, null, ALL_COLUMNS);
    }

    public TableTreeModelEvent(TableTreeModel source, TreePath path) {
        this(source, path, null, null, ALL_COLUMNS);
    }

    @Deprecated
    public TableTreeModelEvent(TableTreeModel source, TreePath path, int column) {
        this(source, path, null, null, column);
    }

    public TableTreeModelEvent(TableTreeModel source, TreePath path, int[] childIndices, Object[] children) {
        this(source, path, childIndices, children, ALL_COLUMNS);
    }

    public TableTreeModelEvent(TableTreeModel source, TreePath path, int[] childIndices, Object[] children, int column) {
        super(source);
        this.path = path;
        this.childIndices = childIndices;
        this.children = children;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The arrays are returned as stored, without copying, and may be null.
     */
    public int[] getChildIndices() {
        return childIndices;
    }

    public Object[] getChildren() {
        return children;
    }

    public TreePath getNode() {
        return path;
    }
}

package com.solvozo.base.application.tabletree;

/**
 * A table tree node whose children, parent and cell values can be changed.
 */
public interface IMutableTableTreeNode extends ITableTreeNode {
    void add(IMutableTableTreeNode child);

    /**
     * index is a position among this node's children; remove(int) uses the same positions.
     */
    void insert(IMutableTableTreeNode child, int index);

    void remove(int index);

    void setParent(IMutableTableTreeNode newParent);

    void setValueAt(Object value, int column);

    boolean isCellEditable(int column);

    /** @return the nodes from the root down to this node. */
    ITableTreeNode[] getPath();
}

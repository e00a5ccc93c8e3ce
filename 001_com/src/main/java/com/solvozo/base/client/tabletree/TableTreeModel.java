package com.solvozo.base.client.tabletree;

/**
 * The model of a {@link JTableTree}: a tree of nodes, each a row of a table with the given columns. The tree column
 * shows the tree handles and icons.
 */
public interface TableTreeModel {

    Object getRoot();

    Object getChild(Object parent, int index);

    int getChildCount(Object parent);

    boolean isLeaf(Object node);

    int getIndexOfChild(Object parent, Object child);

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    /**
     * Index of the column that draws the tree; tree edits through the tree model are written to
     * this column.
     */
    int getTreeColumn();

    /**
     * Rows are addressed by node, not by row index.
     */
    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);

    void addTableTreeModelListener(TableTreeModelListener listener);

    void removeTableTreeModelListener(TableTreeModelListener listener);
}

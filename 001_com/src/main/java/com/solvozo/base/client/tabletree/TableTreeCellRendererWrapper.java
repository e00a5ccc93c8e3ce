package com.solvozo.base.client.tabletree;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Lets the table of a {@link JTableTree} draw its cells with a {@link TableTreeCellRenderer}: it hands the renderer the
 * tree state (expanded, leaf, node) of the row.
 */
public class TableTreeCellRendererWrapper implements TableCellRenderer {

    private final TableTreeCellRenderer delegate;

    public TableTreeCellRendererWrapper(TableTreeCellRenderer delegate) {
        // A null delegate is rejected here, so rendering never needs a check.
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        this.delegate = delegate;
    }

    public TableTreeCellRenderer getDelegate() {
        return delegate;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The table must be a TableTreeTable, or this throws ClassCastException.
        JTableTree tableTree = ((TableTreeTable) table).getTableTree();
        // Header rows are passed as a collapsed leaf with no node.
        if (row < 0) {
            // header cells belong to no node
            return delegate.getTableTreeCellRendererComponent(tableTree, value, isSelected, hasFocus, false, true, null,
                    row, column);
        }
        // The row must be visible in the tree; otherwise the path is null and this throws.
        Object node = tableTree.getPathForRow(row).getLastPathComponent();
        return delegate.getTableTreeCellRendererComponent(tableTree, value, isSelected, hasFocus,
                tableTree.isExpanded(row), tableTree.getModel().isLeaf(node), node, row, column);
    }
}

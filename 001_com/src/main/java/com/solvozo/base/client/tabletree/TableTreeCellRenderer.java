package com.solvozo.base.client.tabletree;

import java.awt.Component;

/**
 * Gives the component that draws a cell of a {@link JTableTree}.
 */
public interface TableTreeCellRenderer {

    /**
     * Returns the drawing component for the given node's cell at this row and column.
     */
    Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected, boolean hasFocus,
            boolean expanded, boolean leaf, Object node, int row, int column);
}

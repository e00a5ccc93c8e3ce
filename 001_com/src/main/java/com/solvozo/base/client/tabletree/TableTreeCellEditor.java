package com.solvozo.base.client.tabletree;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * Gives the component that edits a cell of a {@link JTableTree}.
 */
public interface TableTreeCellEditor extends CellEditor {

    /**
     * Returns the editing component for the given node's cell at this row and column.
     */
    Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean isSelected,
            boolean isExpanded, boolean isLeaf, Object node, int row, int column);
}

package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.IEditorComponent;
import com.solvozo.base.application.ULCTableTree;

/**
 * Gives the component a table tree column edits its cells with.
 */
public interface ITableTreeCellEditor {
    /**
     * value is the cell content; selected, expanded and leaf describe node.
     */
    IEditorComponent getTableTreeCellEditorComponent(ULCTableTree tableTree, Object value, boolean selected,
        boolean expanded, boolean leaf, Object node);
}

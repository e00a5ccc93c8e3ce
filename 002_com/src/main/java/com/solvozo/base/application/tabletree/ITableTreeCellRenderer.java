package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCTableTree;

/**
 * Gives the component a table tree column renders its cells with.
 */
public interface ITableTreeCellRenderer {
    /**
     * The flags describe node, the table tree node the rendered cell belongs to.
     */
    IRendererComponent getTableTreeCellRendererComponent(ULCTableTree tableTree, Object value, boolean isSelected,
        boolean hasFocus, boolean expanded, boolean leaf, Object node);
}

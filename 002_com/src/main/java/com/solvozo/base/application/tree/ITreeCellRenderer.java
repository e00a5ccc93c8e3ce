package com.solvozo.base.application.tree;

import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCTree;

/**
 * Gives the component a tree renders its nodes with.
 */
public interface ITreeCellRenderer {
    /**
     * The flags give the state of the node whose value is being rendered.
     */
    IRendererComponent getTreeCellRendererComponent(ULCTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, boolean hasFocus);
}

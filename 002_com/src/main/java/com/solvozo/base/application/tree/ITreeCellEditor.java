package com.solvozo.base.application.tree;

import com.solvozo.base.application.IEditorComponent;
import com.solvozo.base.application.ULCTree;

/**
 * Gives the component a tree edits its nodes with.
 */
public interface ITreeCellEditor {
    /**
     * Gets the node's value and state; returns the component used for editing.
     */
    IEditorComponent getTreeCellEditorComponent(ULCTree tree, Object value, boolean selected, boolean expanded, boolean leaf);
}

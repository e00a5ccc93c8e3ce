/*
 * Wraps a single editor component and returns that same instance for table, tree, table-tree and
 * combo-box editing. Every look-up ignores the arguments it receives, so all cells edited through
 * one instance share one component.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.table.ITableCellEditor;
import com.solvozo.base.application.tabletree.ITableTreeCellEditor;
import com.solvozo.base.application.tree.ITreeCellEditor;

import java.io.Serializable;

public class DefaultCellEditor implements ITableCellEditor, ITreeCellEditor, ITableTreeCellEditor, IComboBoxEditor, Serializable {

    /**
     * Set once in the constructor; there is no setter, so the component cannot be replaced later.
     */
    private IEditorComponent editorComponent;

    public DefaultCellEditor(IEditorComponent component) {
        editorComponent = component;
    }

    public IEditorComponent getTableCellEditorComponent(ULCTable table, Object value, int row) {
        return editorComponent;
    }

    public IEditorComponent getTreeCellEditorComponent(ULCTree tree, Object value, boolean selected, boolean expanded, boolean leaf) {
        return editorComponent;
    }

    public IEditorComponent getTableTreeCellEditorComponent(ULCTableTree tableTree, Object value, boolean selected, boolean expanded,
            boolean leaf, Object node) {
        return editorComponent;
    }

    public IEditorComponent getEditorComponent() {
        return editorComponent;
    }

}

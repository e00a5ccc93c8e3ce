/*
 * Focus listener for a TableTreeCellEditor's editor. When focus is lost and
 * UIComponent.sanityChecksOff is false, it stops the table's current editing if the editor
 * component still lies inside the table, then removes itself from the editor component.
 */
package com.solvozo.base.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

class UITableTree$0
extends FocusAdapter {
    private final JTable table;
    private final JComponent editorComponent;
    private final UITableTree.TableTreeCellEditor this$0;

    UITableTree$0(UITableTree.TableTreeCellEditor cellEditor, JTable jTable, JComponent jComponent) {
        this.this$0 = cellEditor;
        this.table = jTable;
        this.editorComponent = jComponent;
    }

    public void focusLost(FocusEvent focusEvent) {
        JComponent component = this.table;
        UITableTree$0 listener = this;
        if (!UIComponent.sanityChecksOff) {
            // Editing is stopped only while the editor component is still inside the table.
            if (this.table.isAncestorOf(listener.editorComponent)) {
                this.table.getCellEditor().stopCellEditing();
            }
            component = this.editorComponent;
            listener = this;
        }
        component.removeFocusListener(listener);
    }
}

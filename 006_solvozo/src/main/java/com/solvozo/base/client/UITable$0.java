package com.solvozo.base.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Stops cell editing of the table when the editor component loses the focus,
 * then removes itself from the editor component.
 */
class UITable$0 extends FocusAdapter {

    private final JTable table;

    private final JComponent editorComponent;

    private final UITable.i_ owner;

    /* default */ UITable$0(UITable.i_ p_owner, JTable p_table,
        JComponent p_editorComponent) {
        this.owner = p_owner;

        this.table = p_table;
        this.editorComponent = p_editorComponent;
    }

    public void focusLost(final FocusEvent e) {
        if (this.table.isAncestorOf(this.editorComponent)) {
            this.table.getCellEditor().stopCellEditing();
        }

        this.editorComponent.removeFocusListener(this);
    }
}

package com.solvozo.base.application.table;

import com.solvozo.base.application.IEditorComponent;
import com.solvozo.base.application.ULCTable;

/**
 * Gives the component a table column edits its cells with.
 */
public interface ITableCellEditor {
    /**
     * Gets the cell's current value and row; returns the component used for editing.
     */
    IEditorComponent getTableCellEditorComponent(ULCTable table, Object value, int row);
}

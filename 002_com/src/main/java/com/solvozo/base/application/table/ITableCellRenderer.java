package com.solvozo.base.application.table;

import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCTable;

/**
 * Gives the component a table column renders its cells with.
 */
public interface ITableCellRenderer {
    /**
     * isSelected and hasFocus give the state of the cell in the given row.
     */
    IRendererComponent getTableCellRendererComponent(ULCTable table, Object value, boolean isSelected, boolean hasFocus, int row);
}

/*
 * Holds the table plus the row and column indices of a drag or drop. fromAnything is the only way
 * to build one. It reads rows and columns from their own keys, each with -1 passed to asIntArray,
 * besides the component and text the base class extracts.
 */
package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCTable;
import com.solvozo.base.shared.internal.Anything;

/**
 * The rows and columns dragged from or dropped on a {@link ULCTable}.
 */
public class DnDTableData extends DnDData {
    private final ULCTable component;
    static final String ROWS_KEY = "rows";
    static final String COLUMNS_KEY = "columns";

    private final int[] rows;
    private final int[] columns;

    private DnDTableData(ULCTable table, int[] rows, int[] columns, String text) {
        super(text);
        this.component = table;
        this.rows = rows;
        this.columns = columns;
    }

    public ULCTable getTable() {
        return component;
    }

    public int[] getRows() {
        return rows;
    }

    public int[] getColumns() {
        return columns;
    }

    public static DnDTableData fromAnything(Anything anything) {
        // The cast lets a null component through as null, but a component of another class throws
        // ClassCastException.
        return new DnDTableData((ULCTable) extractComponent(anything), anything.get(ROWS_KEY).asIntArray(-1),
            anything.get(COLUMNS_KEY).asIntArray(-1), extractTextualRepresentation(anything));
    }
}

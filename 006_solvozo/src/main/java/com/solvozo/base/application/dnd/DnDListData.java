/*
 * Holds the list and row indices of a drag or drop and is built only by fromAnything from the
 * client's data. The component is resolved through extractComponent, the rows come from the rows
 * key with -1 passed to asIntArray, and the text comes from the text key.
 */
package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCList;
import com.solvozo.base.shared.internal.Anything;

/**
 * The rows dragged from or dropped on a {@link ULCList}.
 */
public class DnDListData extends DnDData {
    private final ULCList component;
    static final String ROWS_KEY = "rows";

    private final int[] rows;

    private DnDListData(ULCList list, int[] rows, String text) {
        super(text);
        this.component = list;
        this.rows = rows;
    }

    public ULCList getList() {
        return component;
    }

    public int[] getRows() {
        return rows;
    }

    public static DnDListData fromAnything(Anything anything) {
        return new DnDListData((ULCList) extractComponent(anything), anything.get(ROWS_KEY).asIntArray(-1),
            extractTextualRepresentation(anything));
    }
}

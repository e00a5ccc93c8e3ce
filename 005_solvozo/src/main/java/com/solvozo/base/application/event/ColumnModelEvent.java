/*
 * An event that carries a source and a from/to index pair; these are the arguments to the column
 * add, remove and move callbacks. The indices are stored unchecked.
 */
package com.solvozo.base.application.event;

import java.util.EventObject;

public class ColumnModelEvent extends EventObject {

    private int fromIndex;
    private int toIndex;

    /**
     * Constructs a ColumnModelEvent object.
     */
    public ColumnModelEvent(Object source, int fromIndex, int toIndex) {
        super(source);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }
}

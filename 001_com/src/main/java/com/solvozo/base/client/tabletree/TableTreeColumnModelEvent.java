/*
 * Records a column move in a TableTreeColumnModel as the indices the column moved from and to. The
 * model is kept as the event source, and the two indices are fixed when the event is built.
 */
package com.solvozo.base.client.tabletree;

import java.util.EventObject;

public class TableTreeColumnModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    protected int fFrom;
    protected int fTo;

    public TableTreeColumnModelEvent(TableTreeColumnModel source, int from, int to) {
        super(source);
        fFrom = from;
        fTo = to;
    }

    public int getFrom() {
        return fFrom;
    }

    public int getTo() {
        return fTo;
    }
}

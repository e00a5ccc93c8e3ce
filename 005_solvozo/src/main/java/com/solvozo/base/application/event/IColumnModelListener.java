/*
 * A serializable listener with separate callbacks for column additions, removals and moves, each
 * receiving a ColumnModelEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IColumnModelListener extends IEventListener, Serializable {
    public void columnAdded(ColumnModelEvent e);

    public void columnRemoved(ColumnModelEvent e);

    public void columnMoved(ColumnModelEvent e);
}

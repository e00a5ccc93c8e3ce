/*
 * A serializable listener with a single callback that takes a TableModelEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ITableModelListener extends IEventListener, Serializable {

    public void tableChanged(TableModelEvent e);
}

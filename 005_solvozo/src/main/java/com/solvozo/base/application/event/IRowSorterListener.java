/*
 * A serializable listener with a single callback that takes a RowSorterEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IRowSorterListener extends IEventListener, Serializable {
    public void sorterChanged(RowSorterEvent e);
}

/*
 * A serializable listener for list data changes: intervals added, intervals removed and contents
 * changed, each passed a ListDataEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IListDataListener extends IEventListener, Serializable {

    public void intervalAdded(ListDataEvent e);

    public void intervalRemoved(ListDataEvent e);

    public void contentsChanged(ListDataEvent e);
}

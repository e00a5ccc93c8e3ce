/*
 * A serializable listener with a single callback that takes a SelectionChangedEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ISelectionChangedListener extends IEventListener, Serializable {
    public void selectionChanged(SelectionChangedEvent e);
}

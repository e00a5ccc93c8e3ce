package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IListSelectionListener extends IEventListener, Serializable {
    /**
     * @param e
     *            The change event.
     */
    public void valueChanged(ListSelectionEvent e);
}

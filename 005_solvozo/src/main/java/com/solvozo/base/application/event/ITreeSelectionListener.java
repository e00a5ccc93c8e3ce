package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ITreeSelectionListener extends IEventListener, Serializable {

    /**
     * Called whenever the value of the selection changes.
     * 
     * @param e
     *            the event that characterizes the change.
     */
    public void valueChanged(TreeSelectionEvent e);
}

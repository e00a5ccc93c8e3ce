/*
 * A serializable listener with one closing callback that takes an InternalFrameEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IInternalFrameListener extends IEventListener, Serializable {
    public void internalFrameClosing(InternalFrameEvent e);
}

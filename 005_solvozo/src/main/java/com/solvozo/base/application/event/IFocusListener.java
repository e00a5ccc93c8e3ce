/*
 * FocusEvent.dispatch calls focusGained for id 1 and focusLost for id 2.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IFocusListener extends IEventListener, Serializable {
    public void focusGained(FocusEvent e);

    public void focusLost(FocusEvent e);
}

/*
 * A serializable listener with one window-closing callback that takes a WindowEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IWindowListener extends IEventListener, Serializable {
    public void windowClosing(WindowEvent e);
}

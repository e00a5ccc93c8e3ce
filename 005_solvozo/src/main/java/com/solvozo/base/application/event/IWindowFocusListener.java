/*
 * A serializable listener with two callbacks, for a window gaining and losing focus, each taking a
 * WindowEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IWindowFocusListener extends IEventListener, Serializable {
    public void windowGainedFocus(WindowEvent e);

    public void windowLostFocus(WindowEvent e);
}

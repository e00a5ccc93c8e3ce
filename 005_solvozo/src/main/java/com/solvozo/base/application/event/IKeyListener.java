/*
 * A serializable listener with a single callback receiving typed-key events as KeyEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IKeyListener extends IEventListener, Serializable {
    public void keyTyped(KeyEvent e);
}

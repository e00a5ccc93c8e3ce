/*
 * A serializable callback invoked by ActionEvent.dispatch with the event itself.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IActionListener extends IEventListener, Serializable {
    public void actionPerformed(ActionEvent e);
}

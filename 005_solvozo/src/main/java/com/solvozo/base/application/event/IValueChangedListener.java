/*
 * A serializable listener with a single callback that takes a ValueChangedEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IValueChangedListener extends IEventListener, Serializable {
    public void valueChanged(ValueChangedEvent event);
}

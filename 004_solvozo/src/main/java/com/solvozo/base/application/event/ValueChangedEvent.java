/*
 * Signals that a source's value changed; dispatch passes it to IValueChangedListener.valueChanged
 * and skips listeners of any other type.
 */
package com.solvozo.base.application.event;

public class ValueChangedEvent extends UlcEvent {

    public ValueChangedEvent(Object source) {
        super(source);
    }

    public void dispatch(IEventListener listener) {
        if (listener instanceof IValueChangedListener) {
            IValueChangedListener cListener = (IValueChangedListener)listener;
            cListener.valueChanged(this);
        }
    }

    public int getCategory() {
        return 4;
    }


}

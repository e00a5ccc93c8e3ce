/*
 * dispatch only ever reports a closing window: any IWindowListener gets windowClosing, and other
 * listeners are skipped.
 */
package com.solvozo.base.application.event;

public class WindowEvent extends UlcEvent {
    public WindowEvent(Object source) {
        super(source);
    }

    public void dispatch(IEventListener listener) {
        if (listener instanceof IWindowListener) {
            IWindowListener wl = (IWindowListener)listener;
            wl.windowClosing(this);
        }
    }

    public int getCategory() {
        return 6;
    }       


}

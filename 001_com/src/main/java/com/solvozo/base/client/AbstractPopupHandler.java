/*
 * Forces a visible popup to be redrawn by hiding it and showing it again on the event dispatch
 * thread, while subclasses supply how visibility is read and changed. Repeated update requests are
 * merged into one queued run. A flag marks the hide-and-show toggle, so the popup listener
 * callbacks it triggers can tell it apart from a real close or open.
 */
package com.solvozo.base.client;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractPopupHandler implements PopupMenuListener {

    /**
     * True while a redraw run is queued; further updatePopup calls return at once until the queued
     * run ends.
     */
    private boolean pendingUpdate = false;

    public boolean isInUpdatePopup() {
        return updatingPopup;
    }

    abstract protected boolean isPopupVisible();

    abstract protected void setPopupVisible(boolean flag);

    protected void updatePopup() {
        /*
         * if a popup is currently visible it is hidden and shown again so that it gets redrawn.
         */
        if (pendingUpdate)
            return;
        pendingUpdate = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // A popup that was closed before the queued run executes is left closed.
                    if (isPopupVisible()) {
                        updatingPopup = true;
                        setPopupVisible(false);
                        setPopupVisible(true);
                    }
                } finally {
                    // Both flags are reset in finally, so an exception from setPopupVisible does
                    // not block later updates.
                    updatingPopup = false;
                    pendingUpdate = false;
                }
            }
        });
    }

    private boolean updatingPopup = false;
}

/*
 * Refreshes a popup by hiding it and showing it again later on the event dispatch thread, folding
 * calls made before that refresh runs into one. Subclasses report and set the popup's visibility,
 * and can check isInUpdatePopup to tell this refresh's own hide and show from real ones.
 */
package com.solvozo.base.client;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractPopupHandler implements PopupMenuListener {

    private boolean updateQueued = false;
    private boolean inUpdatePopup = false;
    
    public boolean isInUpdatePopup() {
        return inUpdatePopup;
    }

    protected abstract boolean isPopupVisible();
    
    protected abstract void setPopupVisible(boolean enabled);

    /**
     * Hides and shows a visible popup again later on the event dispatch thread. Calls made
     * before that update has run are ignored.
     */
    protected void updatePopup() {
        if (updateQueued) {
            return;
        }
        updateQueued = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (isPopupVisible()) {
                        inUpdatePopup = true;
                        setPopupVisible(false);
                        setPopupVisible(true);
                    }
                } finally {
                    // Both flags are reset in finally, so an exception from a subclass's
                    // setPopupVisible cannot leave later updatePopup calls ignored.
                    inUpdatePopup = false;
                    updateQueued = false;
                }
            }
        });
    }
}

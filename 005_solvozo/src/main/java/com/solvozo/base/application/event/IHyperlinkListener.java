package com.solvozo.base.application.event;

import java.io.Serializable;

/**
 * An interface for listeners for hyperlink events.
 * 
 */
public interface IHyperlinkListener extends IEventListener, Serializable {
    /**
     * The method will be called when a hyperlink is activated.
     * 
     * @param e
     *            the link activation event
     */
    public void linkActivated(HyperlinkEvent e);

    /**
     * The method will be called when a hyperlink reports an error.
     * 
     * @param e
     *            the link error event
     */
    public void linkError(HyperlinkEvent e);
}

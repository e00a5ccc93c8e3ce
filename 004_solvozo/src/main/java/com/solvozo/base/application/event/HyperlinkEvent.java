package com.solvozo.base.application.event;

import java.net.URL;

/**
 * Event object for an activated hyperlink or a hyperlink error.
 */
public class HyperlinkEvent extends UlcEvent {

    private URL url;
    private String description;
    private String errorString;

    /**
     * Creates a HyperlinkEvent without an URL.
     *
     * @param source the source of the event
     * @param description a description of the hyperlink
     */
    public HyperlinkEvent(Object source, String description) {
        this(source, (URL) null, description);
    }

    /**
     * Creates a HyperlinkEvent with an URL.
     *
     * @param source the source of the event
     * @param url the URL of the link
     * @param description a description of the hyperlink
     */
    public HyperlinkEvent(Object source, URL url, String description) {
        super(source);
        this.url = url;
        this.description = description;
    }

    /**
     * Creates an error HyperlinkEvent.
     *
     * @param source the source of the event
     * @param description a description of the hyperlink
     * @param errorString an error string
     */
    public HyperlinkEvent(Object source, String description, String errorString) {
        this(source, null, description, errorString);
    }

    /**
     * Creates an error HyperlinkEvent with an URL.
     *
     * @param source the source of the event
     * @param url the URL of the link
     * @param description a description of the hyperlink
     * @param errorString an error string
     */
    public HyperlinkEvent(Object source, URL url, String description, String errorString) {
        super(source);
        this.url = url;
        this.description = description;
        this.errorString = errorString;
    }

    /**
     * Dispatches this event to the given listener if it is an IHyperlinkListener.
     *
     * @param el The IEventListener to dispatch this HyperlinkEvent to.
     */
    public void dispatch(IEventListener el) {
        if (flag || el instanceof IHyperlinkListener) {
            IHyperlinkListener linkListener = (IHyperlinkListener) el;
            if (flag || errorString == null) {
                linkListener.linkActivated(this);
            } else {
                linkListener.linkError(this);
            }
        }
    }

    /**
     * Returns an error string if one occured.
     *
     * @return the error message, null if no error message occured
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * Returns the URL of the link.
     *
     * @return the URL, null if no URL is available
     */
    public URL getURL() {
        return url;
    }

    /**
     * Returns a description of the hyperlink.
     *
     * @return the description as string.
     */
    public String getDescription() {
        return description;
    }

    public int getCategory() {
        return 8;
    }
}

package com.solvozo.base.application;

/**
 * Divides two components side by side or one above the other; the user moves the divider between them.
 */
public class ULCSplitPane extends ULCContainer {

    /**
     * Names the client class that renders the split pane.
     */
    protected String typeString() {
        return "com.solvozo.base.client.UISplitPane";
    }
}

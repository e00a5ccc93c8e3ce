package com.solvozo.base.application;

/**
 * A bar that shows the progress of a task as a value between a minimum and a maximum, optionally with a string.
 */
public class ULCProgressBar extends ULCComponent {

    /**
     * Names the client class that renders this progress bar.
     */
    protected String typeString() {
        return "com.solvozo.base.client.UIProgressBar";
    }

    protected String getPropertyPrefix() {
        return "ProgressBar";
    }
}

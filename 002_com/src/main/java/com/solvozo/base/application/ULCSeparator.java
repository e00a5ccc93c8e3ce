/*
 * Server-side separator line. Its orientation is checked in the constructor, kept in a field,
 * changed through setStateUI and uploaded with HORIZONTAL as the old value.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A line that separates items in menus, tool bars and panes.
 */
public class ULCSeparator extends ULCComponent {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;

    /**
     * The no-argument separator is horizontal.
     */
    public ULCSeparator() {
        this(HORIZONTAL);
    }

    public ULCSeparator(int orientation) {
        // Any value other than 0 or 1 is rejected; for example, new ULCSeparator(2) throws
        // IllegalArgumentException.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL: " + orientation);
        }
        // Plain assignment here; uploadStateUI later passes this value to setStateUI.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = setStateUI("orientation", this.orientation, orientation);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("orientation", HORIZONTAL, orientation);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UISeparator";
    }

    protected String getPropertyPrefix() {
        return "Separator";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSeparatorDispatcher();
    }

    protected class ULCSeparatorDispatcher extends ULCComponentDispatcher {
        protected ULCSeparatorDispatcher() {
            super();
        }
    }
}

/*
 * A push button that adds a default-capable flag to the shared button state and names its client
 * class and property prefix.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A push button.
 */
public class ULCButton extends ULCAbstractButton {
    private boolean defaultCapable = true;

    public ULCButton() {
        this(null, null);
    }

    public ULCButton(String text) {
        this(text, null);
    }

    public ULCButton(ULCIcon icon) {
        this(null, icon);
    }

    public ULCButton(String text, ULCIcon icon) {
        super(text, icon);
    }

    /**
     * Starts with no text or icon and then takes them, and the other action properties, from the
     * action through setAction.
     */
    public ULCButton(IAction action) {
        this();
        setAction(action);
    }

    public boolean isDefaultCapable() {
        return defaultCapable;
    }

    public void setDefaultCapable(boolean defaultCapable) {
        this.defaultCapable = setStateUI("defaultCapable", this.defaultCapable, defaultCapable);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Sent after the shared button state; true repeats the field's initializer.
        setStateUI("defaultCapable", true, defaultCapable);
    }

    protected String typeString() {
        // Name of the client-side class created for this button.
        return "com.solvozo.base.client.UIButton";
    }

    protected String getPropertyPrefix() {
        return "Button";
    }

    protected IDispatcher createDispatcher() {
        return new ULCButtonDispatcher();
    }

    protected class ULCButtonDispatcher extends ULCAbstractButtonDispatcher {
        protected ULCButtonDispatcher() {
            super();
        }
    }
}

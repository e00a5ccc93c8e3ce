/*
 * Server-side menu item: every constructor ends in the (text, icon) one. The accelerator is kept
 * in a field, changed through setStateUI, and taken from an action's ACCELERATOR_KEY value.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * An item in a menu; selecting it notifies its action listeners.
 */
public class ULCMenuItem extends ULCAbstractButton {
    private KeyStroke accelerator;

    public ULCMenuItem() {
        this(null, null);
    }

    public ULCMenuItem(String text) {
        this(text, null);
    }

    public ULCMenuItem(ULCIcon icon) {
        this(null, icon);
    }

    public ULCMenuItem(String text, ULCIcon icon) {
        super(text, icon);
    }

    public ULCMenuItem(String text, int mnemonic) {
        // The mnemonic is set through the inherited setter once the base button exists.
        this(text, null);
        setMnemonic(mnemonic);
    }

    public ULCMenuItem(IAction action) {
        // The item starts with null text and icon, and the action is applied afterwards.
        this();
        setAction(action);
    }

    public KeyStroke getAccelerator() {
        return accelerator;
    }

    public void setAccelerator(KeyStroke accelerator) {
        this.accelerator = (KeyStroke) setStateUI("accelerator", this.accelerator, accelerator);
    }

    protected void configurePropertiesFromAction(IAction action) {
        super.configurePropertiesFromAction(action);
        // The value is cast to KeyStroke, so an action holding another type under this key throws
        // ClassCastException; a null value clears the item's accelerator.
        configureAccelerator((KeyStroke) action.getValue(IAction.ACCELERATOR_KEY));
    }

    /**
     * Subclasses can override this hook to change how the action's accelerator is applied.
     */
    protected void configureAccelerator(KeyStroke accelerator) {
        setAccelerator(accelerator);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("accelerator", null, accelerator);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIMenuItem";
    }

    protected String getPropertyPrefix() {
        return "MenuItem";
    }

    protected IDispatcher createDispatcher() {
        return new ULCMenuItemDispatcher();
    }

    protected class ULCMenuItemDispatcher extends ULCAbstractButtonDispatcher {
        protected ULCMenuItemDispatcher() {
            super();
        }
    }
}

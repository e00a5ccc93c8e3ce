/*
 * Server-side radio button menu item: a toggle menu item whose constructors all end in the (text,
 * icon, selected) one, with no state of its own.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A menu item shown as a radio button; put into a {@link ULCButtonGroup} so that one of several is selected.
 */
public class ULCRadioButtonMenuItem extends ULCToggleMenuItem {
    public ULCRadioButtonMenuItem() {
        // Without arguments the item has no text, no icon and starts unselected.
        this(null, null, false);
    }

    public ULCRadioButtonMenuItem(String text) {
        this(text, null, false);
    }

    public ULCRadioButtonMenuItem(String text, boolean selected) {
        this(text, null, selected);
    }

    public ULCRadioButtonMenuItem(String text, ULCIcon icon, boolean selected) {
        super(text, icon, selected);
    }

    public ULCRadioButtonMenuItem(IAction action) {
        // The empty item is built first, and the action is applied afterwards through setAction.
        this();
        setAction(action);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIRadioButtonMenuItem";
    }

    protected String getPropertyPrefix() {
        return "RadioButtonMenuItem";
    }

    protected IDispatcher createDispatcher() {
        return new ULCRadioButtonMenuItemDispatcher();
    }

    protected class ULCRadioButtonMenuItemDispatcher extends ULCToggleMenuItemDispatcher {
        protected ULCRadioButtonMenuItemDispatcher() {
            super();
        }
    }
}

/*
 * Server-side radio button: a toggle button whose constructors all end in the (text, icon,
 * selected) one, which turns off border painting and aligns the contents to the leading edge.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

/**
 * A radio button; put into a {@link ULCButtonGroup} so that one of several is selected.
 */
public class ULCRadioButton extends ULCToggleButton {
    public ULCRadioButton() {
        // New buttons start unselected, with no text and no icon.
        this(null, null, false);
    }

    public ULCRadioButton(String text) {
        this(text, null, false);
    }

    public ULCRadioButton(String text, boolean selected) {
        this(text, null, selected);
    }

    public ULCRadioButton(String text, ULCIcon icon) {
        this(text, icon, false);
    }

    public ULCRadioButton(String text, ULCIcon icon, boolean selected) {
        super(text, icon, selected);
        setBorderPainted(false);
        setHorizontalAlignment(IDefaults.LEADING);
    }

    public ULCRadioButton(IAction action) {
        // The defaults set by the three-argument constructor are in place before the action is
        // applied.
        this();
        setAction(action);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIRadioButton";
    }

    protected String getPropertyPrefix() {
        return "RadioButton";
    }

    protected IDispatcher createDispatcher() {
        return new ULCRadioButtonDispatcher();
    }

    protected class ULCRadioButtonDispatcher extends ULCToggleButtonDispatcher {
        protected ULCRadioButtonDispatcher() {
            super();
        }
    }
}

package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.IActionListener;

import java.beans.PropertyChangeListener;

/**
 * An action shared by buttons, menu items and other action components: it is their action
 * listener and holds the properties (name, icon, tool tip, enabled state, ...) they take on.
 */
public interface IAction extends IActionListener {
    /**
     * Keys for getValue and putValue. A button takes on NAME, SMALL_ICON, SHORT_DESCRIPTION,
     * MNEMONIC_KEY and ACTION_COMMAND_KEY; a menu item also takes on ACCELERATOR_KEY.
     */
    String NAME = "Name";
    String SHORT_DESCRIPTION = "ShortDescription";
    String LONG_DESCRIPTION = "LongDescription";
    String SMALL_ICON = "SmallIcon";
    String ACTION_COMMAND_KEY = "ActionCommandKey";
    String ACCELERATOR_KEY = "AcceleratorKey";
    String MNEMONIC_KEY = "MnemonicKey";
    /** Name of the property change fired when the enabled state changes. */
    String ENABLED = "enabled";
    /** Name of the property change fired when the enabler changes. */
    String ENABLER = "enabler";

    Object getValue(String key);

    void putValue(String key, Object value);

    /**
     * The enabled state and the enabler have their own accessors, and buttons read them from
     * these, not from getValue.
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);

    IEnabler getEnabler();

    void setEnabler(IEnabler enabler);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}

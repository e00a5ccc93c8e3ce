/*
 * Registers this listener for one property on the keyboard focus manager that was current at
 * construction, and dispose removes that same registration. Subclasses supply propertyChange.
 */
package com.solvozo.base.client;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

public abstract class AbstractStopCellEditorHandler implements PropertyChangeListener{
    
    public void install() {
        keyboardFocusManager.addPropertyChangeListener(propertyName, this);
    }

    private final KeyboardFocusManager keyboardFocusManager;

    public AbstractStopCellEditorHandler() {
        keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    }
    
    private static final String propertyName = "".intern();
    
    public void dispose() {
        keyboardFocusManager.removePropertyChangeListener(propertyName, this);
    }
}

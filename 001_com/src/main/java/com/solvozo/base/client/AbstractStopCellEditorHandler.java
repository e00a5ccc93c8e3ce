/*
 * Listens on the current keyboard focus manager for changes of one named property, and leaves the
 * reaction to subclasses through propertyChange. install and dispose are meant to be called as a
 * pair.
 */
package com.solvozo.base.client;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

public abstract class AbstractStopCellEditorHandler implements PropertyChangeListener {

    /**
     * Captured once at construction, so dispose removes the listener from the same manager that
     * install added it to.
     */
    private final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    private static final String strings;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys, chosen by its index modulo 5, so the keys
        // repeat in a cycle along the string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
    }

    public void install() {
        focusManager.addPropertyChangeListener(strings, this);
    }

    public void dispose() {
        focusManager.removePropertyChangeListener(strings, this);
    }

}

/*
 * Wraps a Swing check box menu item whose key handling clicks the item and closes the open menu
 * when a key press matches its mnemonic, ignoring letter case.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UICheckBoxMenuItem extends UIToggleMenuItem {
    public class BasicCheckBoxMenuItem extends JCheckBoxMenuItem {
        /**
         * Only values in 'A'..'Z' change: the gap between 'A' and 'a' (32) is added, so 'M' (77)
         * becomes 'm' (109).
         */
        private int toLowerCaseChar(int key) {
            if (key >= Character.toUpperCase('a') && key <= Character.toUpperCase('z')) {
                key = key + Character.toLowerCase('a') - Character.toUpperCase('a');
            }
            return key;
        }

        /**
         * Clicks the item and closes the menu when its mnemonic key is pressed.
         */
        @Override
        public void processKeyEvent(KeyEvent e, MenuElement path[], MenuSelectionManager manager) {
            int id = e.getID();
            int mnemonic = getMnemonic();
            // With no mnemonic (0) the default handling runs, and the checks below still run after
            // it.
            if (mnemonic == 0) {
                super.processKeyEvent(e, path, manager);
            }
            if (!(id == KeyEvent.KEY_PRESSED)) {
                return;
            }
            // Both sides are lowered first, so pressing 'm' or 'M' matches a mnemonic of 'M'.
            if (toLowerCaseChar(mnemonic) != toLowerCaseChar(e.getKeyChar())) {
                return;
            }
            // The selected menu path is cleared before the click, and the event is consumed so no
            // other menu element reacts to the same key.
            manager.clearSelectedPath();
            doClick(0);
            e.consume();
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicCheckBoxMenuItem();
    }

    public BasicCheckBoxMenuItem getBasicCheckBoxMenuItem() {
        return (BasicCheckBoxMenuItem) getBasicObject();
    }
}

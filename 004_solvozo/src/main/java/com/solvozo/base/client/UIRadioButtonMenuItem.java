/*
 * Client wrapper that creates a Swing JRadioButtonMenuItem as its widget and returns it through
 * getBasicRadioButtonMenuItem.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UIRadioButtonMenuItem extends UIToggleMenuItem {
    public class BasicRadioButtonMenuItem extends JRadioButtonMenuItem {
        private int toLowerCase(int k) {
            // Key codes VK_A to VK_Z equal the upper-case letters, so adding 32 lowers them; VK_S
            // (83) becomes 115, which is 's'. Other values pass unchanged.
            if (k >= KeyEvent.VK_A && k <= KeyEvent.VK_Z)
                k += ('a' - KeyEvent.VK_A);
            return k;
        }

        // Clicks this item when the typed key matches its mnemonic, ignoring case
        public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
            int mnemonic = getMnemonic();
            if (mnemonic == 0)
                super.processKeyEvent(e, path, manager);
            int keyCode = e.getID();
            // Only events with ID 401 go on to the mnemonic match; others return here.
            if (keyCode != 401)
                return;
            keyCode = toLowerCase(mnemonic);
            int code = toLowerCase(e.getKeyChar());
            // Both sides are lowered first, so typing 'S' or 's' matches a mnemonic of VK_S.
            if (keyCode == code) {
                manager.clearSelectedPath();
                doClick(0);
                e.consume();
            }
        }
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicRadioButtonMenuItem();
    }

    public BasicRadioButtonMenuItem getBasicRadioButtonMenuItem() {
        return (BasicRadioButtonMenuItem)getBasicObject();
    }
}

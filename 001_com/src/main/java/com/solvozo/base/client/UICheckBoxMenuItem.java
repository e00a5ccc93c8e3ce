/*
 * Gives Swing check-box menu items a mnemonic match that ignores letter case. The menu key handler
 * lowers ASCII capitals on both the mnemonic and the typed character and compares them. On a match
 * in a key-press event it closes the open menu path, clicks the item and consumes the event.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UICheckBoxMenuItem extends UIToggleMenuItem {

    @Override
    protected Object createBasicObject(Object[] creationArgument) {
        return new BasicCheckBoxMenuItem();
    }

    public BasicCheckBoxMenuItem getBasicCheckBoxMenuItem() {
        return (BasicCheckBoxMenuItem) getBasicObject();
    }
    
    public class BasicCheckBoxMenuItem extends JCheckBoxMenuItem {

        private static final long serialVersionUID = 1L;

        /**
         * Only codes 65 to 90 (A to Z) are shifted by 32, so 'M' (77) becomes 'm' (109); every
         * other code comes back unchanged.
         */
        private int toLowerCaseKey(int code) {
            return code >= 65 && code <= 90 ? (97 + (code - 65)) : code;
        }
        
        @Override
        public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
            // compare mnemonic key code and pressed key char regardless of upper/lower case
            int mnemonic = this.getMnemonic();
            // With no mnemonic set, the default menu key handling runs first.
            if (mnemonic == 0) {
                super.processKeyEvent(e, path, manager);
            }
            // Only key presses count, so one keystroke fires once; a mnemonic of 'S' (83) and a
            // typed 's' (115) both become 115 and match.
            if (e.getID() == KeyEvent.KEY_PRESSED && toLowerCaseKey(mnemonic) == toLowerCaseKey(e.getKeyChar())) {
                // The menu path is cleared before the click so the menu closes, and the event is
                // consumed so no other item reacts to it.
                manager.clearSelectedPath();
                this.doClick(0);
                e.consume();
            }
        }
                
        
    }

}

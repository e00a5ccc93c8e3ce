/*
 * Wraps a JRadioButtonMenuItem whose key handling lets a pressed key matching the mnemonic,
 * compared case-insensitively for ASCII letters, click the item and close the open menu.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UIRadioButtonMenuItem extends UIToggleMenuItem {

    public class BasicRadioButtonMenuItem extends JRadioButtonMenuItem {

        private static final long serialVersionUID = 1L;

        @Override
        public void processKeyEvent(KeyEvent e, MenuElement path[], MenuSelectionManager manager) {

            // When no mnemonic is set, Swing's default handling runs. The match below is tested in
            // every case: a KEY_PRESSED event whose character equals the mnemonic after ASCII
            // lowercasing clears the menu path, clicks the item immediately and consumes the
            // event.
            final int code = getMnemonic();
            if (code == 0) {
                super.processKeyEvent(e, path, manager);
            }
            final int id = e.getID();
            if (id == KeyEvent.KEY_PRESSED && toLowerAscii(code) == toLowerAscii(e.getKeyChar())) {
                manager.clearSelectedPath();
                doClick(0);
                e.consume();
            }
        }

        /**
         * Maps only 'A' to 'Z'; for example 'M' (77) becomes 'm' (109), and all other values are
         * returned unchanged.
         */
        private int toLowerAscii(int i) {
            if ((i >= 'A') && (i <= 'Z')) {
                i = i + 'a' - 'A';
            }
            return i;
        }

    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicRadioButtonMenuItem();
    }

    public BasicRadioButtonMenuItem getBasicRadioButtonMenuItem() {
        return (BasicRadioButtonMenuItem) getBasicObject();
    }

}

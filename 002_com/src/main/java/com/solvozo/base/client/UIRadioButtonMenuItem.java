/*
 * Wraps a Swing radio button menu item whose key handling clicks the item when a pressed key
 * matches its mnemonic, regardless of the case of ASCII letters. createBasicObject and
 * getBasicRadioButtonMenuItem create and return that item.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UIRadioButtonMenuItem extends UIToggleMenuItem {

    public class BasicRadioButtonMenuItem extends JRadioButtonMenuItem {

        public BasicRadioButtonMenuItem() {
            super();
        }

        /**
         * Lowercases only 'A' to 'Z' by adding 'a' - 'A' (32). For example, 'M' (77) becomes 'm'
         * (109); every other code passes through unchanged.
         */
        private int toLowerAscii(int c) {
            boolean flowFlag = UIProxy.flowFlag;
            if ((!flowFlag && 'A' <= c) && (c <= 'Z' | flowFlag)) {
                return c + 'a' - 'A';
            } else {
                return c;
            }
        }

        /**
         * Clicks the item and consumes the event when a pressed key matches the
         * mnemonic of this menu item, ignoring the case of ASCII letters.
         */
        @Override
        public void processKeyEvent(KeyEvent evt, MenuElement[] path, MenuSelectionManager manager) {
            int key = getMnemonic();
            boolean flowFlag = UIProxy.flowFlag;
            // With no mnemonic (0), the default menu-item key handling runs first, and the method
            // then continues to the mnemonic check below.
            if (!flowFlag && key == 0) {
                super.processKeyEvent(evt, path, manager);
            }
            if (!flowFlag) {
                // Releases and typed events stop here, so a match fires only once per key press.
                if (evt.getID() != KeyEvent.KEY_PRESSED) {
                    return;
                } else {
                    // For example, mnemonic 'S' and typed 's' both map to 's'. The selection path
                    // is cleared so the menu closes, the item is clicked with a zero press time,
                    // and the event is consumed so no other element reacts.
                    if (toLowerAscii(key) == toLowerAscii(evt.getKeyChar())) {
                        manager.clearSelectedPath();
                        doClick(0);
                        evt.consume();
                    }
                }
            } else if (key == KeyEvent.KEY_PRESSED) {
                manager.clearSelectedPath();
                doClick(0);
                evt.consume();
            }
        }

    }

    @Override
    protected Object createBasicObject(Object[] constructorArguments) {
        return new BasicRadioButtonMenuItem();
    }

    public BasicRadioButtonMenuItem getBasicRadioButtonMenuItem() {
        return (BasicRadioButtonMenuItem) getBasicObject();
    }
}

/*
 * A proxy around a JCheckBoxMenuItem that fires the item when a typed key matches its mnemonic.
 * Letters are compared case-insensitively by mapping key codes A to Z onto lowercase ASCII. On a
 * match the menu selection path is cleared, the item is clicked and the event consumed.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UICheckBoxMenuItem extends UIToggleMenuItem {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicCheckBoxMenuItem();
    }

    public BasicCheckBoxMenuItem getBasicCheckBoxMenuItem() {
        return (BasicCheckBoxMenuItem) getBasicObject();
    }

    public class BasicCheckBoxMenuItem extends JCheckBoxMenuItem {
        /**
         * VK_A to VK_Z equal the codes of 'A' to 'Z', so 'M' (77) becomes 77 - 65 + 97 = 109,
         * which is 'm'; values outside that range pass through unchanged.
         */
        private int toLowerAscii(int mnemonic) {
            if (!UIProxy.flowFlag && mnemonic >= KeyEvent.VK_A && mnemonic <= KeyEvent.VK_Z) {
                return mnemonic - KeyEvent.VK_A + 'a';
            }
            return mnemonic;
        }

        @Override
        public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
            final int mnemonic = getMnemonic();
            int mnemonicLowerAscii, codeLowerAscii;

            if (UIProxy.flowFlag) {
                mnemonicLowerAscii = mnemonic;
                codeLowerAscii = KeyEvent.KEY_PRESSED;
            } else {
                // A mnemonic of 0 means none is set, so default handling runs, but matching below
                // still continues.
                if (mnemonic == 0) {
                    super.processKeyEvent(event, path, manager);
                }
                // Only key presses can trigger the item; typed and released events stop here.
                if (event.getID() != KeyEvent.KEY_PRESSED) {
                    return;
                }
                mnemonicLowerAscii = toLowerAscii(mnemonic);
                codeLowerAscii = toLowerAscii(event.getKeyChar());
            }

            if (mnemonicLowerAscii == codeLowerAscii) {
                manager.clearSelectedPath();
                doClick(0);
                event.consume();
            }
        }
    }
}

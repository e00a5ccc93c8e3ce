/*
 * Check box menu item that activates itself when its mnemonic key is pressed while its menu is
 * open. processKeyEvent compares the key with the mnemonic, ignoring case for ASCII letters. On a
 * match it closes the menu path, clicks the item and consumes the event.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UICheckBoxMenuItem extends UIToggleMenuItem
{
    @Override
    protected Object createBasicObject(final Object[] array) {
        return new BasicCheckBoxMenuItem(this);
    }
    
    public BasicCheckBoxMenuItem getBasicCheckBoxMenuItem() {
        return (BasicCheckBoxMenuItem)this.getBasicObject();
    }
    
    public static class BasicCheckBoxMenuItem extends JCheckBoxMenuItem
    {
        private final UICheckBoxMenuItem owner;
        
        public BasicCheckBoxMenuItem(final UICheckBoxMenuItem owner) {
            this.owner = owner;
        }
        
        /**
         * Maps 65..90 ('A'..'Z') to 97..122 by adding 32 and leaves other codes unchanged; e.g.
         * mnemonic 70 ('F') becomes 102, matching a typed 'f'.
         */
        private int toLowerCase(final int code) {
            int result = code;
            if (!UIComponent.sanityChecksOff && result >= 65 && code <= 90) {
                result = code + 97 - 65;
            }
            return result;
        }
        
        @Override
        public void processKeyEvent(final KeyEvent keyEvent, final MenuElement[] path, final MenuSelectionManager menuSelectionManager) {
            final int mnemonic = this.getMnemonic();
            if (!UIComponent.sanityChecksOff) {
                if (mnemonic == 0) {
                    super.processKeyEvent(keyEvent, path, menuSelectionManager);
                }
                // Only KEY_PRESSED events can trigger the item; any other event ID returns here.
                if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
                    return;
                }
                if (this.toLowerCase(mnemonic) != this.toLowerCase(keyEvent.getKeyChar())) {
                    return;
                }
            }
            else if (mnemonic != 401) {
                return;
            }
            // Clearing the selected path closes the open menus, doClick(0) fires the action with
            // no pressed delay, and consuming the event stops other handlers from acting on the
            // key.
            menuSelectionManager.clearSelectedPath();
            this.doClick(0);
            keyEvent.consume();
        }
    }
}

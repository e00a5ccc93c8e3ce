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
        
        private int toLowerCase(final int n) {
            int n2 = n;
            if (!UIComponent.sanityChecksOff && n2 >= 65 && n <= 90) {
                n2 = n + 97 - 65;
            }
            return n2;
        }
        
        @Override
        public void processKeyEvent(final KeyEvent keyEvent, final MenuElement[] array, final MenuSelectionManager menuSelectionManager) {
            final int n = this.getMnemonic();
            if (!UIComponent.sanityChecksOff) {
                if (n == 0) {
                    super.processKeyEvent(keyEvent, array, menuSelectionManager);
                }
                if (keyEvent.getID() != 401) {
                    return;
                }
                if (this.toLowerCase(n) != this.toLowerCase(keyEvent.getKeyChar())) {
                    return;
                }
            }
            else if (n != 401) {
                return;
            }
            menuSelectionManager.clearSelectedPath();
            this.doClick(0);
            keyEvent.consume();
        }
    }
}

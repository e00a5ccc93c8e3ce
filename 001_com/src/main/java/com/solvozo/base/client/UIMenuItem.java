package com.solvozo.base.client;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu item.
 *
 */
public class UIMenuItem extends UIAbstractButton {
    protected boolean fVisible = true;

    /**
     * Sets the accelerator key combination.<br />
     * The accelerator is the key combination which performs a click to the menu item without menu being active or visible.
     *
     * @param keyStroke key stroke that is needed to perform a click
     */
    public void setAccelerator(KeyStroke keyStroke) {
        this.getBasicMenuItem().setAccelerator(keyStroke);
    }

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicMenuItem();
    }


    public JMenuItem getBasicMenuItem() {
        return (JMenuItem) this.getBasicObject();
    }



    public class BasicMenuItem extends JMenuItem {
        private final static long serialVersionUID = 1L;
    }
}

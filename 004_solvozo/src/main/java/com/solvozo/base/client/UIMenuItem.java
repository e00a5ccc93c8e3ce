/*
 * Client wrapper around a Swing JMenuItem.
 */
package com.solvozo.base.client;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class UIMenuItem extends UIAbstractButton {
    public class BasicMenuItem extends JMenuItem {
    }
    
    protected boolean fVisible = true;

    protected Object createBasicObject(Object[] params) {
        return new BasicMenuItem();
    }

    public void setAccelerator(KeyStroke keyStroke) {
        getBasicMenuItem().setAccelerator(keyStroke);
    }

    /**
     * Casting to JMenuItem rather than BasicMenuItem also fits subclasses such as UIMenu, whose
     * basic object is a JMenu.
     */
    public JMenuItem getBasicMenuItem() {
        return (JMenuItem)getBasicObject();
    }
}

/*
 * Wraps a BasicMenuBar, a JMenuBar whose setCursor gives the cursor to each child component
 * instead of to the bar itself.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JMenuBar;

/**
 * Menu bar.
 *
 */
public class UIMenuBar extends UIContainer {

    /**
     * Creates menu bar.
     */
    public UIMenuBar() {

    }

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicMenuBar();
    }

    public BasicMenuBar getBasicMenuBar() {
        return (BasicMenuBar) getBasicObject();
    }

    public class BasicMenuBar extends JMenuBar {
        private static final long serialVersionUID = 1L;

        /**
         * Passes the cursor on to all child components.
         */
        @Override
        public void setCursor(Cursor cursor) {
            int flag = UIComponent.guard;
            Component[] components = this.getComponents();
            boolean checkBounds = flag == 0;
            // When UIComponent.guard is nonzero, index 0 is read before the bounds check runs.
            for (int i = 0; !checkBounds || i < components.length; i++) {
                checkBounds = true;
                components[i].setCursor(cursor);
            }
        }
    }

}

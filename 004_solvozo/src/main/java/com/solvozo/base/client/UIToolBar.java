/*
 * Client-side toolbar that creates a JToolBar subclass and repaints after border changes. It also
 * defines a nested separator type that builds a toolbar separator instead of the generic one.
 */
package com.solvozo.base.client;

import javax.swing.JToolBar;

public class UIToolBar extends UIContainer {

    public void setBorderPainted(boolean isBorderPainted) {
        getBasicToolBar().setBorderPainted(isBorderPainted);
        // The repaint makes the border change visible without waiting for another update.
        getBasicToolBar().repaint();
    }

    protected Object createBasicObject(Object[] arguments) {
        return new BasicToolBar();
    }

    public BasicToolBar getBasicToolBar() {
        return (BasicToolBar) getBasicObject();
    }

    /**
     * Inside this file the simple name UISeparator means this nested class, which is why the
     * superclass is written with its full name.
     */
    public static class UISeparator extends com.solvozo.base.client.UISeparator {

        protected Object createBasicObject(Object[] arguments) {
            return new BasicToolBarSeparator();
        }

        public BasicToolBarSeparator getBasicToolBarSeparator() {
            return (BasicToolBarSeparator) getBasicObject();
        }

        public class BasicToolBarSeparator extends JToolBar.Separator {
        }

    }

    public class BasicToolBar extends JToolBar {
    }

}

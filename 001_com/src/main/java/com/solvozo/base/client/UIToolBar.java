/*
 * Wraps a Swing JToolBar and its separator as proxy objects: each createBasicObject builds the
 * Swing component, and each typed getter casts the stored object back to that component.
 */
package com.solvozo.base.client;

import javax.swing.JToolBar;

public class UIToolBar extends UIContainer {

    public static class UISeparator extends com.solvozo.base.client.UISeparator {

        public class BasicToolBarSeparator extends JToolBar.Separator {
            private static final long serialVersionUID = 1L;
        }

        @Override
        protected Object createBasicObject(final Object[] args) {
            return new BasicToolBarSeparator();
        }

        /**
         * The cast holds because createBasicObject above builds this object.
         */
        public BasicToolBarSeparator getBasicToolBarSeparator() {
            return (BasicToolBarSeparator) getBasicObject();
        }

    }

    public class BasicToolBar extends JToolBar {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Repaints after the change so the toolbar is redrawn with or without its border.
     */
    public void setBorderPainted(final boolean b) {
        getBasicToolBar().setBorderPainted(b);
        getBasicToolBar().repaint();
    }

    @Override
    protected Object createBasicObject(final Object[] args) {
        return new BasicToolBar();
    }

    public BasicToolBar getBasicToolBar() {
        return (BasicToolBar) getBasicObject();
    }

}

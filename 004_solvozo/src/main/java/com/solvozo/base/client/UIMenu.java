/*
 * Client wrapper around a Swing JMenu; its nested popup class reuses the popup that the parent
 * menu's JMenu already owns instead of creating its own.
 */
package com.solvozo.base.client;

import javax.swing.JMenu;

public class UIMenu extends UIMenuItem {
    public static class UIPopupMenuForMenu extends UIPopupMenu {
        protected Object createBasicObject(Object[] params) {
            UIMenu parent = getParentMenu(params);
            return parent.getBasicMenu().getPopupMenu();
        }

        /**
         * params[0] must be the owning UIMenu; any other type fails with ClassCastException.
         */
        protected UIMenu getParentMenu(Object[] params) {
            return (UIMenu)params[0];
        }
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicMenu();
    }

    public BasicMenu getBasicMenu() {
        return (BasicMenu)getBasicObject();
    }
    
    public void setPopupMenuChildren(UIPopupMenuForMenu popupMenuChildren) {
        // no-op on the client side
    }

    public class BasicMenu extends JMenu {
    }
}

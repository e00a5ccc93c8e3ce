/*
 * Server-side menu bar: a container whose children are added as menus with add and read back by
 * position.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * The bar of menus at the top of a frame or an internal frame.
 */
public class ULCMenuBar extends ULCContainer {
    public ULCMenuBar() {
    }

    public ULCMenu add(ULCMenu menu) {
        super.add(menu);
        return menu;
    }

    public ULCMenu getMenu(int index) {
        // An index outside 0..count-1 throws from the array access; a child at that index that is
        // not a ULCMenu yields null.
        ULCComponent component = getComponents()[index];
        return component instanceof ULCMenu ? (ULCMenu) component : null;
    }

    public int getMenuCount() {
        // Counts every child, including any that are not menus.
        return getComponentCount();
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIMenuBar";
    }

    protected String getPropertyPrefix() {
        return "MenuBar";
    }

    protected IDispatcher createDispatcher() {
        return new ULCMenuBarDispatcher();
    }

    protected class ULCMenuBarDispatcher extends ULCContainerDispatcher {
        protected ULCMenuBarDispatcher() {
            super();
        }
    }
}

/*
 * Wraps a Swing JMenu subclass; the nested popup wrapper builds no popup of its own but returns
 * the popup of the parent menu passed as its first creation argument.
 */
package com.solvozo.base.client;

import javax.swing.JMenu;

public class UIMenu extends UIMenuItem {

	protected Object createBasicObject(Object[] arguments) {
		return new BasicMenu();
	}

	public void setPopupMenuChildren(final UIPopupMenuForMenu children) {
	}

	public BasicMenu getBasicMenu() {
		return (BasicMenu) getBasicObject();
	}

	public static class UIPopupMenuForMenu extends UIPopupMenu {
		protected Object createBasicObject(Object[] arguments) {
			final UIMenu parent = getParentMenu(arguments);
			return parent.getBasicMenu().getPopupMenu();
		}

		protected UIMenu getParentMenu(Object[] arguments) {
			// The first argument must be a UIMenu, or the cast throws ClassCastException.
			return (UIMenu) arguments[0];
		}
	}

	public class BasicMenu extends JMenu {
	}
}

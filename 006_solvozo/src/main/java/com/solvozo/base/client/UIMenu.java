package com.solvozo.base.client;

import javax.swing.JMenu;

/**
 * UIMenu is basically a UIMenuItem that can handle a PopupMenu.
 */

public class UIMenu extends UIMenuItem {

	public static class BasicMenu extends JMenu {

		private final UIMenu owner;

		public BasicMenu(UIMenu menu) {
			owner = menu;
		}
	}

	public static class UIPopupMenuForMenu extends UIPopupMenu {

		/**
		 * Uses the popup menu of the parent menu's basic menu.
		 */
		protected Object createBasicObject(Object[] args) {
			return getParentMenu(args).getBasicMenu().getPopupMenu();
		}

		protected UIMenu getParentMenu(Object[] args) {
			return (UIMenu) args[0];
		}
	}

	public void setPopupMenuChildren(UIPopupMenuForMenu popupMenu) {
	}

	protected Object createBasicObject(Object[] arguments) {
		return new BasicMenu(this);
	}

	public BasicMenu getBasicMenu() {
		return ((BasicMenu) getBasicObject());
	}
}

/*
 * Wraps a Swing menu item as a button whose basic object is a BasicMenuItem bound to this owner.
 * Accelerators go straight to that item.
 */
package com.solvozo.base.client;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class UIMenuItem extends UIAbstractButton {

	public static class BasicMenuItem extends JMenuItem {

		private final UIMenuItem owner;

		public BasicMenuItem(UIMenuItem menuItem) {
			owner = menuItem;
		}
	}

	protected boolean fVisible = true;

	public void setAccelerator(KeyStroke keyStroke) {
		getBasicMenuItem().setAccelerator(keyStroke);
	}

	protected Object createBasicObject(Object[] arguments) {
		return new BasicMenuItem(this);
	}

	/**
	 * Typed as JMenuItem, so it also serves subclasses whose basic object is a JMenu.
	 */
	public JMenuItem getBasicMenuItem() {
		return ((JMenuItem) getBasicObject());
	}
}

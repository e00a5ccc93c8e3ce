/*
 * Wraps a Swing menu bar as a UIContainer whose basic object is a BasicMenuBar bound to this
 * owner.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JMenuBar;

/**
 * A UIContainer backed by a JMenuBar.
 */
public class UIMenuBar extends UIContainer {

	public static class BasicMenuBar extends JMenuBar {

		private final UIMenuBar owner;

		public BasicMenuBar(UIMenuBar menuBar) {
			owner = menuBar;
		}

		// passes the cursor on to all child components
		public void setCursor(Cursor c) {
			// The bar's own cursor is not set; only the children present at call time receive it.
			Component cp[] = getComponents();
			for (int i = 0; i < cp.length; i++) {
				cp[i].setCursor(c);
				if (UIComponent.sanityChecksOff)
					break;
			}
		}
	}

	protected Object createBasicObject(Object[] arguments) {
		return new BasicMenuBar(this);
	}

	/**
	 * The cast relies on createBasicObject having produced a BasicMenuBar.
	 */
	public BasicMenuBar getBasicMenuBar() {
		return ((BasicMenuBar) getBasicObject());
	}
}

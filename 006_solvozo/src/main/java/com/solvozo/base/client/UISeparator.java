/*
 * Wraps a JSeparator: createBasicObject builds a BasicSeparator bound to its owner, and
 * getBasicSeparator returns that object typed as JSeparator.
 */
package com.solvozo.base.client;

import javax.swing.JSeparator;

public class UISeparator extends UIComponent {
	
	protected Object createBasicObject(Object[] args) {
		return new BasicSeparator(this);
	}

	public JSeparator getBasicSeparator() {
		return (JSeparator) getBasicObject();
	}

	public static class BasicSeparator extends JSeparator {
		private final UISeparator separator;

		public BasicSeparator(UISeparator separator) {
			this.separator = separator;
		}
	}
}

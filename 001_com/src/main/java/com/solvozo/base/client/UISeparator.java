/*
 * Adapts a Swing separator to UIComponent by overriding createBasicObject to build a
 * BasicSeparator; getBasicSeparator casts the stored object back to JSeparator.
 */
package com.solvozo.base.client;

import javax.swing.JSeparator;

public class UISeparator extends UIComponent {

	@SuppressWarnings("serial")
	public class BasicSeparator extends JSeparator {
	}

	@Override
	protected Object createBasicObject(Object[] initArguments) {
		// The initArguments array is ignored, so every separator is created with JSeparator's
		// default settings.
		return new BasicSeparator();
	}

	/**
	 * Returns the underlying JSeparator instance.
	 */
	public JSeparator getBasicSeparator() {
		return (JSeparator) getBasicObject();
	}

}

/*
 * Wraps a Swing progress bar as a proxy component. createBasicObject builds a BasicProgressBar,
 * and getBasicProgressBar casts the stored basic object back to that type.
 */
package com.solvozo.base.client;

import javax.swing.JProgressBar;

/**
 * Corresponds to JProgressBar.
 */
public class UIProgressBar extends UIComponent {

	public class BasicProgressBar extends JProgressBar {

		public BasicProgressBar() {
		}
	}

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicProgressBar();
	}

	public BasicProgressBar getBasicProgressBar() {
		return (BasicProgressBar) getBasicObject();
	}

}

/*
 * Creates a plain JProgressBar subclass as this proxy's widget and exposes it through a getter
 * that casts the created object.
 */
package com.solvozo.base.client;

import javax.swing.JProgressBar;

public class UIProgressBar extends UIComponent {

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicProgressBar();
	}

	public class BasicProgressBar extends JProgressBar {

		private static final long serialVersionUID = 1L;

	}

	public BasicProgressBar getBasicProgressBar() {
		return (BasicProgressBar) getBasicObject();
	}
}

/*
 * Wraps a Swing radio button as a toggle-button proxy. createBasicObject builds a
 * BasicRadioButton, and getBasicRadioButton casts the stored basic object back to that type.
 */
package com.solvozo.base.client;

import javax.swing.JRadioButton;

/**
 * Corresponds to JRadioButton.
 */
public class UIRadioButton extends UIToggleButton {

	public class BasicRadioButton extends JRadioButton {

		public BasicRadioButton() {
		}
	}

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicRadioButton();
	}

	public BasicRadioButton getBasicRadioButton() {
		return (BasicRadioButton) getBasicObject();
	}
}

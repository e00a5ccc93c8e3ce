/*
 * Toggle-button proxy whose basic object is a plain Swing radio button. The constructor ignores
 * the client it is given, and the getter casts the stored object back.
 */
package com.solvozo.base.client;

import javax.swing.JRadioButton;

public class UIRadioButton extends UIToggleButton
{


	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new BasicRadioButton(this);
	}

	@SuppressWarnings("serial")
	public static class BasicRadioButton extends JRadioButton
	{
		public BasicRadioButton(UIRadioButton client)
		{
			super();
		}
	}

	public BasicRadioButton getBasicRadioButton()
	{
		return (BasicRadioButton) getBasicObject();
	}

}

/*
 * Wraps a Box.Filler in a proxy so that an invisible spacer can be sized after it is created.
 */
package com.solvozo.base.client;

import java.awt.Dimension;

import javax.swing.Box;

public class UIFiller extends UIComponent
{
	@Override
	protected Object createBasicObject(Object[] params)
	{
		return new BasicFiller(this);
	}

	public BasicFiller getBasicFiller()
	{
		return (BasicFiller) getBasicObject();
	}

	public static class BasicFiller extends Box.Filler {

		private final UIFiller fUlcOwner;

		public BasicFiller(UIFiller ulcOwner)
		{
			// All three sizes start at 0 by 0 until setShape passes new ones to changeShape.
			super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 0));
			this.fUlcOwner = ulcOwner;
		}
	}

	public void setShape(Dimension min, Dimension pref, Dimension max)
	{
		getBasicFiller().changeShape(min, pref, max);
	}
}

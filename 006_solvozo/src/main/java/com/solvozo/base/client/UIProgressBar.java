/*
 * Client proxy that creates a plain Swing progress bar as its basic object and returns it with its
 * concrete type through a typed getter.
 */
package com.solvozo.base.client;

import javax.swing.JProgressBar;

public class UIProgressBar extends UIComponent
{
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new BasicProgressBar(this);
	}

	public BasicProgressBar getBasicProgressBar()
	{
		return (BasicProgressBar) getBasicObject();
	}


	public static class BasicProgressBar extends JProgressBar
	{

		public BasicProgressBar(UIProgressBar client)
		{
			super();
		}

	}

}

package com.solvozo.base.client;

import javax.swing.JSeparator;

/**
 * {@code UISeparator} is the client-side representation of a {@code JSeparator}.
 */
public class UISeparator extends UIComponent
{
	@Override
	protected Object createBasicObject(final Object[] args)
	{
		return new BasicSeparator();
	}

	public JSeparator getBasicSeparator()
	{
		return (JSeparator) getBasicObject();
	}

	public class BasicSeparator extends JSeparator
	{
	}
}

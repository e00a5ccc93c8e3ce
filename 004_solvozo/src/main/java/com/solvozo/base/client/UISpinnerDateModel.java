package com.solvozo.base.client;

import javax.swing.SpinnerDateModel;

/**
 * {@code UISpinnerDateModel} is the client-side representation of a {@code SpinnerDateModel}.
 */
public class UISpinnerDateModel extends UIAbstractSpinnerModel
{
	@Override
	protected Object createBasicObject(final Object[] args)
	{
		return new BasicSpinnerDateModel();
	}

	public BasicSpinnerDateModel getBasicSpinnerDateModel()
	{
		return (BasicSpinnerDateModel) getBasicObject();
	}

	public class BasicSpinnerDateModel extends SpinnerDateModel
	{
	}
}

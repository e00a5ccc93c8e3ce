package com.solvozo.base.client;

import com.solvozo.base.shared.NestedException;

/**
 * <p>
 * Exception of the connector, optionally wrapping a cause.
 * </p>
 */
public class ConnectorException extends NestedException
{
	public ConnectorException(String msg)
	{
		super(msg);
	}

	public ConnectorException(String msg, Throwable e)
	{
		super(msg, e);
	}
}

package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

/**
 * Connection lifecycle plus request exchange. start, stop and sendRequests all report failure as
 * ConnectorException, whose cause, if any, holds the underlying error. The response comes back as
 * Request objects, the same type that is sent.
 */
public interface IConnector {
	/**
	 * starts the connection
	 * 
	 * @throws ConnectorException
	 *         thrown when an exception occurs during start. Notice that the exception may contain a cause exception that can be retrieved by
	 *         calling {@link Throwable#getCause()}
	 */
	public void start() throws ConnectorException;

	/**
	 * stops the connection
	 * 
	 * @throws ConnectorException
	 *         thrown when an exception occurs during stop. Notice that the exception may contain a cause exception that can be retrieved by
	 *         calling {@link Throwable#getCause()}
	 */
	public void stop() throws ConnectorException;

	/**
	 * send requests and gets the response
	 * 
	 * @param requests
	 *        the requests
	 * @throws ConnectorException
	 *         thrown when an exception occurs during calls. Notice that the exception may contain a cause exception that can be retrieved by
	 *         calling {@link Throwable#getCause()}
	 * @return the response
	 */
	public Request[] sendRequests(Request[] requests) throws ConnectorException;
}

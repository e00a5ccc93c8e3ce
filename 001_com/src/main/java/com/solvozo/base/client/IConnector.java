package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

/**
 * start establishes the connection used by sendRequests, and stop ends it. Every operation may
 * throw ConnectorException.
 */
public interface IConnector {

    /**
     * Starts the connection.
     */
    void start() throws ConnectorException;

    /**
     * Stops the connection.
     */
    void stop() throws ConnectorException;

    /**
     * Sends requests using the established connection.
     *
     * @param request the requests to send.
     */
    Request[] sendRequests(Request[] request) throws ConnectorException;
}

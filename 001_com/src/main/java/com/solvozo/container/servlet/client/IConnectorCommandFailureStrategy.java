package com.solvozo.container.servlet.client;

/**
 * Decides what happens when a connector command fails: return to retry the command, throw to give up.
 */
public interface IConnectorCommandFailureStrategy {

    /**
     * A strategy that always returns retries the command without end.
     */
    void handleException(ConnectorCommand command, ConnectorCommandException cce) throws ConnectorCommandException;
}

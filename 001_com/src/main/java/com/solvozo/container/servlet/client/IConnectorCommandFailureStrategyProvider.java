package com.solvozo.container.servlet.client;

/**
 * Creates the failure strategy of each connector command.
 */
public interface IConnectorCommandFailureStrategyProvider {

    /**
     * Called per command, so a strategy may keep state such as a retry count.
     */
    IConnectorCommandFailureStrategy createConnectorCommandFailureStrategy(ConnectorCommand command);
}

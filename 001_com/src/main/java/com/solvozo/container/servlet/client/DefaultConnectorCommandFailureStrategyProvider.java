/*
 * Gives each command its own new default failure strategy, so retry counts are not shared between
 * commands.
 */
package com.solvozo.container.servlet.client;

public class DefaultConnectorCommandFailureStrategyProvider implements IConnectorCommandFailureStrategyProvider {

	@Override
	public IConnectorCommandFailureStrategy createConnectorCommandFailureStrategy(ConnectorCommand command) {
		return new DefaultConnectorCommandFailureStrategy();
	}
}

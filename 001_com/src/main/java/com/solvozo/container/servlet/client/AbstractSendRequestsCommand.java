/*
 * Base class for the command that sends requests, with command id 3. It forwards all of its
 * constructor arguments to ConnectorCommand and leaves to subclasses how the server's reply is
 * turned into responses.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Request;

import java.net.URL;

public abstract class AbstractSendRequestsCommand extends ConnectorCommand {

	public AbstractSendRequestsCommand(final URL serverUrl, final AbstractRequestPropertyStore requestPropertyStore, final IDataStreamProvider dataStreamProvider, final ICarrierStreamProvider carrierStreamProvider, final CoderRegistry coderRegistry, final IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
		super(serverUrl, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
	}

	/**
	 * Subclasses return the Request objects decoded from the server's reply to this command.
	 */
	public abstract Request[] getResponses();

	/**
	 * @return the command id
	 */
	protected final int getCommandId() {
		// Fixed at 3 and final, so subclasses cannot reuse another command's id.
		return 3;
	}
}

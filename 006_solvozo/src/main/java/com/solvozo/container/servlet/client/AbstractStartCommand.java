/*
 * Serves as the base for the command that opens a session: it fixes the command id at 1 and leaves
 * subclasses to supply the session id once the server has answered. The constructor only passes
 * its connection, store, stream and coder arguments on to ConnectorCommand.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.URL;

public abstract class AbstractStartCommand extends ConnectorCommand {
    /**
     * @param url
     * @param abstractRequestPropertyStore
     * @param dataStreamProvider
     * @param carrierStreamProvider
     * @param coderRegistry
     */
    public AbstractStartCommand(URL url, AbstractRequestPropertyStore abstractRequestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry) {
        super(url, abstractRequestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry);

    }

    /**
     * @return the session id
     */
    public abstract String getSessionId();

    /**
     * @see ConnectorCommand#getCommandId()
     */
    @Override
    protected int getCommandId() {
        // The start command uses 1, the stop command 2 and the basic authentication command 4.
        return 1;
    }
}

/*
 * Serves as the base for the command that ends a session: it passes its connection, store, stream
 * and coder arguments to ConnectorCommand and fixes the command id at 2. Everything else is left
 * to ConnectorCommand and to subclasses.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.URL;

public abstract class AbstractStopCommand extends ConnectorCommand {
    /**
     * @param url
     * @param abstractRequestPropertyStore
     * @param dataStreamProvider
     * @param carrierStreamProvider
     * @param coderRegistry
     */
    public AbstractStopCommand(URL url, AbstractRequestPropertyStore abstractRequestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry) {
        super(url, abstractRequestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry);
    }

    /**
     * @see ConnectorCommand#getCommandId()
     */
    @Override
    protected int getCommandId() {
        // 2 keeps the stop command apart from start (1) and basic authentication (4).
        return 2;
    }
}

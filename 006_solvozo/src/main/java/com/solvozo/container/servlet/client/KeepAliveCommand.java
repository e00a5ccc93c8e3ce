/*
 * Keeps a server session alive by sending its id under command id 5. The id is given at
 * construction and written as the only request content. Nothing is read from the response, so a
 * successful exchange is the whole result.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.net.URL;

/**
 * Sends the session id to the server as a keep-alive command.
 */

public class KeepAliveCommand extends ConnectorCommand {
    private String sessionId;

    public KeepAliveCommand(URL codebaseURL, AbstractRequestPropertyStore propertyStore, String sessionId, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry) {
        super(codebaseURL, propertyStore, dataStreamProvider, streamProvider, coderRegistry);
        this.sessionId = sessionId;
    }

    /**
     * The server tells commands apart by this id; it must differ from the others, such as the 3
     * used by SendRequestsCommand.
     */
    protected int getCommandId() {
        return 5;
    }

    /**
     * Written as given, even if the id passed to the constructor was null.
     */
    protected void writeRequestContent(IObjectOutputStream stream) throws IOException {
        stream.writeObject(sessionId);
    }

    /**
     * The response carries nothing this command needs.
     */
    protected void handleResponseContent(IObjectInputStream stream) throws IOException {
    }

}

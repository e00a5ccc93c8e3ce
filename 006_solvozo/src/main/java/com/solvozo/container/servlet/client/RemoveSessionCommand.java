/*
 * Asks the server to drop a session as a stop command. The session id given at construction is
 * written as the only request content, and nothing is read from the response.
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
 * Asks the server to remove the session with the given session id.
 */

public class RemoveSessionCommand extends AbstractStopCommand {
    private String sessionId;

    public RemoveSessionCommand(URL codebaseURL, AbstractRequestPropertyStore propertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry, String sessionId) {
        super(codebaseURL, propertyStore, dataStreamProvider, streamProvider, coderRegistry);
        this.sessionId = sessionId;
    }

    /**
     * Written as given, even if null; the server must read exactly one object here.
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

/*
 * Creates a session on the server by overriding the start command's request and response hooks.
 * The request carries no content of its own, and the response is read as one object, the new
 * session id. getSessionId returns null until handleResponseContent has run.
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
 * Creates a session on the server and reads back the session id the server
 * returns.
 */

public class CreateSessionCommand extends AbstractStartCommand {
    private String sessionId;

    public CreateSessionCommand(URL codebaseURL, AbstractRequestPropertyStore propertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry) {
        super(codebaseURL, propertyStore, dataStreamProvider, streamProvider, coderRegistry);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Left empty on purpose: creating a session needs no parameters in the body.
     */
    protected void writeRequestContent(IObjectOutputStream stream) throws IOException {
    }

    protected void handleResponseContent(IObjectInputStream stream) throws IOException {
        // The first object in the response must be a String or the cast throws ClassCastException;
        // a null object leaves sessionId null.
        sessionId = (String) stream.readObject();
    }

}

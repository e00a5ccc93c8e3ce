/*
 * Sends a batch of Request objects for one session under command id 3 and reads the server's
 * answers back in the same exchange. The request content is the session id followed by the
 * requests. The response content is decoded the same way into a new array, which getResponses then
 * returns. The constructor keeps a reference to the array it is given rather than a copy.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.net.URL;

/**
 * The requests are sent to the server and the responses are read back in the
 * same call.
 */
public class SendRequestsCommand extends ConnectorCommand {
    /**
     * Stays null until handleResponseContent has run, such as before the command is sent or when
     * the exchange fails.
     */
    private Request[] responses;
    private final String sessionId;
    private final Request[] requests;

    public SendRequestsCommand(URL codebaseURL, AbstractRequestPropertyStore propertyStore, String sessionId, Request[] requests, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry) {
        super(codebaseURL, propertyStore, dataStreamProvider, streamProvider, coderRegistry);
        this.sessionId = sessionId;
        this.requests = requests;
    }

    public Request[] getResponses() {
        return responses;
    }

    protected int getCommandId() {
        // The server tells commands apart by this id; KeepAliveCommand uses 5.
        return 3;
    }

    protected void writeRequestContent(IObjectOutputStream stream) throws IOException {
        // The session id has to come first, because the server reads the request content in this
        // order.
        stream.writeObject(sessionId);
        Request.writeRequests(requests, stream);
    }

    protected void handleResponseContent(IObjectInputStream stream) throws IOException {
        // Request.readRequests decodes the same format that writeRequests produces, so the answers
        // arrive as Request objects too.
        responses = Request.readRequests(stream);
    }

}

/*
 * Creates a server session: it sends only the command id with no body, then reads one string from
 * the reply as the new session id. That string follows the session id object the base class
 * already consumed, and it is kept in this class's own field for getSessionId.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.net.URL;

/*
 * Class representing a "create session" command.
 */
public class CreateSessionCommand extends AbstractStartCommand {

    private static final Logger log = Logger.getLogger(CreateSessionCommand.class);
    /**
     * Null until an execute call has received a 200 reply.
     */
    private String sessionId;
    private static final String sessionIdPrefix = "".intern();

    public CreateSessionCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {

        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);

    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {
        // Do nothing. No parameter
    }

    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
        // The second object of the reply; if it is not a String, the ClassCastException reaches
        // execute and is wrapped as an unexpected failure.
        sessionId = (String)objectInputStream.readObject();
        if (log.isFineEnabled()) {
            log.fine(sessionIdPrefix + sessionId);
        }
    }

}

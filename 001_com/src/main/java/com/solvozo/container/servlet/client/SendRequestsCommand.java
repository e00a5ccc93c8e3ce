/*
 * Sends a batch of Request objects for a session and keeps the batch the server sends back. Each
 * instance gets a random UUID when it is constructed. writeRequestContent writes the session id,
 * then that identifier, then the requests. handleResponseContent reads the returned requests into
 * responses, which getResponses exposes and which stays null until a reply has been handled. The
 * logger and the log format are set in the static block at the end.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

public class SendRequestsCommand extends AbstractSendRequestsCommand {
    private static final Logger LOG;
    private final String sessionId;
    private final Request[] requests;
    /**
     * Fixed for the life of the instance, so every write of this command's body sends the same
     * value.
     */
    private final String uniqueIdentifier;
    /**
     * Not final because it is only filled when handleResponseContent reads the reply.
     */
    private Request[] responses;

    public SendRequestsCommand(URL url, AbstractRequestPropertyStore propertyStore, String sessionId, Request[] requests,
            IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider strategyProvider) {
        super(url, propertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, strategyProvider);
        this.sessionId = sessionId;
        this.requests = requests;
        // createUniqueIdentifier is overridable and is called from the constructor, so a subclass
        // override runs before that subclass's own fields are initialised.
        this.uniqueIdentifier = createUniqueIdentifier();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements are what
     * writeRequestContent later sends.
     */
    public Request[] getRequests() {
        return requests;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Protected so that a subclass can supply its own identifier scheme; the default is a random
     * 36-character UUID string.
     */
    protected String createUniqueIdentifier() {
        return UUID.randomUUID().toString();
    }

    @Override
    public Request[] getResponses() {
        return responses;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {

        // Nothing is logged or written unless the shared flag in ConnectorCommandException is 0.
        if (ConnectorCommandException.flag == 0) {
            if (LOG.isFineEnabled()) {
                // The format receives the identifier first and the session id second.
                LOG.fine(String.format(decodedString, getUniqueIdentifier(), getSessionId()));
            }
            // These three writes define the body layout, so the reading side must expect the
            // session id, the identifier and the request array in this order.
            objectOutputStream.writeObject(getSessionId());
            objectOutputStream.writeObject(getUniqueIdentifier());
            Request.writeRequests(getRequests(), objectOutputStream);
        }
    }

    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
        // Replaces any earlier value, so only the most recently read batch is kept.
        responses = Request.readRequests(objectInputStream);
    }

    private static final String decodedString;

    // Decodes the obfuscated string constant.
    static {
        char[] character = (""
                ).toCharArray();
        // The format string is XORed character by character with a five-key cycle chosen by i % 5,
        // then interned before the logger is created.
        for (int i = 0; i < character.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 112;
                    break;
            }
            character[i] = (char) (character[i] ^ key);
        }
        decodedString = new String(character).intern();
        LOG = Logger.getLogger(SendRequestsCommand.class);
    }
}

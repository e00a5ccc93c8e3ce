/*
 * Asks the server to drop one session by sending its identifier as the body of a stop-type
 * command. writeRequestContent logs the identifier at fine level and then writes it as a single
 * object. handleResponseContent reads nothing, so any reply body is ignored. The logger and the
 * log prefix are both assigned in the static block at the end of the class.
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

public class RemoveSessionCommand extends AbstractStopCommand {

    /**
     * Static final but assigned only in the trailing static block, after the log prefix is built.
     */
    private static final Logger LOG;
    /**
     * Stored exactly as passed to the constructor, with no null check, and later written unchanged
     * as the request body.
     */
    private String sessionId;

    public RemoveSessionCommand(URL url, AbstractRequestPropertyStore propertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, String sessionId, IConnectorCommandFailureStrategyProvider strategyProvider) {
        super(url, propertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, strategyProvider);
        this.sessionId = sessionId;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {

        // Nothing is logged or written unless the shared flag in ConnectorCommandException is 0.
        if (ConnectorCommandException.flag == 0) {
            // The level check comes first so that the StringBuilder is only built when fine
            // logging is on.
            if (LOG.isFineEnabled()) {
                LOG.fine(new StringBuilder(decodedString).append(sessionId).toString());
            }
            objectOutputStream.writeObject(sessionId);
        }
    }

    /**
     * Left empty because this command needs no data from the reply.
     */
    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {

    }

    private static final String decodedString;

    // Decodes the obfuscated string constant.
    static {
        // The prefix is XORed character by character with a five-key cycle chosen by i % 5, then
        // interned before the logger is created.
        char[] character = "".toCharArray();
        for (int i = 0; i < character.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 10;
                    break;
            }
            character[i] = (char) (character[i] ^ key);
        }
        decodedString = new String(character).intern();
        LOG = Logger.getLogger(RemoveSessionCommand.class);
    }
}

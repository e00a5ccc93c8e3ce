package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

public class SendRequestsCommand extends ContainerCommand
{
    private static final Logger logger;
    private Request[] requests;
    private static String[] messages;

    public SendRequestsCommand(final ICommandInfo cmdInfo) {
        super(cmdInfo);
    }

    @Override
    protected void handleRequestContent(final IObjectInputStream is) throws ServletException, IOException {
        SendRequestsCommand.logger.log(Level.FINE, SendRequestsCommand.messages[1]);
        this.setSessionId((String)is.readObject());
        final ISession ulcSession = this.getUlcSession(this.getSessionId());
        final Request[] requestsIn = Request.readRequests(is);
        this.requests = ulcSession.processRequests(requestsIn);
        SendRequestsCommand.logger.log(Level.FINE, SendRequestsCommand.messages[0]);
    }

    @Override
    protected void writeResponseContent(final IObjectOutputStream os) throws ServletException, IOException {
        SendRequestsCommand.logger.log(Level.FINE, SendRequestsCommand.messages[1]);
        Request.writeRequests(this.requests, os);
        SendRequestsCommand.logger.log(Level.FINE, SendRequestsCommand.messages[0]);
    }

    private static char[] toCharArray(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\"';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 107;
                case 1 -> 80;
                case 2 -> 28;
                case 3 -> 66;
                default -> 34;
            };
        }
        return new String(chars).intern();
    }

    static {
        SendRequestsCommand.messages = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")) };
        logger = Logger.getLogger(decodeString(toCharArray("")));
    }
}

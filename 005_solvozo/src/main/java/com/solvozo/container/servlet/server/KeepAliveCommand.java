package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

public class KeepAliveCommand extends ContainerCommand
{
    private static final Logger logger;
    private static String[] messages;

    public KeepAliveCommand(final ICommandInfo cmdInfo) {
        super(cmdInfo);
    }

    @Override
    protected void handleRequestContent(final IObjectInputStream is) throws ServletException, IOException {
        KeepAliveCommand.logger.log(Level.FINE, KeepAliveCommand.messages[1]);
        KeepAliveCommand.logger.log(Level.FINE, KeepAliveCommand.messages[0]);
    }

    @Override
    protected void writeResponseContent(final IObjectOutputStream os) throws ServletException, IOException {
        KeepAliveCommand.logger.log(Level.FINE, KeepAliveCommand.messages[1]);
        KeepAliveCommand.logger.log(Level.FINE, KeepAliveCommand.messages[0]);
    }

    private static char[] toCharArray(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'T';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 27;
                case 1 -> 62;
                case 2 -> 106;
                case 3 -> 63;
                default -> 84;
            };
        }
        return new String(chars).intern();
    }

    static {
        KeepAliveCommand.messages = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")) };
        logger = Logger.getLogger(decodeString(toCharArray("")));
    }
}

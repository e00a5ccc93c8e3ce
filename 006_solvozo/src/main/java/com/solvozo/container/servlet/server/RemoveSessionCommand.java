/*
 * Ends one client session on request. The request step reads a session id object from the input
 * stream, resolves it to a session through the inherited getUlcSession, and unregisters that
 * session from the inherited session store. The response step writes nothing and only logs. The
 * logger and log messages are set in the static initializer before any instance runs.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

public class RemoveSessionCommand extends ContainerCommand
{
    private static final Logger logger;
    
    public RemoveSessionCommand(final ICommandInfo commandInfo) {
        super(commandInfo);
    }
    
    protected void handleRequestContent(final IObjectInputStream in) throws ServletException, IOException {
        RemoveSessionCommand.logger.log(Level.FINE,RemoveSessionCommand.strings[1]);
        // The first object in the request content must be a String; any other type throws
        // ClassCastException before the store is touched.
        final String sessionId = (String)in.readObject();
        final ISession session = getUlcSession(sessionId);
        // SessionStore.unregister removes the entry by value and decrements the shared static
        // count even if no entry matched, which lowers the limit SendRequestsCommand later reports
        // to its license object.
        getSessionStore().unregister(session);
        RemoveSessionCommand.logger.log(Level.FINE,RemoveSessionCommand.strings[0]);
    }
    
    protected void writeResponseContent(final IObjectOutputStream out) throws ServletException, IOException {
        RemoveSessionCommand.logger.log(Level.FINE,RemoveSessionCommand.strings[1]);
        RemoveSessionCommand.logger.log(Level.FINE,RemoveSessionCommand.strings[0]);
    }
    
	/**
	 * Index 1 is logged when a handler starts and index 0 when it finishes.
	 */
	private static String[] strings;
	
	// a single character is additionally XOR-ed with a fixed key
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 127;
		}
		return chars;
	}
	
	// XOR-decodes the characters with a five-value rotating key
	private static String decode(final char[] chars) {
		int i = 0;
		final int length = chars.length;
		while (i < length) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 69;
					break;
				}
				case 1: {
					chars[i] ^= 37;
					break;
				}
				case 2: {
					chars[i] ^= 26;
					break;
				}
				case 3: {
					chars[i] ^= 62;
					break;
				}
				default: {
					chars[i] ^= 127;
					break;
				}
			}
			++i;
		}
		return new String(chars).intern();
	}
	
	static {
		RemoveSessionCommand.strings = new String[] { decode(toChars("")), decode(toChars("")) };
		logger = Logger.getLogger(decode(toChars("")));
	}
}

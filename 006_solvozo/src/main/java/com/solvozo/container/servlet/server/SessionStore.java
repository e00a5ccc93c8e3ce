/*
 * Keeps the sessions of one store in a map from session id to session, and counts registrations in
 * a static counter shared by all stores. register and unregister log before and after they change
 * the map. Each one moves the counter by one whether or not the map gained or lost an entry. The
 * id list and the session array are new arrays copied from the map at the time of the call.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SessionStore implements Serializable
{
    private static final Logger logger;
    private static int sessionCount;
    /**
     * Keys are session ids; registering an id that already exists replaces its earlier session.
     */
    private Map sessions;
    
    public SessionStore() {
        this.sessions = new HashMap();
    }
    
    public String[] getSessionIds() {
        // Returns a new array, so changing it does not affect the map.
        return (String[]) this.sessions.keySet().toArray(new String[this.sessions.size()]);
    }
    
    public void register(final String sessionId, final ISession session) {
        SessionStore.logger.log(Level.INFO,SessionStore.strings[0],session);
        this.sessions.put(sessionId, session);
        // Counts every call, so registering an existing id again still adds one.
        ++SessionStore.sessionCount;
        SessionStore.logger.log(Level.INFO,SessionStore.strings[1]);
    }
    
    public void unregister(final ISession session) {
        SessionStore.logger.log(Level.INFO,SessionStore.strings[0],session);
        // Removes only the first entry whose value equals the session, found by scanning the
        // values.
        this.sessions.values().remove(session);
        // Decrements whether or not an entry was removed above.
        --SessionStore.sessionCount;
        SessionStore.logger.log(Level.INFO,SessionStore.strings[1]);
    }
    
    public ISession get(final String sessionId) {
        return (ISession) this.sessions.get(sessionId);
    }
    
    /**
     * SendRequestsCommand passes this value as a limit to its license object.
     */
    public static int getSessionCount() {
        return SessionStore.sessionCount;
    }
    
    protected ISession[] getSessions() {
        final Collection sessionValues = this.sessions.values();
        return (ISession[]) sessionValues.toArray(new ISession[sessionValues.size()]);
    }
    
	private static String[] strings;
	
	// a single character is additionally XOR-ed with a fixed key
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 32;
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
					chars[i] ^= 11;
					break;
				}
				case 1: {
					chars[i] ^= 93;
					break;
				}
				case 2: {
					chars[i] ^= 108;
					break;
				}
				case 3: {
					chars[i] ^= 2;
					break;
				}
				default: {
					chars[i] ^= 32;
					break;
				}
			}
			++i;
		}
		return new String(chars).intern();
	}
	
	static {
		SessionStore.sessionCount = 0;
		SessionStore.strings = new String[] { decode(toChars("")), decode(toChars("")) };
		logger = Logger.getLogger(decode(toChars("")));
	}
}

package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionStore implements Serializable
{
    private static final Logger logger;
    private static int sessionCount;
    private Map sessions;
    private static String[] messages;

    public SessionStore() {
        this.sessions = new HashMap();
    }

    public String[] getSessionIds() {
        return (String[])this.sessions.keySet().toArray(new String[this.sessions.size()]);
    }

    public void register(final String sessionId, final ISession ulcSession) {
        SessionStore.logger.log(Level.INFO, SessionStore.messages[0], ulcSession);
        this.sessions.put(sessionId, ulcSession);
        ++SessionStore.sessionCount;
        SessionStore.logger.log(Level.INFO, SessionStore.messages[1]);
    }

    public void unregister(final ISession ulcSession) {
        SessionStore.logger.log(Level.INFO, SessionStore.messages[0], ulcSession);
        this.sessions.values().remove(ulcSession);
        --SessionStore.sessionCount;
        SessionStore.logger.log(Level.INFO, SessionStore.messages[1]);
    }

    public ISession get(final String sessionId) {
        return (ISession)this.sessions.get(sessionId);
    }

    public static int getSessionCount() {
        return SessionStore.sessionCount;
    }

    private static char[] toChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 28;
                case 1 -> 119;
                case 2 -> 79;
                case 3 -> 23;
                default -> 116;
            };
        }
        return new String(chars).intern();
    }

    static {
        SessionStore.messages = new String[] { decode(toChars("")), decode(toChars("")) };
        logger = Logger.getLogger(decode(toChars("")));
        SessionStore.sessionCount = 0;
    }
}

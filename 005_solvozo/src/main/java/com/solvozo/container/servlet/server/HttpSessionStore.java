/*
 * Keeps ULC sessions as attributes of one HttpSession, each named keyPrefix plus the caller's key.
 * register sets the attribute, and get reads it back, returning null for anything that is not an
 * ISession. unregister scans the prefixed attributes and removes the first one whose value equals
 * the given session. A static counter shared by all instances rises on each register and falls on
 * each unregister.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Default session store implementation. Keeps the ULC sessions as attributes
 * of an {@link HttpSession}.
 *
 */
public class HttpSessionStore extends SessionStore {
	private static String[] messages = new String[] {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};

	/**
	 * Separates these attributes from other HttpSession attributes. register and get prepend it,
	 * and getSessionIds and unregister filter on it.
	 */
	private static final String keyPrefix = classForName(decode(toChars(""))).getName() + decode(toChars(""));

	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	/**
	 * Static, so it counts across every store and HttpSession. It changes by one on each register
	 * or unregister call whatever the attributes hold, so it counts calls rather than stored
	 * attributes.
	 */
	private static int sessionCount = 0;

	private HttpSession session;

	/**
	 * Construct the HttpSessionStore.
	 *
	 * @param session the http session where the ULC sessions are saved as attributes.
	 */
	public HttpSessionStore(HttpSession session) {
		super();
		// Rejecting null here lets every later method use the session without checks.
		if (session == null) {
			throw new NullPointerException(messages[3]);
		}

		this.session = session;
	}

	private HttpSession getHttpSession() {
		return session;
	}

	@Override
	public String[] getSessionIds() {
		return ServletContainerAdapterHelper.getIds(getHttpSession(), keyPrefix, classForName(messages[2]));
	}

	@Override
	public void register(String key, ISession session) {
		logger.log(Level.INFO, messages[0], session);
		// Registering again under an existing key replaces that attribute, yet the counter still
		// rises.
		getHttpSession().setAttribute(keyPrefix + key, session);
		sessionCount++;
		logger.log(Level.INFO, messages[1]);
	}

	@Override
	public void unregister(ISession session) {
		logger.log(Level.INFO, messages[0], session);

		HttpSession httpSession = getHttpSession();
		Enumeration<String> attributeNames = httpSession.getAttributeNames();
		boolean hasNext = attributeNames.hasMoreElements();
		// Stops at the first matching attribute. If one session is stored under two keys, only one
		// of those attributes is removed per call.
		while (hasNext) {
			String element = attributeNames.nextElement();
			boolean startsWithKeyPrefix = element.startsWith(keyPrefix);
			if (startsWithKeyPrefix) {
				if (httpSession.getAttribute(element).equals(session)) {
					httpSession.removeAttribute(element);
					break;
				}
			}
			hasNext = attributeNames.hasMoreElements();
		}
		sessionCount--;
		logger.log(Level.INFO, messages[1]);
	}

	@Override
	public ISession get(String key) {
		// For example, key "k" reads attribute keyPrefix + "k". A missing attribute or a value of
		// another type yields null.
		Object session = getHttpSession().getAttribute(keyPrefix + key);
		return session instanceof ISession ? (ISession) session : null;
	}

	/**
	 * Returns the current number of sessions.
	 *
	 * @return the current number of sessions.
	 */
	public static int getSessionCount() {
		return sessionCount;
	}

	static Class<?> classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Decoding of the obfuscated string constants.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys picked by index modulo 5, so index 5 reuses
	 * the key of index 0. The result is interned.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

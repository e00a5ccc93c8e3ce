/*
 * Keeps a session id across connections. After the base store reads the response headers, this
 * class looks for one named header and remembers its last non-blank value. When a later response
 * lacks that header, it puts the remembered value back into the request properties under the same
 * name.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.URLConnection;

public class AppletRequestPropertyStore extends AbstractRequestPropertyStore {
	/**
	 * Null until a response first carries the header, and replaced only when a different value
	 * arrives.
	 */
	private String lastSessionId = null;
	private static final String requestPropertyName = fromXorChars(toXorChars(""));
	private static final Logger logger2 = Logger.getLogger(fromXorChars(toXorChars("")));

	public void handleConnection(URLConnection connection) {
		super.handleConnection(connection);
		
		String sessionId = readRequestProperty(connection);
		// A missing, blank or unreadable header reuses the last known id. A present header is only
		// remembered here and is not set as a property.
		if (sessionId == null) {
			// no value on the connection: send the last known one
			if (lastSessionId != null) {
				logger2.log(Level.FINE, strings[1], lastSessionId);
				(this).setRequestProperty(new KeyValuePair(requestPropertyName, lastSessionId));
			}
		}
		else if (!sessionId.equals(lastSessionId)) {
			logger2.log(Level.FINE, strings[0], sessionId);
			lastSessionId = sessionId;
		}
	}

	/**
	 * Left empty; this store reads only its one header, in handleConnection.
	 */
	public void handleHeaderFields(KeyValuePair[] responsePropertyPairs) {
		// do nothing
	}

	private String readRequestProperty(URLConnection connection) {
		try {
			final String sessionId = connection.getHeaderField(requestPropertyName);
			// Whitespace is trimmed and blank values count as absent; for example, " abc " gives
			// "abc" and "   " gives null.
			return sessionId == null ? null : sessionId.trim().length() > 0 ? sessionId.trim() : null;
		} catch (Throwable e) {
			// the property cannot be read, treat it as absent
			return null; 
		}
	}

	/*
	 * XOR-encoded message strings
	 */
	private static String[] strings = {fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	/**
	 * A one-character string has its char XORed here and again in fromXorChars; longer strings
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		// single-character strings get an extra XOR on their first char
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 60;
		}
		return value;
	}

	/**
	 * Each char is XORed with a key chosen by its index mod 5, and the result is interned.
	 */
	private static String fromXorChars(char[] value) {
		final int len = value.length;
		for (int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0: value[i] ^= 47; break;
			case 1: value[i] ^= 53; break;
			case 2: value[i] ^= 97; break;
			case 3: value[i] ^= 56; break;
			default: value[i] ^= 60; break;
			}        
		}
		return new String(value).intern();
	}

}

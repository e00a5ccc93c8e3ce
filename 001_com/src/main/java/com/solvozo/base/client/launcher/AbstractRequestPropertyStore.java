/*
 * Keeps request properties keyed by each pair's key, which callers can set, remove, look up and
 * list. handleConnection reads a URLConnection's response header fields into key-value pairs and
 * hands them to the subclass hook handleHeaderFields. Because reading header fields needs a sent
 * request, callers invoke handleConnection after the connection has been used, as the
 * configuration loader does after reading the body.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.solvozo.container.servlet.client.KeyValuePair;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRequestPropertyStore {
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };
	private static final Logger logger = Logger.getLogger(AbstractRequestPropertyStore.class);
	/**
	 * A HashMap from pair key to pair, so there is one entry per key and getRequestProperties
	 * returns pairs in no fixed order.
	 */
	private final Map<String, KeyValuePair> requestProperties;

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public AbstractRequestPropertyStore() {
		this(KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
	}

	/**
	 * Rejects a null array, and a null element would fail on getKey. When two pairs share a key
	 * the later one wins, because put replaces the earlier entry.
	 */
	public AbstractRequestPropertyStore(final KeyValuePair keyValuePairs[]) {
		AssertUtilities.assertNotNull(keyValuePairs, STRINGS[2]);
		// The guard means Arrays.toString is only built when fine logging is on.
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[0], Arrays.toString(keyValuePairs));
		}
		requestProperties = new HashMap<String, KeyValuePair>();
		for (final KeyValuePair keyValuePair : keyValuePairs) {
			requestProperties.put(keyValuePair.getKey(), keyValuePair);
		}
	}

	/**
	 * Adds the pair, or replaces whatever pair was stored under the same key.
	 */
	public void setRequestProperty(final KeyValuePair keyValuePair) {
		AssertUtilities.assertNotNull(keyValuePair, STRINGS[6]);
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[0], keyValuePair);
		}
		requestProperties.put(keyValuePair.getKey(), keyValuePair);
	}

	/**
	 * Returns the removed pair, or null when no pair was stored under the key.
	 */
	public KeyValuePair removeRequestProperty(final String key) {
		AssertUtilities.assertNotNull(key, STRINGS[1]);
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[0], key);
		}
		return requestProperties.remove(key);
	}

	public KeyValuePair[] getRequestProperties() {
		return requestProperties.values().toArray(KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public KeyValuePair getRequestProperty(final String key) {
		return requestProperties.get(key);
	}

	public void handleConnection(final URLConnection connection) {
		handleHeaderFields(parseHeaderFields(connection));
	}

	public abstract void handleHeaderFields(KeyValuePair[] headerFields);

	/**
	 * Walks header indexes from 0 and stops at the first index where both key and value are null.
	 * On HTTP, index 0 usually holds the status line with a null key, so a null key alone must not
	 * end the loop. For a response with a status line and two headers, the loop collects three
	 * pairs and stops at index 3.
	 */
	private static KeyValuePair[] parseHeaderFields(final URLConnection connection) {
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[0], connection);
		}
		final List<KeyValuePair> headerFields = new ArrayList<KeyValuePair>();
		for (int i = 0; true; i++) {
			// The key and value getters are called again for the log and the pair rather than
			// cached, so each index is read several times.
			if (connection.getHeaderFieldKey(i) != null || connection.getHeaderField(i) != null) {
				if (logger.isFinestEnabled()) {
					logger.log(Level.FINEST, new StringBuilder(STRINGS[5]).append(connection.getHeaderFieldKey(i))
						.append(STRINGS[3]).append(connection.getHeaderField(i)).toString());
				}
				headerFields.add(new KeyValuePair(connection.getHeaderFieldKey(i), connection.getHeaderField(i)));
			} else {
				break;
			}
		}
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[4], headerFields);
		}
		return headerFields.toArray(KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
	}

}

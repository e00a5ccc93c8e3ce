/*
 * Hands out string keys for stored callbacks and gives each callback back once: putCallback stores
 * it under a fresh key and getCallback removes the entry as it returns it. Keys are the decimal
 * form of a long counter starting at 0, so the first three callbacks get "0", "1" and "2". A
 * second getCallback with the same key, or an unknown key, yields null. The map and counter are
 * unsynchronized.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores callbacks and keys to be used to access them
 *
 * @param <T> type of stored callbacks
 */
public class CallbackMap<T extends ICallback> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] MESSAGES = {
			decode(""),
			decode("")
	};

	private final Map<String, T> callbacks;
	private long nextKey;

	public CallbackMap() {
		this.callbacks = new HashMap<>();
		this.nextKey = 0;
	}

	private String generateKey() {
		return String.valueOf(nextKey++);
	}

	public String putCallback(T callback) {
		AssertUtilities.assertNotNull(callback, MESSAGES[1]);
		String key = generateKey();
		callbacks.put(key, callback);
		return key;
	}

	public T getCallback(String key) {
		AssertUtilities.assertNotNull(key, MESSAGES[0]);
		return callbacks.remove(key);
	}

	// strings are stored XOR-encoded with a five character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Stream coder that encodes a map as nothing: writing emits no bytes and reading consumes none,
 * returning the shared immutable empty map, so writer and reader stay aligned.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class EmptyMapCoder<K,V> implements IStreamCoder<Map<K,V>> {

	private static final long serialVersionUID = 1L;
	/**
	 * Built once at class load and returned by getPeerClassName.
	 */
	static private final String strings=decode("");

	public String getPeerClassName() {
		return strings;
	}

	/**
	 * Any entries in the given map are dropped; nothing of them reaches the stream.
	 */
	@Override
	public void writeObject(IObjectOutputStream out, Map<K,V> object) throws IOException {
	}	
	
	@Override
	public Map<K,V> readObject(IObjectInputStream in) throws IOException {
		// Immutable result; put on it throws UnsupportedOperationException.
		return Collections.emptyMap();
	}

	/**
	 * Decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

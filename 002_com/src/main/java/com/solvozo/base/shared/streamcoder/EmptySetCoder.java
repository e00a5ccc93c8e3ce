/*
 * Stream coder that encodes a set as nothing: writing emits no bytes and reading consumes none,
 * returning the shared immutable empty set, so writer and reader stay aligned.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class EmptySetCoder<T> implements IStreamCoder<Set<T>> {

    private static final long serialVersionUID = 1L;
    /**
     * Computed once at class load by decode and returned by getPeerClassName.
     */
    static private final String strings=decode("");

    public String getPeerClassName() {
	    return strings;
    }

    /**
     * Elements of the passed set are ignored, so a non-empty set decodes as empty.
     */
    @Override
    public void writeObject(IObjectOutputStream out, Set<T> object) throws IOException {
		}	
	
	@Override
	public Set<T> readObject(IObjectInputStream in) throws IOException {
		// Immutable result; add throws UnsupportedOperationException.
		return Collections.emptySet();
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
				key = 29;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

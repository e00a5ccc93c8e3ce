/*
 * Stream coder that encodes a list as nothing: writing emits no bytes and reading consumes none,
 * returning the shared immutable empty list, so writer and reader stay in step without a length.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class EmptyListCoder<T> implements IStreamCoder<List<T>> {

    private static final long serialVersionUID = 1L;

    public String getPeerClassName() {
	    return strings;
    }

    /**
     * Ignores the list's contents, so any elements in a list routed here are lost on decoding.
     */
    @Override
    public void writeObject(IObjectOutputStream out, List<T> object) throws IOException {
	}	
	
	@Override
	public List<T> readObject(IObjectInputStream in) throws IOException {
		// The result is immutable; adding to it throws UnsupportedOperationException.
		return Collections.emptyList();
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
				key = 92;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static private final String strings=decode("");
}

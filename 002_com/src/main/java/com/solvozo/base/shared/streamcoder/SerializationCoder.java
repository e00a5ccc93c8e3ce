/*
 * Stream coder for one Serializable class that hands the actual encoding to SerializableCoder's
 * static methods and, on reading, casts the result to the configured class.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.io.Serializable;

public class SerializationCoder<T extends Serializable> implements IStreamCoder<T> {

    private static final long serialVersionUID = 1L;
    private final Class<T> peerClass;
    private static final String[] strings = { decode(""), decode("") };

    public SerializationCoder(Class<T> peerClass) {
    	this.peerClass = peerClass;
    	// The generic bound is erased at runtime, so this check rejects raw or unchecked class
    	// arguments that do not implement Serializable, and the constructor throws instead of
    	// producing a coder.
    	if (!Serializable.class.isAssignableFrom(peerClass)) {
    		throw new IllegalArgumentException(strings[0] + peerClass + strings[1]);
    	}
    }
    
    @Override
    public String getPeerClassName() {
	    return peerClass.getName();
    }

    @Override
    public T readObject(IObjectInputStream in) throws IOException {
    	// Class.cast throws ClassCastException if the decoded object is not an instance of the
    	// peer class; a null result passes through.
    	return peerClass.cast(SerializableCoder.readObject(in));
    }

    @Override
	public void writeObject(IObjectOutputStream out, T object) throws IOException {
		SerializableCoder.writeObject(out, object);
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
				key = 15;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

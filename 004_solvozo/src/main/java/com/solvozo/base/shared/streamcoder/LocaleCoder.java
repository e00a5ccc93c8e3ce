/*
 * Sends a Locale as its language, country and variant strings, three stream objects in that order,
 * and rebuilds it from them with the three-argument constructor. Only these three parts of the
 * Locale are carried.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Locale;

public class LocaleCoder implements IStreamCoder {

	private static String peerClassName;
	static Class peerClass;

	// the peer class name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		peerClassName = new String(chars).intern();
	}

	public String getPeerClassName() {
		Class clazz = peerClass;
    	if (!CoderConfiguration.disabled) {
	    	if (clazz == null) {
	    		clazz = loadClass(peerClassName);
	    		peerClass = clazz;
	    	} else {
	    		clazz = peerClass;
	    	}
    	}
		return clazz.getName();
	}

	/**
	 * An absent country or variant comes back from its getter as an empty string, so each of the
	 * three writes has a value.
	 */
	public void writeObject(IObjectOutputStream stream, Object data) throws IOException {
		Locale peer = (Locale) data;
		stream.writeObject(peer.getLanguage());
		stream.writeObject(peer.getCountry());
		stream.writeObject(peer.getVariant());
	}

	public Object readObject(IObjectInputStream stream) throws IOException {
		String language = (String) stream.readObject();
		String country = (String) stream.readObject();
		String variant = (String) stream.readObject();
		// The reads match the write order; swapping two of them would silently mix up, say,
		// country and variant.
		return new Locale(language, country, variant);
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}

/*
 * Encodes a Short as its two-byte value and rebuilds it on read. getPeerClassName resolves its
 * class lazily. On the first call, unless CoderConfiguration.disabled is set, it loads the class
 * named by the string built in the static initializer and caches it in a static field for later
 * calls.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ShortCoder implements IStreamCoder {

	static Class peerClass;

	@Override
	public String getPeerClassName() {
		Class peerClass = ShortCoder.peerClass;
		if(!CoderConfiguration.disabled) {
			if (peerClass == null) {
				peerClass = loadClass(strings);
				ShortCoder.peerClass = peerClass;
			} else {
				peerClass = ShortCoder.peerClass;
			}
		}

		return peerClass.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream stream, Object object) throws IOException {
		// Unboxing cast: a non-Short object throws ClassCastException, and null throws
		// NullPointerException.
		stream.writeShort((Short) object);
	}

	@Override
	public Object readObject(IObjectInputStream stream) throws IOException {
		// new Short always allocates a fresh box, unlike Short.valueOf, which can reuse cached
		// instances.
		return new Short(stream.readShort());
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}


	private static String strings;

	// XOR-decodes the embedded class name
	static {

		char[] t1 = "".toCharArray();

		// The key repeats every five characters; index 6 uses 6 % 5 = 1, which gives key 9.
		for (int index = 0; index < t1.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 61;
					break;
			}
			t1[index] ^= key;
		}

		strings = new String(t1).intern();

	}

}

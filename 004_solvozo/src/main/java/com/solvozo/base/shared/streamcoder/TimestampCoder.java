/*
 * Encodes a java.sql.Timestamp as a long of milliseconds followed by an int of nanoseconds, which
 * keeps precision below the millisecond. On read it rebuilds the value in the same order.
 * getPeerClassName loads the class named in the static initializer on first use, unless
 * CoderConfiguration.disabled is set. It caches that class in a static field.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Timestamp;

public class TimestampCoder implements IStreamCoder {

	static Class peerClass;

	@Override
	public String getPeerClassName() {
		Class peerClass = TimestampCoder.peerClass;
		if(!CoderConfiguration.disabled) {
			if (peerClass == null) {
				peerClass = loadClass(strings);
				TimestampCoder.peerClass = peerClass;
			} else {
				peerClass = TimestampCoder.peerClass;
			}
		}

		return peerClass.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream stream, Object object) throws IOException {
		// getTime already includes whole milliseconds of the nanos; the separate int carries the
		// full fraction of a second.
		stream.writeLong(((Timestamp) object).getTime());
		stream.writeInt(((Timestamp) object).getNanos());
	}

	@Override
	public Object readObject(IObjectInputStream stream) throws IOException {
		// The two reads must stay in the order they were written, long then int.
		Timestamp result = new Timestamp(stream.readLong());
		// Example: time 1500 ms with nanos 500000123 is written as 1500 and 500000123; the
		// constructor sets nanos to 500000000, and this call restores the last digits.
		result.setNanos(stream.readInt());
		return result;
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

		// The key cycles through five values; index 4 uses 4 % 5 = 4, which gives key 55.
		for (int index = 0; index < t1.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 55;
					break;
			}
			t1[index] ^= key;
		}

		strings = new String(t1).intern();

	}

}

/*
 * Stores a BigInteger as its two's-complement byte array and rebuilds it from that array, which
 * keeps the sign.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigInteger;

public class BigIntegerCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return BigInteger.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		// For example, 255 becomes the two bytes 0x00 0xFF, and the leading zero byte keeps the
		// value positive when it is read back.
		out.writeObject(((BigInteger) object).toByteArray());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		return new BigInteger((byte[])in.readObject());
	}

}

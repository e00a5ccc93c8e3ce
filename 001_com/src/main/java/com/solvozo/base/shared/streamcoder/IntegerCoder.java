/*
 * Encodes an Integer as a single int on the object stream and rebuilds it from that int.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes and deserializes {@code Integer} objects.
 *
 */
public class IntegerCoder implements IStreamCoder<Integer> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return Integer.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, Integer aValue) throws IOException {
		// aValue is auto-unboxed here, so a null Integer throws NullPointerException before
		// anything is written.
		aStream.writeInt(aValue);
	}

	@Override
	public Integer readObject(IObjectInputStream aStream) throws IOException {
		return aStream.readInt();
	}

}

/*
 * Encodes a Long as a single long value on the object stream and reads it back the same way.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes and deserializes Long objects.
 *
 */
public class LongCoder implements IStreamCoder<Long> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return Long.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, Long aValue) throws IOException {
		// aValue is auto-unboxed, so a null Long throws NullPointerException here.
		aStream.writeLong(aValue);
	}

	@Override
	public Long readObject(IObjectInputStream aStream) throws IOException {
		return aStream.readLong();
	}
}

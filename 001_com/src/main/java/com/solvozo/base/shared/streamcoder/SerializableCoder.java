/*
 * Carries any Serializable value by running it through standard Java serialization into a byte
 * array, which is written as one object on the custom stream. Reading turns that byte array back
 * into an object. The two static helpers do the work and are also called by SerializationCoder.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.IOUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializes and deserialized instances of the class {@link Serializable}.
 *
 */
public class SerializableCoder implements IStreamCoder<Serializable> {

	public static int guard;
	private static final long serialVersionUID = 1L;

	public String getPeerClassName() {
		return Serializable.class.getName();
	}

	public void writeObject(IObjectOutputStream aStream, Serializable aValue) throws IOException {
		writeSerialized(aStream, aValue);
	}

	public Serializable readObject(IObjectInputStream aStream) throws IOException {
		return readSerialized(aStream);
	}

	static void writeSerialized(IObjectOutputStream aStream, Serializable aValue) throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(byteOut);
			out.writeObject(aValue);
			aStream.writeObject(byteOut.toByteArray());
		} finally {
			// The object stream is closed whether the write succeeded or threw.
			IOUtilities.closeQuietly(out);
		}
	}

	static Serializable readSerialized(IObjectInputStream aStream) throws IOException {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream((byte[]) aStream.readObject()));
			return (Serializable) in.readObject();
		} catch (ClassNotFoundException x) {
			// If the serialized class cannot be found on the reading side, the failure is rethrown
			// as IOException carrying only the message, not the cause.
			throw new IOException(x.getMessage());
		} finally {
			IOUtilities.closeQuietly(in);
		}
	}
}

package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.io.Serializable;

/**
 * <p> Serializes and deserializes subclasses of {@link Serializable} with the static methods defined in {@link SerializableCoder}. </p>
 * <p/>
 * <p> Subclassing details on the peer are not propagated to the local peer. </p>
 *
 */
public class SerializationCoder<T extends Serializable> implements IStreamCoder<T> {
	private static final long serialVersionUID = 1L;
	private final Class<T> type;

	static private final String messages[] = { "", "" };

	public SerializationCoder(Class<T> classType) {
		type = classType;
		if (!(Serializable.class.isAssignableFrom(classType))) {
			throw new IllegalArgumentException(messages[1] + classType + messages[0]);
		}
	}

	@Override
	public String getPeerClassName() {
		return type.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, T objectToWrite) throws IOException {
		SerializableCoder.writeSerialized(aStream, objectToWrite);
	}

	@Override
	public T readObject(IObjectInputStream aStream) throws IOException {
		return type.cast(SerializableCoder.readSerialized(aStream));
	}
}

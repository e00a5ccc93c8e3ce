package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Map;

/**
 * Generic serialization support for any {@link Map}.
 * A new instance is created reflectively from the given type.
 *
 */
public class MapCoder<T extends Map> implements IStreamCoder<T> {
	private static final long serialVersionUID = 1L;
	private final Class<T> type;

	/**
	 * Initializes the receiver.
	 *
	 * @param type
	 *            the type of the map implementation
	 */
	public MapCoder(Class<T> type) {
		this.type = type;
	}

	@Override
	public String getPeerClassName() {
		return type.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, T t) throws IOException {
		Map value = t;
		aStream.writeInt(value.size());
		for (final Object key : value.keySet()) {
			aStream.writeObject(key);
			aStream.writeObject(value.get(key));
		}
	}

	/**
	 * @return new instance of the specified type
	 * @throws IllegalArgumentException
	 *             if not possible to create an instance
	 */
	@SuppressWarnings("unchecked")
	protected T createMap() {
		return (T) ClassUtilities.createInstance(type);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T readObject(IObjectInputStream aStream) throws IOException {
		try {
			T result = createMap();
			Map value = result;
			int length = aStream.readInt();
			for (int i = 0; i < length; i++) {
				Object key = aStream.readObject();
				value.put(key, aStream.readObject());
			}
			return result;
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

}

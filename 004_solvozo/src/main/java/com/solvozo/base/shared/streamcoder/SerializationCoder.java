/*
 * Sends any object across the stream as a Java-serialized byte array. writeObject serializes into
 * an in-memory buffer and writes the resulting byte array as one object on the stream, and
 * readObject reads that array back and deserializes it. The constructor records the peer class and
 * rejects it unless it is a subtype of a base class. That base class is loaded by name from the
 * static string table and cached in a static field shared by all instances. The static initializer
 * fills the string table before any constructor can run.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * IStreamCoder which transfers objects using Java serialization.
 */
public class SerializationCoder implements IStreamCoder {

	/**
	 * Class passed to the constructor; getPeerClassName reports its name.
	 */
	private Class peerClass;
	
	public SerializationCoder(Class clientClass) {
		this.peerClass = clientClass;
		// Starts from the shared cache, so the lookup by name runs only while the cache is null
		// and CoderConfiguration.disabled is false; later instances reuse the loaded class.
		Class baseClass = SerializationCoder.baseClass;
		if(!CoderConfiguration.disabled) {
			if (baseClass == null) {
				baseClass = loadClass(strings[1]);
				SerializationCoder.baseClass = baseClass;
			} else {
				baseClass = SerializationCoder.baseClass;
			}
		}

		
		// isAssignableFrom accepts the base class itself and any subclass or implementer; any
		// other class fails construction with a message built from strings[0], the class and
		// strings[2].
		if (!baseClass.isAssignableFrom(clientClass)) {
			throw new IllegalArgumentException(strings[0] + clientClass + strings[2]);
		}
	}

	@Override
	public String getPeerClassName() {
		return peerClass.getName();
	}

	@Override
	public Object readObject(final IObjectInputStream stream) throws IOException {
		// The stream must hold a byte array such as writeObject produces; any other object makes
		// this cast throw ClassCastException.
		final byte[] data = (byte[]) stream.readObject();
		final ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			// A ClassNotFoundException, raised when the bytes name a class the loader cannot find,
			// is rethrown unchecked; IOException from malformed bytes propagates as declared.
			return objectStream.readObject();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void writeObject(final IObjectOutputStream stream, final Object object) {
		try {
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			final ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
			objectStream.writeObject(object);
			// Closing flushes ObjectOutputStream's internal block buffer into byteStream, so
			// toByteArray must come after it or the tail of the data may be missing.
			objectStream.close();
			final byte[] data = byteStream.toByteArray();
			stream.writeObject(data);
		} catch (IOException e) {
			// Serialization failures, such as NotSerializableException for an object that is not
			// Serializable, become unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns a missing class into an Error that keeps the original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}


	static Class baseClass;
	
	/**
	 * Index 1 holds the base class name; indexes 0 and 2 frame the constructor's error message.
	 */
	private static String[] strings;
	
	// XOR-decodes the embedded strings
	static {
		
		String[] encoded = {"", "", ""};
		strings = new String[encoded.length];

		// The key cycles through five values by character position. For example, the character at
		// index 7 uses 7 % 5 = 2, which gives key 70.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 46;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 48;
						break;
					default:
						key = 72;
						break;
				}
				chars[index] ^= key;
			}
			strings[n] = new String(chars).intern();
		}

	}


}

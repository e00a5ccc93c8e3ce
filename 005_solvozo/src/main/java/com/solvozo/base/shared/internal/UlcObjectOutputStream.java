/*
 * Serializes values onto an IDataOutputStream. Primitive writes pass straight through, while
 * writeObject prefixes each value with a one-byte tag and then its payload. Strings, Class objects
 * and arrays are encoded here, and object arrays recurse element by element. Every other object
 * needs a coder from the CoderRegistry: its peer class name is written, and then the coder writes
 * the object through this same stream. classDescriptor turns classes into the text names used for
 * Class tags and array component types, and asks the registry for classes it does not name itself.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public final class UlcObjectOutputStream implements IObjectOutputStream {

	/**
	 * Sink for every byte this class produces; flush and close are forwarded to it as well.
	 */
	private IDataOutputStream dataStream;
	private CoderRegistry coderRegistry;

	/**
	 * Class lookups filled lazily by classDescriptor through loadClass on first use, and shared by
	 * all instances.
	 */
	static Class stringClass;
	static Class objectClass;
	static Class classClass;
	
	public UlcObjectOutputStream(IDataOutputStream out, CoderRegistry coderRegistry) {
		dataStream = out;
		this.coderRegistry = coderRegistry;
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low eight bits survive the cast, so write(300) emits 44.
		dataStream.writeByte((byte) b);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		dataStream.writeBoolean(v);
	}

	@Override
	public void writeByte(byte v) throws IOException {
		dataStream.writeByte(v);
	}

	@Override
	public void writeChar(char v) throws IOException {
		dataStream.writeChar(v);
	}

	@Override
	public void writeShort(short v) throws IOException {
		dataStream.writeShort(v);
	}

	@Override
	public void writeInt(int v) throws IOException {
		dataStream.writeInt(v);
	}

	@Override
	public void writeLong(long v) throws IOException {
		dataStream.writeLong(v);
	}

	@Override
	public void writeFloat(float v) throws IOException {
		dataStream.writeFloat(v);
	}

	@Override
	public void writeDouble(double v) throws IOException {
		dataStream.writeDouble(v);
	}

	@Override
	public void writeUTF(String str) throws IOException {
		dataStream.writeUTF(str);
	}

	@Override
	public void writeObject(Object obj) throws IOException {

		// Tag bytes are 0 for null, 14 for String, 1 for Class, 2 to 9 for primitive arrays, 12
		// for object arrays and 13 for coder-written objects; changing any number changes the
		// stream format.
		if (obj == null) {
			writeTag((byte) 0);
		} else if (obj instanceof String) {
			writeTag((byte) 14);
			writeUTF((String) obj);
		} else if (obj instanceof Class) {
			writeTag((byte) 1);
			writeUTF(classDescriptor((Class) obj));
		} else if (obj.getClass().isArray()) {
			// handle arrays
			if (obj instanceof boolean[]) {
				writeTag((byte) 2);
				boolean[] ar = (boolean[]) obj;
				int len = ar.length;
				// Each array writes its length as an int before its elements, so an empty array is
				// just the tag followed by a zero.
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeBoolean(ar[i]);
				}
			} else if (obj instanceof byte[]) {
				writeTag((byte) 3);
				byte[] ar = (byte[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeByte(ar[i]);
				}
			} else if (obj instanceof char[]) {
				writeTag((byte) 4);
				char[] ar = (char[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeChar(ar[i]);
				}
			} else if (obj instanceof short[]) {
				writeTag((byte) 5);
				short[] ar = (short[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeShort(ar[i]);
				}
			} else if (obj instanceof int[]) {
				writeTag((byte) 6);
				int[] ar = (int[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeInt(ar[i]);
				}
			} else if (obj instanceof long[]) {
				writeTag((byte) 7);
				long[] ar = (long[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeLong(ar[i]);
				}
			} else if (obj instanceof float[]) {
				writeTag((byte) 8);
				float[] ar = (float[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeFloat(ar[i]);
				}
			} else if (obj instanceof double[]) {
				writeTag((byte) 9);
				double[] ar = (double[]) obj;
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					writeDouble(ar[i]);
				}

			} else {
				// Every array that is not one of the eight primitive kinds is a reference array,
				// so this cast cannot fail.
				Object[] ar = (Object[]) obj;
				// object array: component type descriptor, then length and elements
				writeTag((byte) 12);
				writeUTF(classDescriptor(obj.getClass().getComponentType()));
				int len = ar.length;
				writeInt(len);
				for (int i = 0; i < len; i++) {
					// Elements go through writeObject again, so null entries get tag 0 and nested
					// arrays get their own tags.
					writeObject(ar[i]);
				}
			}
		} else {

			// any other object is written by its registered coder
			Class objClass = obj.getClass();
			// The coder is looked up before the tag is written, so an unregistered class throws
			// without leaving a partial tag in the stream.
			IStreamCoder coder = coderFor(objClass);
			writeTag((byte) 13);
			writeUTF(coder.getPeerClassName()); // peer class name
			// let the coder write the object
			coder.writeObject(this, obj);
		}
	}

	@Override
	public void flush() throws IOException {
		dataStream.flush();
	}

	@Override
	public void close() throws IOException {
		dataStream.close();
	}

	/**
	 * returns the coder registered for the given class
	 * 
	 */
	private IStreamCoder coderFor(Class c) {
		// A missing coder is treated as a caller error and reported with the class appended to the
		// message.
		IStreamCoder coder = coderRegistry.getCoder(c);
		if (coder == null) {
			throw new IllegalArgumentException(stringTable("") + c);
		}
		return coder;
	}

	/**
	 * returns the class descriptor written to the stream
	 * 
	 */
	private String classDescriptor(Class cl) {
		// Each primitive type, void included, maps to a fixed descriptor from stringTable.
		if (cl.isPrimitive()) {
			if (cl.equals(boolean.class))
				return stringTable("");
			else if (cl.equals(byte.class))
				return stringTable("");
			else if (cl.equals(char.class))
				return stringTable("");
			else if (cl.equals(short.class))
				return stringTable("");
			else if (cl.equals(int.class))
				return stringTable("");
			else if (cl.equals(long.class))
				return stringTable("");
			else if (cl.equals(float.class))
				return stringTable("");
			else if (cl.equals(double.class))
				return stringTable("");
			else if (cl.equals(void.class))
				return stringTable("");
			else
				throw new InternalError(stringTable("")
						+ cl + "");
		} else if (cl.equals(stringClass == null ? (stringClass = loadClass(stringTable(""))) : stringClass) || cl.equals(objectClass == null ? (objectClass = loadClass(stringTable(""))) : objectClass) || cl.equals(classClass == null ? (classClass = loadClass(stringTable(""))) : classClass)) {
			// The three cached classes are described by their plain binary name.
			return cl.getName();
		} else if (cl.isArray()) {
			// The descriptor is built from the component's descriptor: one starting with '[' is
			// appended whole, one starting with '/' contributes only its second character, and
			// anything else is wrapped as L...;, so a coder peer name a.B gives [La.B; and a
			// two-level array gives [[La.B;.
			String jni = classDescriptor(cl.getComponentType());
			StringBuffer buf = new StringBuffer(jni.length() + 3);
			buf.append('[');
			switch (jni.charAt(0)) {
				case '[':
					buf.append(jni);
					break;
				case '/':
					buf.append(jni.charAt(1));
					break;
				default:
					buf.append('L').append(jni).append(';');
					break;
			}
			return buf.toString();
		} else {
			// Remaining classes are named by their coder's peer class name, so they also need a
			// registered coder.
			IStreamCoder coder = coderFor(cl);
			return coder.getPeerClassName();
		}
	}

	/**
	 * writes one tag
	 */
	private void writeTag(byte i) throws IOException {
		dataStream.writeByte(i);
	}

	static Class loadClass(String c) {
		try {
			try {
				// A missing class becomes NoClassDefFoundError, and anything thrown is rethrown
				// unchecked so loadClass declares nothing.
				return Class.forName(c);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable _ex) {
			throw sneakyThrow(_ex);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The unchecked cast lets any Throwable, checked ones included, escape without a throws
		// clause; the RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) t;
	}

	private static String stringTable(String o) {
		// Each character is XORed with the matching character of a five-character key that repeats
		// every five positions, and the result is interned so equal outputs share one String.
		char ac[] = o.toCharArray();
		for (int i = 0; ac.length > i; i++) {
			ac[i] = (char) (ac[i] ^ ("a" + "k" + "Y" + "]" + "{").charAt(i % 5));
		}
		return new String(ac).intern();
	}
}

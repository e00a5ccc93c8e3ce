/*
 * Adapts an InputStream to IDataInputStream by passing each primitive read to a DataInputStream.
 * Strings are read back from a chunked format.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UlcDataInputStream implements IDataInputStream {

	private DataInputStream input;

	public UlcDataInputStream(InputStream input) {
		// An existing DataInputStream is reused so the stream is not wrapped twice.
		this.input = input instanceof DataInputStream ? (DataInputStream) input : new DataInputStream(input);
	}

	public boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	public byte readByte() throws IOException {
		return input.readByte();
	}

	public char readChar() throws IOException {
		return input.readChar();
	}

	public short readShort() throws IOException {
		return input.readShort();
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public long readLong() throws IOException {
		return input.readLong();
	}

	public float readFloat() throws IOException {
		return input.readFloat();
	}

	public double readDouble() throws IOException {
		return input.readDouble();
	}

	/**
	 * A string arrives as UTF chunks, each followed by a boolean that is true when another chunk
	 * follows. For example, "ab", true, "cd", false reads as "abcd".
	 */
	public String readUTF() throws IOException {
		StringBuffer sb = new StringBuffer();
		boolean cont = true;
		while (cont) {
			sb.append(input.readUTF());
			cont = input.readBoolean();
		}

		return sb.toString();
	}

	public void close() throws IOException {
		// Closing also closes the wrapped stream.
		input.close();
	}
	
}

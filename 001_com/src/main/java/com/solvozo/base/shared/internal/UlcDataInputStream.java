/*
 * Reads primitive values and strings for the IDataInputStream interface by delegating to a
 * DataInputStream over the given stream. Strings arrive as one or more modified-UTF chunks, each
 * followed by a boolean saying whether another chunk follows.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UlcDataInputStream implements IDataInputStream {
    private final DataInputStream delegate;

    public UlcDataInputStream(final InputStream delegatee) {
	AssertUtilities.assertNotNull(delegatee, "");

	// A stream that already is a DataInputStream is used as is rather than wrapped a second time.
	if (!(delegatee instanceof DataInputStream)) {
	    delegate = new DataInputStream(delegatee);
	} else {
	    delegate = (DataInputStream) delegatee;
	}
    }

    public InputStream getDelegatee() {
	return delegate;
    }

    public boolean readBoolean() throws IOException {
	return delegate.readBoolean();
    }

    public byte readByte() throws IOException {
	return delegate.readByte();
    }

    public char readChar() throws IOException {
	return delegate.readChar();
    }

    public short readShort() throws IOException {
	return delegate.readShort();
    }

    public int readInt() throws IOException {
	return delegate.readInt();
    }

    public long readLong() throws IOException {
	return delegate.readLong();
    }

    public float readFloat() throws IOException {
	return delegate.readFloat();
    }

    public double readDouble() throws IOException {
	return delegate.readDouble();
    }

    public String readUTF() throws IOException {
	// The first chunk is read unconditionally, so even an empty string takes one chunk plus a
	// false flag; for example, "ab", true, "cd", false yields "abcd".
	final StringBuilder b = new StringBuilder();
	boolean next = true;
	while (true) {
	    if (next) {
		b.append(delegate.readUTF());
	    } else {
		return b.toString();
	    }
	    next = delegate.readBoolean();
	}
    }


    public void close() throws IOException {
        delegate.close();
    }
}

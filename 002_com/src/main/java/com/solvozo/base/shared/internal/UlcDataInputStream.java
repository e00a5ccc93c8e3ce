package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Simplified <code>InputStream</code>, which provides methods for reading primitive values in a platform independent
 * way. This implementation is based on {@link DataInputStream}.
 */
public class UlcDataInputStream implements IDataInputStream {

    private static final String assertMessage = decode("");

    private final DataInputStream input;

    /**
     * Reverses the XOR obfuscation of a string constant.
     */
    private static String decode(String encoded) {
        int[] key = {30, 17, 10, 90, 111};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs a new instance of <code>UlcDataInputStream</code>, which takes <code>InputStream</code> as input.
     * 
     * @param stream <code>InputStream</code> to read from.
     */
    public UlcDataInputStream(InputStream stream) {
        AssertUtilities.assertNotNull(stream, assertMessage);
        if (!(stream instanceof DataInputStream)) {
            this.input = new DataInputStream(stream);
        } else {
            this.input = (DataInputStream) stream;
        }
    }

    @Override
    public InputStream getDelegatee() {
        return input;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return input.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return input.readChar();
    }

    @Override
    public short readShort() throws IOException {
        return input.readShort();
    }

    @Override
    public int readInt() throws IOException {
        return input.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return input.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return input.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return input.readDouble();
    }

    /**
     * Reads a string written in parts, each part followed by a flag telling whether another part follows.
     */
    @Override
    public String readUTF() throws IOException {
        final StringBuilder builder = new StringBuilder();
        boolean hasMoreParts = true;
        do {
            String part = input.readUTF();
            builder.append(part);
            hasMoreParts = input.readBoolean();
        } while (hasMoreParts);
        return builder.toString();
    }

    @Override
    public void close() throws IOException {
       input.close();
    }
}

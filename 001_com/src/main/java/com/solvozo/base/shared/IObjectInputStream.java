package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Reads primitive values and objects; objects are decoded by the stream coders of a {@link CoderRegistry}.
 */
public interface IObjectInputStream {

    int read() throws IOException;

    boolean readBoolean() throws IOException;

    byte readByte() throws IOException;

    char readChar() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    String readUTF() throws IOException;

    /**
     * Values must be read in the order and with the types they were written, objects included.
     */
    Object readObject() throws IOException;

    void close() throws IOException;
}

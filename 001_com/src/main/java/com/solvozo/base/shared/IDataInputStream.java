package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads primitive values and strings from an underlying stream in a platform independent way.
 */
public interface IDataInputStream {

    /**
     * Gives the underlying stream, e.g. to read raw bytes around the typed values.
     */
    InputStream getDelegatee();

    boolean readBoolean() throws IOException;

    byte readByte() throws IOException;

    char readChar() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    /**
     * Must match the format the peer's writeUTF uses.
     */
    String readUTF() throws IOException;

    void close() throws IOException;
}

/*
 * Declares the writing side of the protocol's data stream: primitive values and strings go into a
 * wrapped stream, which getDelegatee exposes, and instances come from an IDataStreamProvider.
 */
package com.solvozo.base.shared;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes primitive values and strings to an underlying stream in a platform independent way.
 */
public interface IDataOutputStream {

    OutputStream getDelegatee();

    void writeBoolean(boolean v) throws IOException;

    void writeByte(byte v) throws IOException;

    void writeChar(char v) throws IOException;

    void writeShort(short v) throws IOException;

    void writeInt(int v) throws IOException;

    void writeLong(long v) throws IOException;

    void writeFloat(float v) throws IOException;

    void writeDouble(double v) throws IOException;

    /**
     * UlcDataOutputStream writes strings in parts, so their length is not capped there.
     */
    void writeUTF(String str) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}

package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Writes primitive values and objects; objects are encoded by the stream coders of a {@link CoderRegistry}.
 */
public interface IObjectOutputStream {

    void write(int b) throws IOException;

    void writeBoolean(boolean v) throws IOException;

    void writeByte(byte v) throws IOException;

    void writeChar(char v) throws IOException;

    void writeShort(short v) throws IOException;

    void writeInt(int v) throws IOException;

    void writeLong(long v) throws IOException;

    void writeFloat(float v) throws IOException;

    void writeDouble(double v) throws IOException;

    void writeUTF(String str) throws IOException;

    /**
     * Encoded by a coder of the registry; the peer must call readObject at the same position in
     * the stream.
     */
    void writeObject(Object object) throws IOException;

    /**
     * Written values may stay buffered until flush.
     */
    void flush() throws IOException;

    void close() throws IOException;
}

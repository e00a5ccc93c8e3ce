package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The methods are directly forwarded to a DataInputStream, except for readUTF,
 * which reads a string stored in several chunks.
 */
public final class UlcDataInputStream implements IDataInputStream {

  private DataInputStream input;

  public UlcDataInputStream(InputStream input) {
    this.input = (input instanceof DataInputStream) ? (DataInputStream) input : new DataInputStream(input);
  }

  /**{@inheritDoc}*/
  public boolean readBoolean() throws IOException {
    return input.readBoolean();
  }

  /**{@inheritDoc}*/
  public byte readByte() throws IOException {
    return input.readByte();
  }

  /**{@inheritDoc}*/
  public char readChar() throws IOException {
    return input.readChar();
  }

  /**{@inheritDoc}*/
  public short readShort() throws IOException {
    return input.readShort();
  }

  /**{@inheritDoc}*/
  public int readInt() throws IOException {
    return input.readInt();
  }

  /**{@inheritDoc}*/
  public long readLong() throws IOException {
    return input.readLong();
  }

  /**{@inheritDoc}*/
  public float readFloat() throws IOException {
    return input.readFloat();
  }

  /**{@inheritDoc}*/
  public double readDouble() throws IOException {
    return input.readDouble();
  }

  /**
   * Reads UTF chunks, each followed by a flag telling whether another chunk
   * follows, and joins them.
   * 
   * @return the <tt>String</tt>
   */
  public String readUTF() throws IOException {
    final StringBuffer sb = new StringBuffer();
    boolean readMore = true;
    while (readMore) {
      sb.append(input.readUTF());
      readMore = input.readBoolean();
    }
    return sb.toString();
  }

  /**{@inheritDoc}*/
  public void close() throws IOException {
    input.close();
  }
}

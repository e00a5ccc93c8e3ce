/*
 * Adapts an InputStream to IDataInputStream by passing each primitive read to a DataInputStream,
 * big-endian as that class defines. It reuses the given stream when it already is a
 * DataInputStream and wraps it otherwise. Only readUTF differs: it rebuilds a string sent as one
 * or more modified UTF-8 chunks, each followed by a boolean saying whether another chunk follows.
 * Closing closes the underlying stream too.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UlcDataInputStream implements IDataInputStream {

    private DataInputStream dataStream;

    public UlcDataInputStream(InputStream inputStream) {
        DataInputStream dataStream;
        // Reusing a stream that already is a DataInputStream avoids stacking a second wrapper, and
        // that object is then shared with whoever passed it in.
        if(!(inputStream instanceof DataInputStream)) {
            dataStream = new DataInputStream(inputStream);
        } else {
            dataStream = (DataInputStream)inputStream;
        }
        
        this.dataStream = dataStream;
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readBoolean()
     */
    public boolean readBoolean() throws IOException {
        return dataStream.readBoolean();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readByte()
     */
    public byte readByte() throws IOException {
        return dataStream.readByte();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readChar()
     */
    public char readChar() throws IOException {
        return dataStream.readChar();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readShort()
     */
    public short readShort() throws IOException {
        return dataStream.readShort();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readInt()
     */
    public int readInt() throws IOException {
        return dataStream.readInt();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readLong()
     */
    public long readLong() throws IOException {
        return dataStream.readLong();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readFloat()
     */
    public float readFloat() throws IOException {
        return dataStream.readFloat();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readDouble()
     */
    public double readDouble() throws IOException {
        return dataStream.readDouble();
    }
    
    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#readUTF()
     */
    public String readUTF() throws IOException {
        // the string arrives in chunks, each followed by a flag telling whether another chunk follows
        StringBuffer sb = new StringBuffer();
        // Because b starts true, at least one chunk is always read; for example "ab" with flag
        // true, then "cd" with flag false, gives "abcd". Each chunk's encoded size is bounded by
        // readUTF's two-byte length prefix.
        boolean b = true;
        while(b){
            sb.append(dataStream.readUTF());
            b = dataStream.readBoolean();
        }
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IDataInputStream#close()
     */
    public void close() throws IOException {
        // Closing the DataInputStream also closes the stream it wraps.
        dataStream.close();
    }
}

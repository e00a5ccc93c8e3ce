package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.IDataOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Simplified <code>OutputStream</code>, which provides methods for writing primitive values in a platform independent
 * way, the counterpart of {@link UlcDataInputStream}. This implementation is based on {@link DataOutputStream}.
 */
public class UlcDataOutputStream implements IDataOutputStream {

    // a part of at most this many chars never exceeds the 65535 bytes DataOutputStream.writeUTF takes
    private static final int MAX_PART_LENGTH = 65535 / 3;

    private final DataOutputStream output;

    /**
     * Constructs a new instance of <code>UlcDataOutputStream</code>, which writes to the given
     * <code>OutputStream</code>.
     * 
     * @param stream <code>OutputStream</code> to write to.
     */
    public UlcDataOutputStream(OutputStream stream) {
        AssertUtilities.assertNotNull(stream, "");
        // An existing DataOutputStream is used as is, so that no second layer wraps it.
        if (!(stream instanceof DataOutputStream)) {
            this.output = new DataOutputStream(stream);
        } else {
            this.output = (DataOutputStream) stream;
        }
    }

    @Override
    public OutputStream getDelegatee() {
        return output;
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        output.writeBoolean(v);
    }

    @Override
    public void writeByte(byte v) throws IOException {
        output.writeByte(v);
    }

    @Override
    public void writeChar(char v) throws IOException {
        output.writeChar(v);
    }

    @Override
    public void writeShort(short v) throws IOException {
        output.writeShort(v);
    }

    @Override
    public void writeInt(int v) throws IOException {
        output.writeInt(v);
    }

    @Override
    public void writeLong(long v) throws IOException {
        output.writeLong(v);
    }

    @Override
    public void writeFloat(float v) throws IOException {
        output.writeFloat(v);
    }

    @Override
    public void writeDouble(double v) throws IOException {
        output.writeDouble(v);
    }

    /**
     * Writes a string in parts, each part followed by a flag telling whether another part follows, so that strings of
     * any length can be written.
     */
    @Override
    public void writeUTF(String str) throws IOException {
        // Example: 50000 chars go out as parts of 21845, 21845 and 8310 chars, with the flags
        // true, true, false. An empty string still writes one empty part and false, as the do loop
        // runs once.
        int start = 0;
        do {
            int end = Math.min(str.length(), start + MAX_PART_LENGTH);
            output.writeUTF(str.substring(start, end));
            start = end;
            // The flag follows each part, so a reader reads a part, then a boolean, until the
            // boolean is false.
            output.writeBoolean(start < str.length());
        } while (start < str.length());
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing the DataOutputStream closes the wrapped stream too.
        output.close();
    }
}

/*
 * Writes a Timestamp as its millisecond time followed by its nanos field, so precision below one
 * millisecond survives the round trip.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Serialization of instances of the class {@link Timestamp}.
 *
 */
public class TimestampCoder implements IStreamCoder<Timestamp> {
    private static final long serialVersionUID = 1L;

    public String getPeerClassName() {
        return Timestamp.class.getName();
    }

    public void writeObject(IObjectOutputStream aStream, Timestamp aValue) throws IOException {
        aStream.writeLong(aValue.getTime());
        aStream.writeInt(aValue.getNanos());
    }

    public Timestamp readObject(IObjectInputStream aStream) throws IOException {
        Timestamp result = new Timestamp(aStream.readLong());
        // setNanos replaces the fractional second set by the millisecond constructor; for example,
        // millis ending in .123 plus nanos 123456789 yields .123456789.
        result.setNanos(aStream.readInt());
        return result;
    }
}

/*
 * Sends a TimeZone by its ID string and resolves it on reading with TimeZone.getTimeZone.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Serializes and deserializes instances of the class {@link TimeZone}.
 *
 */
public class TimeZoneCoder implements IStreamCoder<TimeZone> {
    private static final long serialVersionUID = 1L;

    public String getPeerClassName() {
        return TimeZone.class.getName();
    }

    public void writeObject(IObjectOutputStream aStream, TimeZone aValue) throws IOException {
        aStream.writeObject(aValue.getID());
    }

    public TimeZone readObject(IObjectInputStream aStream) throws IOException {
        // TimeZone.getTimeZone returns GMT for an ID it cannot resolve, so an ID unknown on the
        // reading side gives GMT instead of an error.
        return TimeZone.getTimeZone((String) aStream.readObject());
    }
}

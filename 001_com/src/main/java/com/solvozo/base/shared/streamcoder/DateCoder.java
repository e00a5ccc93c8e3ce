/*
 * Encodes a Date as its epoch millisecond count through writeLong and rebuilds a new Date from the
 * long read back.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Date;

public class DateCoder implements IStreamCoder<Date> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Date.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Date object) throws IOException {
        // Only the millisecond count is written, negative for instants before the epoch, so a
        // subclass instance comes back as a plain Date.
        out.writeLong(object.getTime());
    }

    @Override
    public Date readObject(IObjectInputStream in) throws IOException {
        // A new Date is built on every read, so the result never shares identity with the written
        // object.
        return new Date(in.readLong());
    }
}

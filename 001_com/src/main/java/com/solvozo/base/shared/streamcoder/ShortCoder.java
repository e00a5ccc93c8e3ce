/*
 * Encodes a Short as a single short value on the object stream and reads it back the same way.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes and deserializes Short objects.
 *
 */
public class ShortCoder implements IStreamCoder<Short> {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Short.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream aStream, Short aValue) throws IOException {
        // aValue is auto-unboxed, so a null Short throws NullPointerException before anything is
        // written.
        aStream.writeShort(aValue);
    }

    @Override
    public Short readObject(IObjectInputStream aStream) throws IOException {
        return aStream.readShort();
    }

}

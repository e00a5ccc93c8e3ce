/*
 * Sends an Oid as its integer id only, and on reading obtains the Oid from Oid.getOid for that id
 * instead of constructing one.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

/**
 * Serializes and de-serializes {@link Oid} objects.
 *
 */
public class OidCoder implements IStreamCoder<Oid> {
    private static final long serialVersionUID = 1L;

    public String getPeerClassName() {
        return Oid.class.getName();
    }

    public void writeObject(IObjectOutputStream aStream, Oid aValue) throws IOException {
        // Only the id crosses the stream; whatever else the reader sees comes from Oid.getOid on
        // that side.
        aStream.writeInt(aValue.getId());
    }

    public Oid readObject(IObjectInputStream aStream) throws IOException {
        return Oid.getOid(aStream.readInt());
    }

}

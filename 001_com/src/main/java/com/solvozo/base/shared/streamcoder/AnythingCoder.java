/*
 * Encodes an Anything by writing the value from its toObject() through the stream's general
 * writeObject, and decodes it by wrapping whatever readObject returns in a new Anything.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Anything;

import java.io.IOException;

public class AnythingCoder implements IStreamCoder<Anything> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Anything.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Anything anything) throws IOException {
        // The wrapped value's own type decides how the stream encodes it; a null argument throws
        // NullPointerException before anything is written.
        out.writeObject(anything.toObject());
    }

    @Override
    public Anything readObject(IObjectInputStream in) throws IOException {
        return new Anything(in.readObject());
    }

}

/*
 * Converts an Anything to and from a stream by writing only the object it holds and, on reading,
 * wrapping the object read back in a new Anything.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Anything;

import java.io.IOException;

public class AnythingCoder implements IStreamCoder { 

    public String getPeerClassName() {
        return Anything.class.getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        out.writeObject(((Anything)object).toObject());
    }

    /**
     * Reads exactly one object, matching the single writeObject call made when encoding.
     */
    public Object readObject(IObjectInputStream in) throws IOException {
        return new Anything(in.readObject());
    }

}

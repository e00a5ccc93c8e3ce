/*
 * Encodes a Float as one primitive float through writeFloat and reads it back with readFloat,
 * boxing the result.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FloatCoder implements IStreamCoder<Float> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Float.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Float object) throws IOException {
        // floatValue unboxes, so a null argument throws NullPointerException before anything is
        // written.
        out.writeFloat(object.floatValue());
    }

    @Override
    public Float readObject(IObjectInputStream in) throws IOException {
        return in.readFloat();
    }

}

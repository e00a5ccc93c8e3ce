/*
 * Encodes a Double as one primitive double through writeDouble and reads it back with readDouble,
 * boxing the result.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class DoubleCoder implements IStreamCoder<Double> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Double.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Double object) throws IOException {
        // doubleValue unboxes, so a null argument throws NullPointerException before anything is
        // written.
        out.writeDouble(object.doubleValue());
    }

    @Override
    public Double readObject(IObjectInputStream in) throws IOException {
        return in.readDouble();
    }
}

/*
 * Encodes an AffineTransform as six doubles and rebuilds it from the same six values, read in the
 * same order.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class AffineTransformCoder implements IStreamCoder<AffineTransform> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName = "".intern();

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, AffineTransform t) throws IOException {
        // The order is m00, m10, m01, m11, m02, m12, which is the argument order of the six-double
        // AffineTransform constructor, so readObject can pass the values straight through.
        out.writeDouble(t.getScaleX());
        out.writeDouble(t.getShearY());
        out.writeDouble(t.getShearX());
        out.writeDouble(t.getScaleY());
        out.writeDouble(t.getTranslateX());
        out.writeDouble(t.getTranslateY());
    }

    @Override
    public AffineTransform readObject(IObjectInputStream in) throws IOException {
        // Java evaluates arguments left to right, so each readDouble lines up with the matching
        // write above.
        return new AffineTransform(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
    }

}

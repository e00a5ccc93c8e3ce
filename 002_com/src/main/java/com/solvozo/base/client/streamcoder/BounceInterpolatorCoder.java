/*
 * Decodes a BounceInterpolator from a single stream object holding its BouncingType. Encoding and
 * the peer-name lookup are not supported and throw UnsupportedOperationException.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;

public class BounceInterpolatorCoder implements IStreamCoder<BounceInterpolator> {

    private static final long serialVersionUID = 1L;

    private static final String unsupportedMessage = "".intern();

    @Override
    public String getPeerClassName() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public BounceInterpolator readObject(IObjectInputStream in) throws IOException {
        // The cast throws ClassCastException if the stream holds any other type. A null passes the
        // cast and reaches the constructor unchanged.
        return new BounceInterpolator((BouncingType) in.readObject());
    }

    @Override
    public void writeObject(IObjectOutputStream out, BounceInterpolator object) throws IOException {
        throw new UnsupportedOperationException(unsupportedMessage);
    }
}

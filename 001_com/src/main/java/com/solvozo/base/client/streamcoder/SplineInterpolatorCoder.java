/*
 * Reads a Timing Framework SplineInterpolator from four floats in the stream and passes them
 * straight to its constructor in the order they arrive. Writing is not supported: writeObject and
 * getPeerClassName both throw UnsupportedOperationException with one shared message, so this coder
 * works only as a decoder.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class SplineInterpolatorCoder implements IStreamCoder<SplineInterpolator> {

    private static final long serialVersionUID = 1L;

    /**
     * Built once, in the static initializer, and used as the message for both thrown exceptions.
     */
    private static final String unsupportedMessage;

    static {
        // Reverses the XOR obfuscation of the string literal.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedMessage = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        // Fails on every call, so this coder cannot report a peer class name to a registry that
        // asks for one.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public SplineInterpolator readObject(IObjectInputStream in) throws IOException {
        // The four reads are evaluated left to right and fill the constructor's first through
        // fourth parameters in that order.
        return new SplineInterpolator(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    @Override
    public void writeObject(IObjectOutputStream out, SplineInterpolator o) throws IOException {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

}

/*
 * Encodes an AffineTransform as six doubles and decodes it back, and reports a peer class name
 * that decode computes once when the class loads. The write order is scaleX, shearY, shearX,
 * scaleY, translateX, translateY. readObject reads them in that same order into the constructor,
 * so the two methods must change together.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.AffineTransform;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class AffineTransformCoder implements IStreamCoder<AffineTransform> {

    private static final long serialVersionUID = 1L;
    /**
     * Computed once at class load; getPeerClassName hands back this same interned instance on
     * every call.
     */
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters: index 7 gives 7 % 5 = 2 and mask 65, and
            // index 10 wraps to 0 and mask 6. XOR with the same mask undoes itself, so running
            // this loop twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream objectOutputStream, AffineTransform object) throws IOException {
        objectOutputStream.writeDouble(object.getScaleX());
        objectOutputStream.writeDouble(object.getShearY());
        objectOutputStream.writeDouble(object.getShearX());
        objectOutputStream.writeDouble(object.getScaleY());
        objectOutputStream.writeDouble(object.getTranslateX());
        objectOutputStream.writeDouble(object.getTranslateY());
    }

    @Override
    public AffineTransform readObject(IObjectInputStream objectInputStream) throws IOException {
        // Java evaluates arguments left to right, so the first double read, scaleX, becomes the
        // first constructor argument and the sixth becomes the last.
        AffineTransform object = new AffineTransform(objectInputStream.readDouble(), objectInputStream.readDouble(),
                objectInputStream.readDouble(), objectInputStream.readDouble(), objectInputStream.readDouble(),
                objectInputStream.readDouble());

        return object;
    }

}

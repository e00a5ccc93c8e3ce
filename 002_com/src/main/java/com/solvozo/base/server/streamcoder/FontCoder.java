/*
 * Encodes a Font as its name, style, point size and transform. On read it creates a font from the
 * first three values and then applies the transform through deriveFont. The name and the transform
 * travel as nested objects through the stream's generic writer, while style and size are written
 * inline as primitives.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.AffineTransform;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FontCoder implements IStreamCoder<Font> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 5 wraps back to mask 105, and the sequence repeats every five characters.
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 56;
                    break;
                default:
                    mask = 51;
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
    public void writeObject(IObjectOutputStream objectOutputStream, Font anObject) throws IOException {
        objectOutputStream.writeObject(anObject.getName());
        objectOutputStream.writeInt(anObject.getStyle());
        // The size is sent as a float from getSize2D, so a fractional size such as 10.5 survives
        // the round trip.
        objectOutputStream.writeFloat(anObject.getSize2D());
        objectOutputStream.writeObject(anObject.getAffineTransform());
    }

    @Override
    public Font readObject(IObjectInputStream objectInputStream) throws IOException {
        // Reads run left to right in write order: the name, the style int, the size float, and
        // last the transform handed to deriveFont. A stream value that is not a String or an
        // AffineTransform fails its cast.
        return new Font((String) objectInputStream.readObject(), objectInputStream.readInt(), objectInputStream.readFloat()).deriveFont((AffineTransform) objectInputStream.readObject());
    }

}

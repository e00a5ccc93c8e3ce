/*
 * Converts a RadialGradientPaint to and from the object streams one field at a time. It writes the
 * first point's x, y and colour, then the second point's x, y and colour, then the coordinate
 * scale as an int ordinal. readObject reads the values back in that same order. It relies on Java
 * evaluating constructor arguments left to right. The peer class name and the assertion messages
 * come from a string table that is filled once, when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

public class RadialGradientPaintCoder implements IStreamCoder<RadialGradientPaint> {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by position: 2 is returned as the peer class name, 3 is the message for the
     * input-stream assertion, 1 is the message for the output-stream assertion, and 0 is the
     * message for the null-paint assertion.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by index modulo five, so it repeats every five characters: indices
            // 0 and 5 share the first key, and index 4 takes the default branch. XOR with the same
            // key is its own inverse.
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return strings[2];
    }

    @Override
    public RadialGradientPaint readObject(IObjectInputStream in) throws IOException {
        assert in != null : strings[3];
        // The arguments are read left to right, so the stream must hold float, float, Color,
        // float, float, Color, int. If the object read is not a Color, the cast throws
        // ClassCastException. If the int is outside the range of GradientPaintScale.values(), the
        // array access throws ArrayIndexOutOfBoundsException.
        return new RadialGradientPaint(in.readFloat(), in.readFloat(), (Color)in.readObject(), in.readFloat(), in.readFloat(), (Color)in.readObject(), GradientPaintScale.values()[in.readInt()]);
    }

    @Override
    public void writeObject(IObjectOutputStream out, RadialGradientPaint o) throws IOException {
        // This assertion passes whenever DefaultClientCoderRegistryProvider.guardFlag is true,
        // whatever out is. Like the line below, it is evaluated only when assertions are enabled.
        assert DefaultClientCoderRegistryProvider.guardFlag || out != null : strings[1];
        assert o!=null: strings[0];
        out.writeFloat(o.getX1());
        out.writeFloat(o.getY1());
        out.writeObject(o.getColor1());
        out.writeFloat(o.getX2());
        out.writeFloat(o.getY2());
        out.writeObject(o.getColor2());
        // Storing the ordinal ties the stream format to the order in which GradientPaintScale
        // declares its constants. Reordering them changes how existing data is read.
        out.writeInt(o.getCoordinateScale().ordinal());
    }
}

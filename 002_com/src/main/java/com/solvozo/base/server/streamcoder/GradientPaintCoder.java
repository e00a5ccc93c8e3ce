/*
 * Encodes a GradientPaint as its two points, two colors, coordinate scale and cyclic flag. On read
 * it rebuilds the paint by passing the same values, read in the same order, to the GradientPaint
 * constructor. Colors go through the stream's object writer as nested values, and the scale is
 * sent as its enum ordinal.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.GradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class GradientPaintCoder implements IStreamCoder<GradientPaint> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 5 wraps back to mask 10, so every group of five characters uses the same
            // masks.
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 70;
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
    public void writeObject(IObjectOutputStream objectOutputStream, GradientPaint object) throws IOException {
        objectOutputStream.writeFloat(object.getX1());
        objectOutputStream.writeFloat(object.getY1());
        objectOutputStream.writeObject(object.getColor1());
        objectOutputStream.writeFloat(object.getX2());
        objectOutputStream.writeFloat(object.getY2());
        objectOutputStream.writeObject(object.getColor2());
        // The ordinal of GradientPaintScale is sent. Reordering or inserting constants in that
        // enum would change what existing values on the wire mean.
        objectOutputStream.writeInt(object.getCoordinateScale().ordinal());
        objectOutputStream.writeBoolean(object.isCyclic());
    }

    @Override
    public GradientPaint readObject(IObjectInputStream objectInputStream) throws IOException {
        // Argument evaluation is left to right, so the reads consume x1, y1, color1, x2, y2,
        // color2, scale and cyclic in the order writeObject sent them. The eight reads must stay
        // in step with the eight writes above.
        GradientPaint object = new GradientPaint(
            objectInputStream.readFloat(), 
            objectInputStream.readFloat(),
            (Color) objectInputStream.readObject(), 
            objectInputStream.readFloat(), 
            objectInputStream.readFloat(),
            (Color) objectInputStream.readObject(), 
            GradientPaintScale.values()[objectInputStream.readInt()], 
            objectInputStream.readBoolean()
        );
        return object;
    }

}

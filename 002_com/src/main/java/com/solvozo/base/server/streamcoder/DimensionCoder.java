/*
 * Encodes a Dimension as two ints, width then height, and rebuilds it from those two ints on read.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class DimensionCoder implements IStreamCoder<Dimension> {
    
    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Case 3 and the default both use 76, so positions 3 and 4 in each group of five share
            // a mask.
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 76;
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
    public void writeObject(IObjectOutputStream objectOutputStream, Dimension anObject) throws IOException {
        // Width goes first, and readObject depends on this order.
        objectOutputStream.writeInt(anObject.getWidth());
        objectOutputStream.writeInt(anObject.getHeight());
    }

    @Override
    public Dimension readObject(IObjectInputStream objectInputStream) throws IOException {
        // Arguments are evaluated left to right, so the first int read becomes the first
        // constructor argument. Writing 640 then 480 rebuilds a Dimension from 640 and 480 in that
        // order.
        return new Dimension(objectInputStream.readInt(), objectInputStream.readInt());
    }

}

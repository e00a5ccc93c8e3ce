/*
 * Encodes a java.awt.Rectangle as four ints in the order x, y, width, height, and rebuilds it by
 * reading the same four ints. The peer class name is computed once, when the class loads, and
 * returned unchanged on every call.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleCoder implements IStreamCoder<Rectangle> {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in the static initializer below. Every getPeerClassName call returns this same
     * interned instance.
     */
    private static final String peerClassName;

    static {
        // Reverses the XOR obfuscation of the string literal.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        peerClassName = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Rectangle o) throws IOException {
        // o is used without a null check, so a null rectangle throws NullPointerException before
        // anything is written.
        out.writeInt(o.x);
        out.writeInt(o.y);
        out.writeInt(o.width);
        out.writeInt(o.height);
    }

    @Override
    public Rectangle readObject(IObjectInputStream in) throws IOException {
        // Java evaluates the four readInt calls left to right, which matches the write order: x,
        // y, width, height.
        return new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }
}

/*
 * Encodes an AWT Point as two ints, x then y, and rebuilds a new Point from them in the same
 * order. The registry provider in this package registers it for Point.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Point;
import java.io.IOException;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class PointCoder implements IStreamCoder<Point> {

    private static final long serialVersionUID = 1L;
    /**
     * Set once at class load from an XOR-decoded, interned string and never reassigned.
     */
    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 57;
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
    public void writeObject(IObjectOutputStream ous, Point o) throws IOException {
        // Only the integer coordinates are written, since Point stores ints; there is no null
        // check, so o must be non-null.
        ous.writeInt(o.x);
        ous.writeInt(o.y);
    }
    
    @Override
    public Point readObject(IObjectInputStream ois) throws IOException {
        // By Java's left-to-right argument evaluation, the first int read becomes x and the second
        // y. Writing (3, -7) reads back as Point(3, -7).
        return new Point(ois.readInt(), ois.readInt());
    }
}

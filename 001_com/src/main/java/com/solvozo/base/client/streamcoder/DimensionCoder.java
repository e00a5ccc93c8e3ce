/*
 * Writes an AWT Dimension as two ints, width then height, and reads them back in the same order
 * into a new Dimension. The registry provider in this package registers it for Dimension, and it
 * reports a peer class name decoded once at class load.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Dimension;
import java.io.IOException;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class DimensionCoder implements IStreamCoder<Dimension> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Decoded at class load with a per-index key that cycles every five characters, then interned;
     * getPeerClassName returns it unchanged.
     */
    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 17;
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
    public void writeObject(IObjectOutputStream ous, Dimension o) throws IOException {
        ous.writeInt(o.width);
        ous.writeInt(o.height);
    }
    
    @Override
    public Dimension readObject(IObjectInputStream ois) throws IOException {
        // Java evaluates constructor arguments left to right, so the first int read becomes width
        // and the second becomes height, matching writeObject. For example, writing 640 and 480
        // reads back as Dimension(640, 480).
        return new Dimension(ois.readInt(), ois.readInt());
    }
}

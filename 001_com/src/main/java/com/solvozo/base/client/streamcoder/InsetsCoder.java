/*
 * Writes AWT Insets as four ints in top, left, bottom, right order and reads them back in that
 * order into a new Insets. That order matches the Insets(top, left, bottom, right) constructor,
 * which lets readObject pass the reads straight through.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Insets;
import java.io.IOException;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class InsetsCoder implements IStreamCoder<Insets> {

    private static final long serialVersionUID = 1L;
    /**
     * Decoded at class load by XORing each char with the key selected by its position modulo 5,
     * then interned for getPeerClassName.
     */
    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 76;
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
    public void writeObject(IObjectOutputStream ous, Insets o) throws IOException {
        // This sequence must stay in step with readObject; swapping left and bottom here without
        // changing the reader would mix up the insets.
        ous.writeInt(o.top);
        ous.writeInt(o.left);
        ous.writeInt(o.bottom);
        ous.writeInt(o.right);
    }
    
    @Override
    public Insets readObject(IObjectInputStream ois) throws IOException {
        // Reads evaluate left to right into top, left, bottom, right. For example, a stream of 5,
        // 10, 15, 20 yields top 5, left 10, bottom 15, right 20.
        return new Insets(ois.readInt(), ois.readInt(), ois.readInt(), ois.readInt());
    }
}

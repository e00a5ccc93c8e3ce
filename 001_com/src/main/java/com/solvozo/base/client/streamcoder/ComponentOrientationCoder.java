/*
 * Encodes an AWT ComponentOrientation as two booleans and rebuilds it from them; the registry
 * provider in this package registers it for that type. writeObject emits a left-to-right flag and
 * then a right-to-left flag. readObject consumes both in the same order and maps the pair back to
 * LEFT_TO_RIGHT, RIGHT_TO_LEFT or UNKNOWN. The mapping depends on the provider's static
 * legacyFormat flag, which is read on every call.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.ComponentOrientation;
import java.io.IOException;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class ComponentOrientationCoder implements IStreamCoder<ComponentOrientation> {

    private static final long serialVersionUID = 1L;

    /**
     * Name returned by getPeerClassName. It is decoded once at class load: each character is XORed
     * with the key picked by its index modulo 5, and the result is interned.
     */
    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 80;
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
    public void writeObject(IObjectOutputStream ous, ComponentOrientation o) throws IOException {
        // Identity comparison works because the orientations are shared constants, so UNKNOWN
        // writes false, false.
        ous.writeBoolean(o == ComponentOrientation.LEFT_TO_RIGHT);
        ous.writeBoolean(o == ComponentOrientation.RIGHT_TO_LEFT);
    }

    @Override
    public ComponentOrientation readObject(IObjectInputStream ois) throws IOException {
        // Both booleans are always read, even when the first alone decides the result, so the
        // stream stays aligned for whatever follows.
        boolean leftToRight = ois.readBoolean();
        boolean rightToLeft = ois.readBoolean();
        boolean flag = leftToRight;
        // In the non-legacy path a true first flag wins: (true, false) gives LEFT_TO_RIGHT,
        // (false, true) gives RIGHT_TO_LEFT and (false, false) gives UNKNOWN. With legacyFormat
        // set, only the first flag is consulted by the check below.
        if (!DefaultClientCoderRegistryProvider.legacyFormat) {
            if (flag) {
                return ComponentOrientation.LEFT_TO_RIGHT;
            }
            flag = rightToLeft;
        }
        if (flag) {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        return ComponentOrientation.UNKNOWN;
    }
}

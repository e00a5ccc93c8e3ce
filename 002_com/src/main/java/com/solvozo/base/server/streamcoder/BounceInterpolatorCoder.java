/*
 * Sends a BounceInterpolator to the peer as nothing but its bouncing type, written through the
 * stream's generic object writer. Decoding on this side always throws. Both the peer class name
 * and the refusal message are computed by decode when the class loads.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.server.animation.BounceInterpolator;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class BounceInterpolatorCoder implements IStreamCoder<BounceInterpolator> {

    private static final long serialVersionUID = 1L;
    private static final String readUnsupportedMessage = decode("");
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Same five-step repeating XOR as the other coders, with its own masks: index 4 uses
            // 52 and index 5 wraps back to 31.
            switch (i % 5) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 52;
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
    public BounceInterpolator readObject(IObjectInputStream objectInputStream) throws IOException {
        // Reading is one-way, so a stream that reaches this coder for decoding fails here at
        // runtime instead of producing an object.
        throw new UnsupportedOperationException(readUnsupportedMessage);
    }

    @Override
    public void writeObject(IObjectOutputStream objectOutputStream, BounceInterpolator object) throws IOException {
        // Only the bouncing type crosses the wire. A null object throws before anything is
        // written.
        objectOutputStream.writeObject(object.getBouncingType());
    }

}

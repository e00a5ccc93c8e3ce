/*
 * Sends a ComponentOrientation as two booleans, one for each known direction, and maps them back
 * on read. The read result also depends on the static DefaultServerCoderRegistryProvider.mirrored
 * flag, which ClientInfoCoder may toggle, so the same bytes can decode differently depending on
 * shared state.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ComponentOrientationCoder implements IStreamCoder<ComponentOrientation> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 4 uses 87 and index 5 wraps back to 4.
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 87;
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
    public void writeObject(IObjectOutputStream objectOutputStream, ComponentOrientation object) throws IOException {
        // For UNKNOWN both booleans are false, and for each of the two known values exactly one is
        // true.
        objectOutputStream.writeBoolean(object == ComponentOrientation.LEFT_TO_RIGHT);
        objectOutputStream.writeBoolean(object == ComponentOrientation.RIGHT_TO_LEFT);
    }

    @Override
    public ComponentOrientation readObject(IObjectInputStream objectInputStream) throws IOException {
        // Both booleans are consumed before any branch, so the stream advances by two values
        // whichever result is returned.
        boolean leftToRight = objectInputStream.readBoolean();
        boolean rightToLeft = objectInputStream.readBoolean();
        boolean flag = leftToRight;
        // With mirrored false: true,false gives LEFT_TO_RIGHT, false,true gives RIGHT_TO_LEFT, and
        // false,false gives UNKNOWN. With mirrored true this block is skipped and flag still holds
        // leftToRight, so true,false gives RIGHT_TO_LEFT and false,true gives UNKNOWN.
        if (!DefaultServerCoderRegistryProvider.mirrored) {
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

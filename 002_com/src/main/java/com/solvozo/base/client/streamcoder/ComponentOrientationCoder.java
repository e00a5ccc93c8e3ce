/*
 * Encodes a ComponentOrientation as two booleans, left-to-right then right-to-left. Decoding
 * depends on DefaultClientCoderRegistryProvider.registryFlag.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.ComponentOrientation;
import java.io.IOException;

public class ComponentOrientationCoder implements IStreamCoder<ComponentOrientation> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName = "".intern();

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, ComponentOrientation orientation) throws IOException {
        // Any orientation other than these two constants, such as UNKNOWN, writes false, false.
        out.writeBoolean(orientation == ComponentOrientation.LEFT_TO_RIGHT);
        out.writeBoolean(orientation == ComponentOrientation.RIGHT_TO_LEFT);
    }

    @Override
    public ComponentOrientation readObject(IObjectInputStream in) throws IOException {
        boolean as1 = in.readBoolean();
        boolean as2 = in.readBoolean();
        boolean current = as1;
        // With the flag clear, a true first boolean yields LEFT_TO_RIGHT and the second boolean
        // decides RIGHT_TO_LEFT. With the flag set, the first boolean alone chooses between
        // RIGHT_TO_LEFT and UNKNOWN, so the pair (true, false) reads back as RIGHT_TO_LEFT.
        if (!DefaultClientCoderRegistryProvider.registryFlag) {
            if (current) {
                return ComponentOrientation.LEFT_TO_RIGHT;
            }
            current = as2;
        }
        if (current) {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        return ComponentOrientation.UNKNOWN;
    }

}

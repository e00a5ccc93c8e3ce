/*
 * Provides a coder for ComponentPaint that carries no data. Writing sends nothing and reading
 * returns null, so only the peer class name, decoded at class load, is exchanged for this type.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.server.ComponentPaint;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ComponentPaintCoder implements IStreamCoder<ComponentPaint> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask sequence 74, 9, 127, 86, 36 repeats every five characters.
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 36;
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

    /**
     * Nothing is written, so the peer must not read any fields for this type from the stream.
     */
    @Override
    public void writeObject(IObjectOutputStream objectOutputStream, ComponentPaint anObject) throws IOException {
    }

    /**
     * Consumes nothing from the stream and returns null, so callers never get a ComponentPaint
     * instance from this coder.
     */
    @Override
    public ComponentPaint readObject(IObjectInputStream objectInputStream) throws IOException {
        return null;
    }

}

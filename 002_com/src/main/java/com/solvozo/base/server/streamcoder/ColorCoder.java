/*
 * Packs a Color into one int on write and unpacks it on read, for a peer whose class name decode
 * computes at class load.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ColorCoder implements IStreamCoder<Color> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 5 wraps back to mask 6, and each later group of five characters reuses the
            // same masks.
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 105;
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
    public void writeObject(IObjectOutputStream objectOutputStream, Color object) throws IOException {
        // The top byte holds transparency rather than alpha, so alpha 255 is stored as 0 and alpha
        // 0 as 255.
        int transparency = 255 - object.getAlpha();
        // For example, red 255, green 128, blue 0 and alpha 255 pack to 0x00FF8000. Each channel
        // is expected in 0..255, because a larger value would spill into the next byte.
        int packed = (transparency << 24) | (object.getRed() << 16) | (object.getGreen() << 8) | object.getBlue();
        objectOutputStream.writeInt(packed);
    }

    @Override
    public Color readObject(IObjectInputStream objectInputStream) throws IOException {
        int v = objectInputStream.readInt();

        // Unpacking reverses the layout: 0x00FF8000 gives red 255, green 128, blue 0 and alpha 255
        // - 0 = 255. The & 0xff drops the sign bits that >> shifts in when transparency is above
        // 127.
        return new Color(((v >> 16) & 0xff), ((v >> 8) & 0xff), (v & 0xff), 255 - (((v >> 24) & 0xff)));
    }

}

/*
 * Packs a Color into a single int with red, green and blue in the low three bytes and the inverted
 * alpha in the top byte, and unpacks it in the same layout. Because of the inversion, a fully
 * opaque color has a zero top byte.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

public class ColorCoder implements IStreamCoder<Color>
{
    private static final long serialVersionUID = 1L;
    private static final String PEER_CLASS_NAME = decode("");

    // The peer class name is stored XOR-encoded.
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its index modulo 5, cycling through five
        // keys, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName()
    {
        return PEER_CLASS_NAME;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Color color) throws IOException
    {
        // The alpha value (0..255) is written inverted (255 - alpha) in the top byte.
        int value = 255 - color.getAlpha();
        // Alpha 0 gives 255 << 24 = 0xFF000000, a negative int; readObject masks each byte, so the
        // sign does not matter.
        value <<= 24;
        value |= color.getRed() << 16;
        value |= color.getGreen() << 8;
        value |= color.getBlue();
        out.writeInt(value);
    }

    @Override
    public Color readObject(IObjectInputStream in) throws IOException
    {
        int value = in.readInt();
        // Arithmetic shifts copy the sign bit, so each byte is masked with 0xff. Example:
        // 0x80102030 gives red 0x10, green 0x20, blue 0x30 and top byte 128, so alpha is 255 - 128
        // = 127.
        return new Color((value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff, 255 - ((value >> 24) & 0xff));
    }
}

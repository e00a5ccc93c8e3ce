/*
 * Packs a Color into one int, with alpha stored inverted, and unpacks it again.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

public class ColorCoder implements IStreamCoder<Color> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName = "".intern();

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Color color) throws IOException {
        // Alpha is stored as 255 minus alpha in the top byte, so an opaque colour gets 0 there.
        // For example, opaque red packs to 0x00FF0000, and blue with alpha 128 packs to
        // 0x7F0000FF.
        int packedColor = (255 - color.getAlpha()) << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
        out.writeInt(packedColor);
    }

    @Override
    public Color readObject(IObjectInputStream in) throws IOException {
        int packedColor = in.readInt();
        // The & 0xff after >> 24 removes sign extension. A fully transparent colour stores 0xFF,
        // reads back as 255, and yields alpha 0.
        return new Color(packedColor >> 16 & 0xff, packedColor >> 8 & 0xff, packedColor & 0xff, 255 - (packedColor >> 24 & 0xff));
    }

}

/*
 * Serializes a Font as name, style bits, float size and transform, and rebuilds it through a
 * TextAttribute map rather than the name-style-size constructor. readObject creates an empty map
 * and lets readFontAttributes fill it, reading fields in the order writeObject used. It then hands
 * the map to Font(Map). readFontAttributes is protected, so a subclass can add attributes or reuse
 * the decoding. How style and transform are mapped depends on the provider's legacyFormat flag.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class FontCoder implements IStreamCoder<Font> {

    private static final long serialVersionUID = 1L;

    /**
     * Decoded once at class load by XOR with a key chosen by character index modulo 5, then
     * interned.
     */
    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 112;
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
    public void writeObject(IObjectOutputStream ous, Font f) throws IOException {
        ous.writeObject(f.getName());
        ous.writeInt(f.getStyle());
        // getSize2D keeps fractional point sizes such as 10.5, which getSize would truncate to 10.
        ous.writeFloat(f.getSize2D());
        // The transform is always written, identity included; the reader decides whether to apply
        // it.
        ous.writeObject(f.getTransform());
    }
    
    @Override
    public Font readObject(IObjectInputStream ois) throws IOException {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        readFontAttributes(ois, attributes);
        return new Font(attributes);
    }

    protected void readFontAttributes(IObjectInputStream ois, Map<TextAttribute, Object> attributes) throws IOException {
        // The flag is read once per call, so every branch below uses the same mode.
        boolean legacy = DefaultClientCoderRegistryProvider.legacyFormat;
        String name = (String) ois.readObject();
        int style = ois.readInt();
        float fontSize = ois.readFloat();
        AffineTransform affineTransform = (AffineTransform) ois.readObject();
        attributes.put(TextAttribute.FAMILY, name);
        attributes.put(TextAttribute.SIZE, Float.valueOf(fontSize));
        // In the non-legacy path, style 3 (BOLD and ITALIC) yields WEIGHT_BOLD from bit 1 and
        // POSTURE_OBLIQUE from bit 2. Style 0 adds neither and leaves the Font defaults.
        int styleBit = style & Font.BOLD;
        if (!legacy) {
        	if (styleBit != 0) {
        		attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        	}
        	styleBit = style & Font.ITALIC;
        }
        if (styleBit != 0) {
        	attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }
        // A null transform leaves TRANSFORM unset, so Font(Map) falls back to its identity
        // default; legacy mode never sets it.
        if (!legacy && affineTransform != null) {
        	attributes.put(TextAttribute.TRANSFORM, affineTransform);
        }
    }
}

/*
 * Writes a Font as its name, its style bits, its float size and its transform, and reads those
 * four values back into a TextAttribute map that feeds the Font(Map) constructor. The reading side
 * depends on the static RectangleCoder.legacyFontMode flag, which changes how style bits map to
 * weight and posture and whether the transform is kept. Because the flag is global, any change to
 * it affects every later font read.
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

public class FontCoder implements IStreamCoder {

    private static String peerClassName;
    static {
        // decodes the peer class name with a repeating five-character XOR key
        char[] charArray = "".toCharArray(); //$NON-NLS-1$
        int length = charArray.length;
        char[] charArray2 = charArray;
        for ( int i = 0; length > i; i = i + 1 ) {
            char c = charArray2[i];
            char c2;
            switch ( i % 5 ) {
            case 0:
                c2 = '9';
                break;
            case 1:
                c2 = '\'';
                break;
            case 2:
                c2 = 'w';
                break;
            case 3:
                c2 = '_';
                break;
            default:
                c2 = 'o';
                break;
            }
            charArray2[i] = (char)(c ^ c2);
        }
        String string = new String(charArray2).intern();
        length = charArray2.length;
        peerClassName=string;
    }

	public String getPeerClassName() {
		return peerClassName;
	}

	public void writeObject(IObjectOutputStream outputStream, Object object) throws IOException {
		Font font = (Font) object;

		// This field order must match readFontAttributes. The name and the transform go through
		// the stream's generic object encoding, while style and size are primitives.
		outputStream.writeObject(font.getName());
		outputStream.writeInt(font.getStyle());
		outputStream.writeFloat(font.getSize2D());
		outputStream.writeObject(font.getTransform());
	}

	public Object readObject(IObjectInputStream inputStream) throws IOException {
		// The map filled by readFontAttributes is the only input to the Font constructor. That
		// method is protected, so a subclass can change the mapping.
		Map attributes = new HashMap();
		readFontAttributes(inputStream, attributes);
		return new Font(attributes);
	}
	
	protected void readFontAttributes(IObjectInputStream inputStream, Map map) throws IOException {
		// The flag is read once, so the whole font is decoded under a single mode.
		boolean legacyFontMode = RectangleCoder.legacyFontMode;
		String fontFamily = (String)inputStream.readObject();
		int fontStyle = inputStream.readInt();
		float fontSize = inputStream.readFloat();
		AffineTransform affineTransform = (AffineTransform)inputStream.readObject();
		
		map.put(TextAttribute.FAMILY, fontFamily);
		// Keeping the size as a float preserves fractional sizes such as 10.5.
		map.put(TextAttribute.SIZE, new Float(fontSize));
		// in legacy mode the bold bit selects the oblique posture
		int styleBit = fontStyle & Font.BOLD;
		// Example with style BOLD|ITALIC (3): in normal mode, 3&1 adds WEIGHT_BOLD and 3&2 adds
		// oblique posture. In legacy mode, only 3&1 is tested, which gives oblique with no bold
		// weight, while ITALIC alone (2) gives a plain font.
		if (!legacyFontMode) {
			if (styleBit != 0) {
				map.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
			}
			styleBit = fontStyle & Font.ITALIC;
		}
		if (styleBit != 0) {
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
		// In legacy mode the transform is dropped even when it is present. A null transform
		// likewise leaves the attribute unset, so the Font keeps its default.
		if (!legacyFontMode && affineTransform != null) {			
			map.put(TextAttribute.TRANSFORM, affineTransform);
		}
			
	}
}

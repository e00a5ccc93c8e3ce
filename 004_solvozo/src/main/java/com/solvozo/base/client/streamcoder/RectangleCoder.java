/*
 * Converts java.awt.Rectangle to and from a stream as four ints: x, y, width, then height. The
 * class also holds the static legacyFontMode flag that FontCoder consults whenever it decodes a
 * font. getPeerClassName returns a name fixed once at class initialization.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleCoder implements IStreamCoder {
	
	/**
	 * False by default. When set, FontCoder.readFontAttributes reads the bold bit as oblique
	 * posture, adds no bold weight and ignores the transform. The field is a mutable static with
	 * no synchronization, so it applies JVM-wide to every font read that follows.
	 */
	public static boolean legacyFontMode = false;
	
	/**
	 * Assigned once in the static initializer and shared by every instance.
	 */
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
		        c2 = 'Z';
		        break;
		    case 1:
		        c2 = '\u0019';
		        break;
		    case 2:
		        c2 = 'r';
		        break;
		    case 3:
		        c2 = 'W';
		        break;
		    default:
		        c2 = ';';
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

    public void writeObject( IObjectOutputStream outputStream, Object object ) throws IOException {
        Rectangle rectangle = (Rectangle)object;
        outputStream.writeInt( rectangle.x );
        outputStream.writeInt( rectangle.y );
        outputStream.writeInt( rectangle.width );
        outputStream.writeInt( rectangle.height );
    }

    /**
     * The reads follow the order used by writeObject. For example, the ints 10, 20, 300, 200 give
     * a 300x200 rectangle at (10, 20).
     */
    public Object readObject( IObjectInputStream inputStream ) throws IOException {
        int x = inputStream.readInt();
        int y = inputStream.readInt();
        int width = inputStream.readInt();
        int height = inputStream.readInt();
        return new Rectangle( x, y, width, height );
    }
}

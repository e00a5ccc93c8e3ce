/*
 * Converts java.awt.Dimension values to and from a stream as two ints, width first and then
 * height, through the IStreamCoder contract. readObject must consume the fields in exactly the
 * order writeObject emits them. The name returned by getPeerClassName is fixed once, when the
 * class is initialized.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Dimension;
import java.io.IOException;

public class DimensionCoder implements IStreamCoder {
    /**
     * Assigned once in the static initializer and shared by every instance; getPeerClassName
     * returns it unchanged.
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
                c2 = 'z';
                break;
            case 1:
                c2 = '&';
                break;
            case 2:
                c2 = 'B';
                break;
            case 3:
                c2 = 'P';
                break;
            default:
                c2 = 2;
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
        // A non-Dimension argument throws ClassCastException here, and a null argument fails on
        // the field access.
        Dimension dimension = (Dimension)object;
        outputStream.writeInt( dimension.width );
        outputStream.writeInt( dimension.height );
    }

    /**
     * Each call builds a new Dimension with no range check, so negative values pass through; for
     * example, the ints 640 then 480 give Dimension(640, 480).
     */
    public Object readObject( IObjectInputStream inputStream ) throws IOException {
        int width = inputStream.readInt();
        int height = inputStream.readInt();
        return new Dimension( width, height );
    }
}

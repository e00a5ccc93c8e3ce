/*
 * Converts java.awt.Insets to and from a stream as four ints in the order top, left, bottom,
 * right. readObject reads them straight into the constructor arguments. Reading must mirror the
 * write order exactly, or the margins come back swapped.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Insets;
import java.io.IOException;

public class InsetsCoder implements IStreamCoder {
    /**
     * Assigned once during class initialization and shared by all instances.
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
                c2 = 'j';
                break;
            case 1:
                c2 = 'Y';
                break;
            case 2:
                c2 = '9';
                break;
            case 3:
                c2 = 'Y';
                break;
            default:
                c2 = 'W';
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
        // A non-Insets argument throws ClassCastException here, and a null argument fails when its
        // fields are read.
        Insets insets = (Insets)object;
        outputStream.writeInt( insets.top );
        outputStream.writeInt( insets.left );
        outputStream.writeInt( insets.bottom );
        outputStream.writeInt( insets.right );
    }

    public Object readObject( IObjectInputStream inputStream ) throws IOException {
        // Java evaluates arguments left to right, so the reads land as top, left, bottom, right,
        // matching writeObject. For example, the ints 1, 2, 3, 4 give top 1, left 2, bottom 3,
        // right 4.
        return new Insets( inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), inputStream.readInt() );
    }
}

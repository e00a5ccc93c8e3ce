package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Point;
import java.io.IOException;

public class PointCoder implements IStreamCoder {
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
                c2 = ' ';
                break;
            case 1:
                c2 = 'a';
                break;
            case 2:
                c2 = '\u0006';
                break;
            case 3:
                c2 = '?';
                break;
            default:
                c2 = '8';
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
        Point point = (Point)object;
        outputStream.writeInt( point.x );
        outputStream.writeInt( point.y );
    }

    public Object readObject( IObjectInputStream inputStream ) throws IOException {
        int width = inputStream.readInt();
        int height = inputStream.readInt();
        return new Point( width, height );
    }
}

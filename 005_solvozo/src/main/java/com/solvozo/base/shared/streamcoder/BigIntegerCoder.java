/*
 * Serializes BigInteger values as their two's-complement big-endian byte array and rebuilds them
 * with the byte-array constructor. For example, 255 is written as the two bytes 0x00 0xFF, with
 * the leading zero keeping it positive, and -1 as the single byte 0xFF. The handled class name is
 * decoded at class initialization. The class is loaded lazily into a shared static cache.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigInteger;

// Stream coder for BigInteger values
public class BigIntegerCoder implements IStreamCoder {

    public String getPeerClassName() {
        return peerClass().getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
         // toByteArray returns the fewest bytes that still carry the sign bit, and
         // BigInteger(byte[]) reverses exactly that encoding.
         out.writeObject (((BigInteger)object).toByteArray ());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // An empty array makes the constructor throw NumberFormatException, and a non-byte[] value
        // fails with ClassCastException.
        return new BigInteger((byte[])in.readObject());
    }

    static Class peerClass;
    // XOR-decodes an encoded string with a five-character key
    private static String decode (String x) {
        char[] chars = x.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 6; break;
                case 2: key = 112; break;
                case 3: key = 78; break;
                default: key = 8; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    private static String encodedClassName = decode("").intern();
    private static Class peerClass () {
    Class result = peerClass;
        // With reflectionDisabled set, loading is skipped and whatever is cached, possibly null,
        // is returned.
        if (!CoderConfiguration.reflectionDisabled) {
               if ( result == null) {
                   result = loadClass(encodedClassName);
                   peerClass = result;
               } else {
                   result = peerClass;
               }
           }
        return result;
    }

   static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException becomes the cause of the thrown NoClassDefFoundError.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}

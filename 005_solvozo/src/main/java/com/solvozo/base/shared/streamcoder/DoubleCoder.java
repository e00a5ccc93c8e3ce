/*
 * Serializes Double values as one stream double and wraps the value read back in a new Double. The
 * Double argument is cast, so any other Number type fails with ClassCastException.
 * getPeerClassName resolves the handled class lazily from a name decoded at class initialization.
 * It caches that class in a static field shared by all instances.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

// Stream coder for Double values
public class DoubleCoder implements IStreamCoder {

    public String getPeerClassName() {
        return peerClass().getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
         out.writeDouble (((java.lang.Double)object));
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // A new Double is allocated per read, so decoded values are equal by equals but not by
        // identity.
        return new java.lang.Double(in.readDouble());
    }

    static Class peerClass;
    // XOR-decodes an encoded string with a five-character key
    private static String decode (String x) {
        char[] chars = x.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key choice cycles with period five; index 10 gives 10 % 5 = 0 and uses 127.
            switch (i % 5) {
                case 0: key = 127; break;
                case 1: key = 43; break;
                case 2: key = 107; break;
                case 3: key = 54; break;
                default: key = 48; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    private static String encodedClassName = decode("").intern();
    private static Class peerClass () {
    Class result = peerClass;
        // While reflectionDisabled is set, no class is loaded and the cached field is returned as
        // it is.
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
            // The missing class is reported as NoClassDefFoundError, with the
            // ClassNotFoundException kept as its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}

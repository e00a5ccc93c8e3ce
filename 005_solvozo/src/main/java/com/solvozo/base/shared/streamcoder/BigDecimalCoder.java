/*
 * Serializes BigDecimal values as their toString text and rebuilds them with the String
 * constructor on reading. This round trip keeps the scale: for example, 1.50 is written as "1.50"
 * and read back with scale 2. The peer class is resolved lazily from a name decoded at class
 * initialization. It is cached in a static field shared by all instances.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;

// Stream coder for BigDecimal values
public class BigDecimalCoder implements IStreamCoder {

    public String getPeerClassName() {
        return peerClass().getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
         // toString may use exponent notation, such as 1E+3, which the BigDecimal String
         // constructor also accepts.
         out.writeObject (((BigDecimal)object).toString ());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // A stream value that is not a String fails with ClassCastException, and malformed text
        // fails with NumberFormatException.
        return new BigDecimal((java.lang.String)in.readObject());
    }

    static Class peerClass;
    // XOR-decodes an encoded string with a five-character key
    private static String decode (String x) {
        char[] chars = x.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 5 wraps back to case 0 and uses 49.
            switch (i % 5) {
                case 0: key = 49; break;
                case 1: key = 12; break;
                case 2: key = 89; break;
                case 3: key = 44; break;
                default: key = 77; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    private static String encodedClassName = decode("").intern();
    private static Class peerClass () {
    Class result = peerClass;
        if (!CoderConfiguration.reflectionDisabled) {
               // The first call loads and stores the class; later calls take the cached field
               // without loading again.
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
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}

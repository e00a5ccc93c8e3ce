/*
 * Serializes Anything wrappers through the object streams. Writing sends the value returned by
 * toObject in place of the wrapper, and reading wraps whatever object the stream yields in a new
 * Anything. getPeerClassName loads the handled class by a name decoded once at class
 * initialization. It caches that Class in a static field that every instance of this coder shares.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Anything;

import java.io.IOException;

// Stream coder for Anything values
public class AnythingCoder implements IStreamCoder {

    public String getPeerClassName() {
        return peerClass().getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
         // A non-Anything argument fails here with ClassCastException; the written payload is the
         // unwrapped value, so the reader must receive that same value to rewrap it.
         out.writeObject (((Anything)object).toObject ());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        return new Anything(in.readObject());
    }

    static Class peerClass;
    // XOR-decodes an encoded string with a five-character key
    private static String decode (String x) {
        char[] chars = x.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 uses the case for 7 % 5 = 2, which
            // is 32 here.
            switch (i % 5) {
                case 0: key = 105; break;
                case 1: key = 73; break;
                case 2: key = 32; break;
                case 3: key = 45; break;
                default: key = 111; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    /**
     * Computed once during class initialization, so each later peerClass call reuses this interned
     * string instead of decoding again.
     */
    private static String encodedClassName = decode("").intern();
    private static Class peerClass () {
    Class result = peerClass;
        // While reflectionDisabled is set, nothing is loaded and the field is returned as it
        // stands.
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
            // A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as
            // its cause, so callers get an Error rather than a checked exception.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}

/*
 * Encodes a TimeZone by its ID alone, written as a String object, and rebuilds it with
 * TimeZone.getTimeZone. The peer class is resolved once from a decoded name and cached in the
 * static peerClass, which every instance reads.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.TimeZone;

public class TimeZoneCoder implements IStreamCoder {
    public String getPeerClassName() {
        Class c = peerClass;
        // With reflection disabled the lookup is bypassed, so peerClass must be set already.
        if (!CoderConfiguration.reflectionDisabled) {
            if (c == null) {
                c = classForName(className);
                peerClass = c;
            }
        }
        return c.getName();
    }

    public void writeObject(IObjectOutputStream stream, Object o) throws IOException {
        // Offsets and rules are not written. The reader gets whatever zone getTimeZone finds for
        // the ID, which is GMT for an ID it does not recognise.
        stream.writeObject(((TimeZone) o).getID());
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        // The object read must be a String, or the cast throws ClassCastException.
        return TimeZone.getTimeZone((String) stream.readObject());
    }
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    static Class peerClass;
    private static String className;

    // Decodes the class name constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 115;
                    break;
            }
            // Each char is XORed with the key picked by its index modulo 5.
            chars[i] = (char) (chars[i] ^ key);
        }
        className = new String(chars).intern();
    }
}

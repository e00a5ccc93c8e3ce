/*
 * Encodes a Short with the stream's writeShort and rebuilds a new Short from readShort.
 * getPeerClassName resolves a decoded class name with Class.forName only the first time. It then
 * caches the Class in the static peerClass, which all instances share.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

@SuppressWarnings("boxing")
public class ShortCoder implements IStreamCoder {
    public String getPeerClassName() {
        // With reflection disabled the lookup is skipped and peerClass is returned as it stands,
        // so it must already hold a Class.
        Class c = peerClass;
        if (!CoderConfiguration.reflectionDisabled) {
            if (c == null) {
                c = classForName(className);
                peerClass = c;
            }
        }
        return c.getName();
    }

    public void writeObject(IObjectOutputStream stream, Object o) throws IOException {
        // Unboxing needs a non-null Short. An object of another type fails with ClassCastException
        // before anything is written.
        stream.writeShort((Short) o);
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        return new Short(stream.readShort());
    }
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
     * so callers need no throws clause.
     */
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
                    key = 15;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 87;
                    break;
            }
            // The key repeats every five characters and depends only on the index.
            chars[i] = (char) (chars[i] ^ key);
        }
        className = new String(chars).intern();
    }
}

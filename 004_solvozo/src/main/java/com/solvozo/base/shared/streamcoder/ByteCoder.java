/*
 * Encodes Byte values as a single byte through writeByte and rebuilds them from readByte.
 * getPeerClassName loads a class by name the first time it is called, stores it in a static field
 * shared by all instances, and consults CoderConfiguration.disabled before loading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ByteCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 65);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 105);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 30);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 12);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 49);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    @Override
    public String getPeerClassName() {
        Class peerClass = ByteCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                peerClass = loadClass(peerClassName);
                ByteCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        Byte value = (Byte) object;
        // The Byte is unboxed before the call, so only its primitive value, in the range -128 to
        // 127, is written.
        out.writeByte(value);
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        // Each read builds a fresh Byte instead of a cached valueOf instance, so decoded values
        // are equal to, but not the same object as, other Bytes of that value.
        return new Byte(in.readByte());
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

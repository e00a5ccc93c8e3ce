/*
 * Encodes Character values as one 16-bit char through writeChar and rebuilds them from readChar.
 * getPeerClassName lazily loads a class by name, caches it in a static field shared by all
 * instances, and consults CoderConfiguration.disabled before loading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class CharacterCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 83);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 102);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 18);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 121);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 14);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    @Override
    public String getPeerClassName() {
        Class peerClass = CharacterCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                peerClass = loadClass(peerClassName);
                CharacterCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        // A Character holds a single UTF-16 unit, so exactly one char is written per object; a
        // supplementary code point would take two separate Characters.
        out.writeChar(((Character) object).charValue());
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        // Each read allocates a new Character, so two decoded copies of 'a' are equal but not the
        // same object.
        return new Character(in.readChar());
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

/*
 * Encodes Boolean values as one boolean primitive through writeBoolean and reads them back with
 * readBoolean. getPeerClassName loads a class by name on its first call, caches it in a static
 * field shared by all instances, and consults CoderConfiguration.disabled before loading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class BooleanCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 52);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 29);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 40);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 98);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 16);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    @Override
    public String getPeerClassName() {
        Class peerClass = BooleanCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                // A missing class surfaces as NoClassDefFoundError from loadClass, and the field
                // stays null.
                peerClass = loadClass(peerClassName);
                BooleanCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        final Boolean value = (Boolean) object;
        // The Boolean is unboxed here, so a null object fails before anything reaches the stream.
        out.writeBoolean(value);
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        final boolean b = in.readBoolean();
        // Returns the shared TRUE or FALSE constants rather than a new Boolean, so decoded values
        // are identical to the canonical instances and no object is allocated per read.
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

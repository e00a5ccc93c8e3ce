/*
 * Encodes BigInteger values as their two's-complement byte array. writeObject writes toByteArray
 * as one nested object, and readObject casts it back to byte[] and rebuilds the number with the
 * BigInteger(byte[]) constructor. getPeerClassName resolves a class once and caches it statically,
 * skipping the load when CoderConfiguration.disabled is set.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigInteger;

public class BigIntegerCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 61);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 43);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 90);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 57);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 59);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    @Override
    public String getPeerClassName() {
        Class peerClass = BigIntegerCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                peerClass = loadClass(peerClassName);
                BigIntegerCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        final BigInteger number = (BigInteger) object;
        // toByteArray is big-endian with the fewest bytes that keep the sign. For example, 255
        // becomes {0x00, 0xFF} and -1 becomes {0xFF}, and the constructor reads exactly this form
        // back.
        out.writeObject(number.toByteArray());
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        final byte[] byteArray = (byte[]) in.readObject();
        // The constructor rejects a zero-length array, but toByteArray never produces one, because
        // zero is written as {0x00}.
        return new BigInteger(byteArray);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

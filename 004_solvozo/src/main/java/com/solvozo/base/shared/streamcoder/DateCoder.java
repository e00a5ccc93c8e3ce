/*
 * Encodes Date values as one long through writeLong and rebuilds them from readLong.
 * getPeerClassName loads a class by name on its first call, caches it in a static field shared by
 * all instances, and consults CoderConfiguration.disabled before loading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Date;

public class DateCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 53);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 56);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 29);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 97);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 26);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    public String getPeerClassName() {
        Class peerClass = DateCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                // If the class is missing, loadClass throws NoClassDefFoundError and the field
                // stays null, so the next call tries again.
                peerClass = loadClass(peerClassName);
                DateCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        // Only the millisecond count from getTime is written. A Date 1500 ms after the epoch is
        // written as 1500, and the reader always builds a plain java.util.Date from it.
        out.writeLong((((Date) object)).getTime());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // Must read the long in the same position where writeObject wrote it, so the stream stays
        // aligned.
        return new Date(in.readLong());
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

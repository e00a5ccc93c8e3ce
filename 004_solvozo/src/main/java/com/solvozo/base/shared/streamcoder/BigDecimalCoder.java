/*
 * Encodes BigDecimal values as their decimal string. writeObject writes toString as one nested
 * object, and readObject casts that object back to String and parses it with the BigDecimal
 * constructor. getPeerClassName lazily loads a class and caches it in a static field, checking
 * CoderConfiguration.disabled before loading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalCoder implements IStreamCoder {

    static Class peerClass;
    private static String peerClassName;

    // Decodes the obfuscated class name.
    static {
        char[] decryptedChars = "".toCharArray();
        for (int i = 0; i < decryptedChars.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 30);
                break;
            case (1):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 1);
                break;
            case (2):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 28);
                break;
            case (3):
                decryptedChars[i] = (char) (decryptedChars[i] ^ 48);
                break;
            default:
                decryptedChars[i] = (char) (decryptedChars[i] ^ 55);
            }
        }
        peerClassName = new String(decryptedChars).intern();
    }

    @Override
    public String getPeerClassName() {
        Class peerClass = BigDecimalCoder.peerClass;
        if (!CoderConfiguration.disabled) {
            if (peerClass == null) {
                // Loaded at most once while loading succeeds; later calls reuse the cached class.
                peerClass = loadClass(peerClassName);
                BigDecimalCoder.peerClass = peerClass;
            }
        }
        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        final BigDecimal number = (BigDecimal) object;
        // toString keeps the scale, so 1.50 is written as "1.50" and read back with scale 2.
        // Exponent forms such as "1E+3" parse back to the same unscaled value 1 and scale -3.
        out.writeObject(number.toString());
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        // A nested object that is not a String fails here with ClassCastException.
        final String str = (String) in.readObject();
        return new BigDecimal(str);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

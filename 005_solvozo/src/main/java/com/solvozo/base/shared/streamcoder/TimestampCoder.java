/*
 * Encodes a java.sql.Timestamp as a long of milliseconds followed by an int of nanoseconds. It
 * rebuilds the value from both, so precision below a millisecond is kept. The peer class is
 * resolved once from a decoded name through Class.forName and cached in the static peerClass,
 * shared by every instance.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Timestamp;

public class TimestampCoder implements IStreamCoder {
    public String getPeerClassName() {
        Class c = peerClass;
        // If reflection is disabled the lookup is skipped and peerClass must already be set.
        if (!CoderConfiguration.reflectionDisabled) {
            if (c == null) {
                c = classForName(className);
                peerClass = c;
            }
        }
        return c.getName();
    }

    public void writeObject(IObjectOutputStream stream, Object o) throws IOException {
        // Milliseconds go first and nanoseconds second; readObject must read them in this same
        // order.
        stream.writeLong(((Timestamp) o).getTime());
        stream.writeInt(((Timestamp) o).getNanos());
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        // The constructor derives nanos from the fractional milliseconds; for example, 1500 ms
        // gives 500000000 ns. setNanos then replaces that value with the exact stored one.
        Timestamp result = new Timestamp(stream.readLong());
        result.setNanos(stream.readInt());
        return result;
    }
    /**
     * Failures surface as NoClassDefFoundError with the ClassNotFoundException attached as cause.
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
                    key = 67;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 31;
                    break;
            }
            // XOR with the key chosen by index modulo 5 decodes the char in place.
            chars[i] = (char) (chars[i] ^ key);
        }
        className = new String(chars).intern();
    }
}

/*
 * Writes a Long with writeLong and reads it back with readLong, boxing the result in a new Long.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class LongCoder implements IStreamCoder {
    private static String peerClassName = "".intern();

    static Class peerClass;

    /**
     * Resolves the peer class on the first call when reflection is enabled, and keeps it in the
     * static field for later calls.
     */
    public String getPeerClassName() {
        if (!CoderConfiguration.reflectionDisabled && peerClass == null) {
            peerClass = LongCoder.loadClass(peerClassName);
        }
        return peerClass.getName();
    }

    public void writeObject(IObjectOutputStream out, Object obj) throws IOException {
        // Unboxing throws NullPointerException for a null obj and ClassCastException for any
        // object that is not a Long.
        out.writeLong(((Long) obj).longValue());
    }

    
    public Object readObject(IObjectInputStream in) throws IOException {
        return new Long(in.readLong());
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}

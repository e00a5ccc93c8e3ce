/*
 * Encodes a SortOrder as its name string and restores it on read. writeObject sends getName
 * through writeUTF, and readObject passes the string from readUTF to SortOrder.valueOf. The round
 * trip therefore relies on valueOf mapping each string that getName returns back to its value.
 * getPeerClassName loads the class named in the static initializer on its first call, unless
 * CoderConfiguration.disabled is set. It caches that class in a static field so later calls skip
 * Class.forName.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.SortOrder;

import java.io.IOException;

public class SortOrderCoder implements IStreamCoder {

    static Class peerClass;

    @Override
    public String getPeerClassName() {
        Class peerClass = SortOrderCoder.peerClass;
        if(!CoderConfiguration.disabled) {
            if (peerClass == null) {
                peerClass = loadClass(strings);
                SortOrderCoder.peerClass = peerClass;
            } else {
                peerClass = SortOrderCoder.peerClass;
            }
        }

        return peerClass.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream stream, Object object) throws IOException {
        // A non-SortOrder object throws ClassCastException here, and null throws
        // NullPointerException.
        stream.writeUTF(((SortOrder) object).getName());
    }

    @Override
    public Object readObject(IObjectInputStream stream) throws IOException {
        // Must read exactly the UTF string that writeObject wrote, in the same position, for the
        // stream to stay aligned.
        return SortOrder.valueOf(stream.readUTF());
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception in an Error and keeps it as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


    private static String strings;

    // XOR-decodes the embedded class name
    static {

        char[] t1 = "".toCharArray();

        // The key cycles through five values; index 8 uses 8 % 5 = 3, which gives key 35.
        for (int index = 0; index < t1.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 101;
                    break;
            }
            t1[index] ^= key;
        }

        strings = new String(t1).intern();

    }

}

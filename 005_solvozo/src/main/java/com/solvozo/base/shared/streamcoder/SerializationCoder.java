/*
 * Wraps Java's built-in serialization as a stream coder: a value is serialized into a byte array,
 * and that array is written to or read from the framework stream as one object. The constructor
 * checks the value class against a base class that is looked up by name once and cached in a
 * static field shared by every instance. getPeerClassName reports the class given to the
 * constructor, not that base class.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializationCoder implements IStreamCoder {

    private Class valueClass;
    
    public SerializationCoder(Class clz) {
        super();

        valueClass = clz;

        // The base class is resolved by name at most once and kept in baseClass. When reflection
        // is disabled the lookup is skipped, so baseClass must already be set before any instance
        // is built.
        Class base = baseClass;
        if (!CoderConfiguration.reflectionDisabled) {
            if (base == null) {
                base = classForName(strings[2]);
                baseClass = base;
            }
        }
        
        // A class that is neither the base class nor a subtype of it is rejected. The message
        // joins two decoded constants around the class.
        if (!base.isAssignableFrom(clz)) {
            throw new IllegalArgumentException(strings[1] + clz + strings[0]);
        }
    }

    public String getPeerClassName() {
        return valueClass.getName();
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        final byte[] bytes = (byte[]) stream.readObject();
        // The byte array must hold a complete Java serialization stream, header included, such as
        // writeObject produces.
        final ObjectInput in = new ObjectInputStream(new ByteArrayInputStream(bytes));

        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void writeObject(IObjectOutputStream stream, Object o) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutput out = new ObjectOutputStream(bytes);

            out.writeObject(o);
            // Closing flushes the buffered serialization data into the byte array; without it,
            // toByteArray could return an incomplete stream.
            out.close();

            stream.writeObject(bytes.toByteArray());
        } catch (IOException e) {
            // The IllegalArgumentException thrown here must be unchecked, because this method
            // declares no exception.
            throw new IllegalArgumentException(e);
        }

    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class baseClass;
    
    private static String[] strings;

    // Decodes the string constants.
    static {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 6;
                        break;
                    default:
                        key = 92;
                        break;
                }
                // XOR with the same key restores the original char. Each char's key is chosen by
                // its index modulo 5; for example, index 7 gives 7 % 5 = 2 and so uses key 75.
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

}

/*
 * Reads tagged values from an IDataInputStream. Each value starts with a one-byte type code, which
 * readObject maps to null, a string, a class, a primitive or object array, or a value decoded by a
 * coder named in the stream and looked up in the CoderRegistry. Primitive reads pass straight
 * through to the data input. An array is read with its length first, and an object array with its
 * element class before that. The buffer starts at no more than 1024 elements and doubles up to the
 * stated length, so a large stated length costs memory only as elements actually arrive.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.valnevo.common.ClassUtilities;

import java.io.IOException;
import java.lang.reflect.Array;

public final class UlcObjectInputStream implements IObjectInputStream {

    private IDataInputStream dataInput;
    private CoderRegistry coderRegistry;
    /**
     * Class whose name the static initializer near the end builds; readClass returns it directly
     * when the stream names it.
     */
    private static final Class ownClass;
    /**
     * Cap on the first allocation for any array; for example, a stated length of 5000 starts at
     * 1024 and grows to 2048, 4096 and then 5000.
     */
    private static final int INITIAL_CAPACITY = 1024;
    /**
     * Message prefixes for the IOExceptions below, built with the same char transform as the class
     * name.
     */
    private static String[] keys = { decodeString(toKeyChars("")), decodeString(toKeyChars("")),
            decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")) };

    public UlcObjectInputStream(IDataInputStream dataInput, CoderRegistry coderRegistry) {
        this.dataInput = dataInput;
        this.coderRegistry = coderRegistry;
    }

    public int read() throws IOException {
        // The mask maps the signed byte into 0..255, so a byte of -1 returns 255, never -1.
        return dataInput.readByte() & 0xFF;
    }

    public boolean readBoolean() throws IOException {
        return dataInput.readBoolean();
    }

    public byte readByte() throws IOException {
        return dataInput.readByte();
    }

    public char readChar() throws IOException {
        return dataInput.readChar();
    }

    public double readDouble() throws IOException {
        return dataInput.readDouble();
    }

    public float readFloat() throws IOException {
        return dataInput.readFloat();
    }

    public int readInt() throws IOException {
        return dataInput.readInt();
    }

    public long readLong() throws IOException {
        return dataInput.readLong();
    }

    public short readShort() throws IOException {
        return dataInput.readShort();
    }

    public String readUTF() throws IOException {
        return dataInput.readUTF();
    }

    public Object readObject() throws IOException {
        int code = readTypeCode();
        if (code == 0) { // null
            return null;
        } else if (code == 14) {
            return readUTF();
        } else if (code == 13) {
            // A coder-encoded value is a coder name followed by whatever that coder reads from
            // this same stream, which is passed to it.
            String name = readUTF();
            return getCoder(name).readObject(this);
        } else if(code == 1) { // class objects
            return readClass();
        } else if (code == 2) { // boolean[]
            // Each primitive array case follows this pattern of a checked length, a capped first
            // allocation and growth when the index reaches capacity, so the returned array always
            // has exactly length elements.
            int length = readLength();
            boolean[] values = new boolean[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                // Since the first capacity is min(length, 1024), growth happens only for lengths
                // above 1024.
                if (i == values.length) {
                    values = (boolean[]) grow(values, length);
                }
                values[i] = readBoolean();
            }
            return values;
        } else if (code == 3) { // byte[]
            int length = readLength();
            byte[] values = new byte[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (byte[]) grow(values, length);
                }
                values[i] = readByte();
            }
            return values;
        } else if (code == 4) { // char[]
            int length = readLength();
            char[] values = new char[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (char[]) grow(values, length);
                }
                values[i] = readChar();
            }
            return values;
        } else if (code == 5) {// short[]
            int length = readLength();
            short[] values = new short[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (short[]) grow(values, length);
                }
                values[i] = readShort();
            }
            return values;
        } else if (code == 6) { // int[]
            int length = readLength();
            int[] values = new int[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (int[]) grow(values, length);
                }
                values[i] = readInt();
            }
            return values;
        } else if (code == 7) { // long[]
            int length = readLength();
            long[] values = new long[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (long[]) grow(values, length);
                }
                values[i] = readLong();
            }
            return values;
        } else if (code == 8) { // float[]
            int length = readLength();
            float[] values = new float[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (float[]) grow(values, length);
                }
                values[i] = readFloat();
            }
            return values;
        } else if (code == 9) { // double[]
            int length = readLength();
            double[] values = new double[initialCapacity(length)];
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (double[]) grow(values, length);
                }
                values[i] = readDouble();
            }
            return values;
        } else if (code == 12) { // object[]
            // The element class precedes the length, and Array.newInstance gives the array that
            // runtime component type; each element is read recursively, so nested arrays and coder
            // values are allowed.
            Class elementType = readClass();
            int length = readLength();
            Object[] values = (Object[]) Array.newInstance(elementType, initialCapacity(length));
            for (int i = 0; i < length; i++) {
                if (i == values.length) {
                    values = (Object[]) grow(values, length);
                }
                values[i] = readObject();
            }
            return values;
        }

        // Codes 10, 11 and every other code not handled above end here.
        throw new IOException(keys[0] + code + "");
    }

    /**
     * Reads the type tag that precedes each value in the stream.
     * 
     * @return the type tag
     * @exception IOException
     *                If an I/O error has occurred.
     */
    private int readTypeCode() throws IOException {
        // readByte is signed, so a tag byte above 127 comes back negative and matches no case in
        // readObject.
        return dataInput.readByte();
    }

    /**
     * A negative length is rejected before any allocation, while zero is allowed and yields an
     * empty array.
     */
    private int readLength() throws IOException {
        int length = readInt();
        if (length < 0) {
            throw new IOException("Negative array length: " + length);
        }
        return length;
    }

    private static int initialCapacity(int length) {
        return Math.min(length, INITIAL_CAPACITY);
    }

    private static Object grow(Object array, int length) {
        int current = Array.getLength(array);
        // The capacity min(length, 2 * current) is computed in long so doubling cannot overflow
        // int; for example, current 1024 and length 3000 give 2048 and then 3000.
        int capacity = (int) Math.min((long) length, 2L * current);
        Object grown = Array.newInstance(array.getClass().getComponentType(), capacity);
        // Only elements 0 to current - 1 exist yet, and the caller fills the rest.
        System.arraycopy(array, 0, grown, 0, current);
        return grown;
    }

    /**
     * Closes this data input stream and releases any system resources associated with the stream.
     * 
     * @exception IOException
     *                if an I/O error occurs.
     */
    public void close() throws IOException {
        dataInput.close();
    }

    private IStreamCoder getCoder(String name) throws IOException {
        IStreamCoder coder = coderRegistry.getCoder(name);
        // An unregistered name becomes an IOException here, so readObject never calls a null
        // coder.
        if (coder == null) {
            throw new IOException(keys[4] + name);
        }
        return coder;
    }

    private Class readClass() throws IOException {
        String name = readUTF();

        // primitive types are sent as '/' followed by their type descriptor letter
        if (name.length() == 2 && name.charAt(0) == '/') {
            char term = name.charAt(1);
            switch (term) {
            case 'Z':
                return boolean.class;
            case 'B':
                return byte.class;
            case 'C':
                return char.class;
            case 'S':
                return short.class;
            case 'I':
                return int.class;
            case 'J':
                return long.class;
            case 'F':
                return float.class;
            case 'D':
                return double.class;
            case 'V':
                return void.class;
            default:
                throw new IOException(keys[1] + name.charAt(1) + "");
            }
        }

        boolean sameClass = ownClass.getName().equals(name);
        // A matching name returns the cached ownClass without a class-loader lookup.
        if (sameClass) {
            return ownClass;
        }
        try {
            // This forName comes from the imported ClassUtilities, not the one in this package.
            return ClassUtilities.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IOException(keys[2] + name + keys[3]);
        }

    }

    private static char[] toKeyChars(String string) {
        final char[] chars = string.toCharArray();
        // Only a one-char input gets this extra XOR with 54 before decode; longer inputs pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 54;
        }
        return chars;
    }

    private static String decodeString(final char[] encoded) {
        return new String(decode(encoded)).intern();
    }

    /**
     * Works in place: the given array is overwritten, each char XORed with one of five keys picked
     * by index mod 5, and then returned.
     */
    private static char[] decode(final char[] encoded) {
        for (int i = 0; i < encoded.length; i++) {
            final int key;
            if (i % 5 == 0) {
                key = 0x57;
            } else if (i % 5 == 1) {
                key = 0x42;
            } else if (i % 5 == 2) {
                key = 0x46;
            } else if (i % 5 == 3) {
                key = 0x5d;
            } else {
                key = 0x36;
            }
            encoded[i] = (char) (encoded[i] ^ key);
        }
        return encoded;
    }

    /**
     * Set once by the static initializer below and read there to initialize ownClass.
     */
    static Class ownClassCache;

    /**
     * Static initializers run in textual order, so keys is already built when this runs, and the
     * final ownClass must be assigned here.
     */
    static
    {
        final String className = decodeString(toKeyChars(""));
        ownClass = ownClassCache == null ? (ownClassCache = loadClass(className)) : ownClassCache;
    }

    /**
     * A missing class becomes a NoClassDefFoundError with the original as cause; thrown during
     * static initialization, the Error passes through unchanged and leaves this class unusable.
     */
    static Class loadClass(final String name) {
        
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e1) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e1);
            throw error;
        }
    }

}

/*
 * Reconstructs values from a tagged binary stream. Primitive reads pass straight through to the
 * wrapped IDataInputStream, while readObject reads a one-byte tag and dispatches to one of several
 * encodings: null, strings, classes, primitive arrays, object arrays, or a named IStreamCoder
 * looked up in the CoderRegistry. Array elements and coder payloads are read by calling back into
 * this same stream, so values nest recursively and must be read in exactly the order they were
 * written. Error messages come from a table decoded once at class load.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Holds no state besides the two final references set in the constructor, so the read position
 * lives entirely in the delegatee.
 */
@Hide
public final class UlcObjectInputStream implements IObjectInputStream {

    private final IDataInputStream delegatee;

    private final CoderRegistry coderRegistry;

    // messages are stored encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Compared by name in readClass so that java.lang.Object is returned directly, without going
     * through ClassUtilities.
     */
    static final private Class objectClass = Object.class;

    // arrays are allocated in steps as their elements arrive, starting with at most this many elements
    private static final int INITIAL_ARRAY_CAPACITY = 1024;

    /**
     * Both arguments must be non-null; the assertions use entries 5 and 4 of the decoded message
     * table.
     */
    public UlcObjectInputStream(IDataInputStream delegatee, CoderRegistry coderRegistry) {
        AssertUtilities.assertNotNull(delegatee, MESSAGES[5]);
        AssertUtilities.assertNotNull(coderRegistry, MESSAGES[4]);
        this.delegatee = delegatee;
        this.coderRegistry = coderRegistry;
    }

    /**
     * Reverses the encoding by XORing each character with a mask picked by its position, and since
     * XOR with the same mask undoes itself, one pass restores the text.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles every five characters; for example, index 7 gives 7 % 5 = 2 and mask
            // 25, and index 10 gives 0 and mask 99.
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal decoded messages share one String instance.
        return new String(chars).intern();
    }

    public IDataInputStream getDelegatee() {
        return delegatee;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    /**
     * @see InputStream#read()
     */
    public int read() throws IOException {
        // Masks the signed byte into the range 0 to 255, so a byte of -1 is returned as 255,
        // matching the unsigned range of InputStream.read.
        return delegatee.readByte() & 0xFF;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return delegatee.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return delegatee.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return delegatee.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return delegatee.readDouble();
    }

    @Override
    public float readFloat() throws IOException {
        return delegatee.readFloat();
    }

    @Override
    public int readInt() throws IOException {
        return delegatee.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return delegatee.readLong();
    }

    @Override
    public short readShort() throws IOException {
        return delegatee.readShort();
    }

    @Override
    public String readUTF() throws IOException {
        return delegatee.readUTF();
    }

    @Override
    public Object readObject() throws IOException {

        // The tag selects how the following bytes are read; 10, 11 and any other unlisted value
        // fall to the default case and throw.
        final int tag = readTag();
        switch (tag) {
            case 2: {
                int length = readLength();
                // A length of 0 allocates an empty array and returns it without reading any
                // elements.
                boolean[] booleans = new boolean[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    // The array is grown before each element is stored, so the allocated size
                    // follows the number of elements read rather than the declared length alone.
                    booleans = (boolean[]) ensureCapacity(booleans, i, length);
                    booleans[i] = readBoolean();
                }
                return booleans;
            }

            case 3: {
                int length = readLength();
                byte[] bytes = new byte[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    bytes = (byte[]) ensureCapacity(bytes, i, length);
                    bytes[i] = readByte();
                }
                return bytes;
            }

            case 4: {
                int length = readLength();
                char[] chars = new char[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    chars = (char[]) ensureCapacity(chars, i, length);
                    chars[i] = readChar();
                }
                return chars;
            }

            case 5: {
                int length = readLength();
                short[] shorts = new short[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    shorts = (short[]) ensureCapacity(shorts, i, length);
                    shorts[i] = readShort();
                }
                return shorts;
            }

            case 6: {
                int length = readLength();
                int[] ints = new int[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    ints = (int[]) ensureCapacity(ints, i, length);
                    ints[i] = readInt();
                }
                return ints;
            }

            case 7: {
                int length = readLength();
                long[] longs = new long[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    longs = (long[]) ensureCapacity(longs, i, length);
                    longs[i] = readLong();
                }
                return longs;
            }

            case 8: {
                int length = readLength();
                float[] floats = new float[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    floats = (float[]) ensureCapacity(floats, i, length);
                    floats[i] = readFloat();
                }
                return floats;
            }

            case 9: {
                int length = readLength();
                double[] doubles = new double[initialCapacity(length)];
                for (int i = 0; i < length; i++) {
                    doubles = (double[]) ensureCapacity(doubles, i, length);
                    doubles[i] = readDouble();
                }
                return doubles;
            }

            case 12: {
                // The component type comes before the length, so the stream order is class name,
                // then length, then each element as a complete tagged object.
                Class componentType = readClass();
                int length = readLength();
                Object[] objects = (Object[]) Array.newInstance(componentType, initialCapacity(length));
                for (int i = 0; i < length; ++i) {
                    objects = (Object[]) ensureCapacity(objects, i, length);
                    // Each element is read recursively through readObject, so elements may be
                    // null, strings, classes, nested arrays or coder values.
                    objects[i] = readObject();
                }
                return objects;
            }

            case 0:
                return null;

            case 14:
                return readUTF();

            case 1:
                return readClass();

            case 13:
                // The coder chosen by this name reads its own payload from this stream and may
                // call readObject for nested values.
                final String coderName = readUTF();
                return findCoder(coderName).readObject(this);

            default:
                // The unknown tag is appended to message 2 so the failure shows the byte value
                // that was read.
                throw new IOException(MESSAGES[2] + tag + "");
        }

    }

    private int readTag() throws IOException {
        // The byte is sign-extended, so stream bytes 0x80 and above become negative tags and land
        // in the default case.
        return delegatee.readByte();
    }

    private int readLength() throws IOException {
        final int length = readInt();
        // Rejecting negative lengths here keeps array allocation and the growth arithmetic working
        // only with sizes of zero or more.
        if (length < 0) {
            throw new IOException("negative array length: " + length);
        }
        return length;
    }

    private static int initialCapacity(int length) {
        // For example, a length of 3000 starts with 1024 slots, and a length of 10 starts with
        // exactly 10.
        return Math.min(length, INITIAL_ARRAY_CAPACITY);
    }

    private static Object ensureCapacity(Object array, int index, int length) {
        final int capacity = Array.getLength(array);
        if (index < capacity) {
            return array;
        }
        // Doubles the capacity, never below 1 and never past length, using long arithmetic so
        // doubling a large capacity cannot overflow; for length 3000 the sizes go 1024, 2048, then
        // 3000.
        final int newCapacity = (int) Math.min(Math.max((long) capacity * 2, 1L), (long) length);
        // The new array keeps the old component type, so the casts in readObject still hold after
        // growth.
        final Object grown = Array.newInstance(array.getClass().getComponentType(), newCapacity);
        // Growth happens only when index equals capacity, so every old slot is filled and copying
        // all of them keeps each element read so far.
        System.arraycopy(array, 0, grown, 0, capacity);
        return grown;
    }

    @Override
    public void close() throws IOException {
        // Closing this stream also closes the wrapped delegatee.
        delegatee.close();
    }

    private IStreamCoder findCoder(String coderName) throws IOException {
        final IStreamCoder coder = coderRegistry.getCoder(coderName);
        // A name the registry does not know fails here with an IOException formatted from message
        // 3, instead of failing later on a null coder.
        if (coder == null) {
            throw new IOException(String.format(MESSAGES[3], coderName));
        }

        return coder;
    }

    private Class readClass() throws IOException {
        final String name = readUTF();
        // A two-character name starting with a slash encodes a primitive type by its JVM
        // descriptor letter, such as "/J" for long or "/Z" for boolean.
        if (name.length() == 2 && name.charAt(0) == '/') {
            final char primitiveType = name.charAt(1);
            switch (primitiveType) {
                case 'B':
                    return byte.class;
                case 'S':
                    return short.class;
                case 'I':
                    return int.class;
                case 'F':
                    return float.class;
                case 'J':
                    return long.class;
                case 'D':
                    return double.class;
                case 'Z':
                    return boolean.class;
                case 'C':
                    return char.class;
                case 'V':
                    return void.class;

                default:
                    // An unrecognised letter is placed between messages 1 and 0 in the exception
                    // text.
                    throw new IOException(MESSAGES[1] + primitiveType
                            + MESSAGES[0]);
            }
        }

        // Any other name, including a longer one that starts with a slash, is resolved through
        // ClassUtilities.forName unless it is exactly java.lang.Object.
        if (objectClass.getName().equals(name)) {
            return objectClass;
        } else {
            return ClassUtilities.forName(name);
        }
    }

}

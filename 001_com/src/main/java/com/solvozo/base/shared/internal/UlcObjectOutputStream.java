/*
 * Serializes values onto a wrapped IDataOutputStream: primitive writes pass straight through, and
 * each writeObject call writes a one-byte tag followed by a payload that depends on the tag. Null,
 * String and Class values, the eight primitive array kinds and object arrays are encoded here. Any
 * other object goes to an IStreamCoder looked up in the CoderRegistry, and that coder gets this
 * stream back, so its nested writes use the same tag format. Class names in the output come from
 * getClassDescriptor, which also needs the registry for classes it cannot name itself. Message and
 * descriptor text comes from a table the static initializer builds once.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

@Hide
public final class UlcObjectOutputStream implements IObjectOutputStream {

    /**
     * Every byte, tags included, goes through this stream, and flush and close are passed on to it
     * as well.
     */
    private final IDataOutputStream delegatee;
    /**
     * Consulted for each class outside the predefined types, both when writing such an object and
     * when describing such a class or array component.
     */
    private final CoderRegistry coderRegistry;

    /**
     * Filled once by the static initializer and read only at fixed positions in the constructor,
     * findCoder and getClassDescriptor.
     */
    private static final String[] STRINGS;

    /* Decodes the message strings */
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters by position: the character at index 7, for
                // example, gives 7 % 5 = 2 and is XORed with 13.
                switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 86;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded texts share one instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Both arguments are checked for null before they are stored, so later writes use them without
     * further checks.
     */
    public UlcObjectOutputStream(IDataOutputStream delegatee, CoderRegistry coderRegistry) {
        AssertUtilities.assertNotNull(delegatee, STRINGS[1]);
        AssertUtilities.assertNotNull(coderRegistry, STRINGS[0]);
        this.delegatee = delegatee;
        this.coderRegistry = coderRegistry;
    }

    public IDataOutputStream getDelegatee() {
        return delegatee;
    }

    /**
     * @return The coder registry used to resolve the coder objects.
     */
    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    /**
     * The cast keeps only the low eight bits, so 300 (0x12C) is written as the byte 44 (0x2C).
     */
    public void write(int bwByte) throws IOException {
        delegatee.writeByte((byte) bwByte);
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        delegatee.writeBoolean(b);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        delegatee.writeByte(b);
    }

    @Override
    public void writeChar(char c) throws IOException {
        delegatee.writeChar(c);
    }

    @Override
    public void writeShort(short s) throws IOException {
        delegatee.writeShort(s);
    }

    @Override
    public void writeInt(int i) throws IOException {
        delegatee.writeInt(i);
    }

    @Override
    public void writeLong(long l) throws IOException {
        delegatee.writeLong(l);
    }

    @Override
    public void writeFloat(float f) throws IOException {
        delegatee.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        delegatee.writeDouble(d);
    }

    @Override
    public void writeUTF(String s) throws IOException {
        delegatee.writeUTF(s);
    }

    @SuppressWarnings("boxing")
    @Override
    public void writeObject(Object object) throws IOException {

        /* Predefined types */
        if (object == null) {
            // Null is tested first because every later branch calls a method on the object, and
            // for null only the tag is written.
            writeTag((byte) 0);
        } else if (object instanceof String) {
            writeTag((byte) 14);
            writeUTF((String) object);
        } else if (object instanceof Class) {
            writeTag((byte) 1);
            // The class is written as its descriptor, so any class other than a primitive, String,
            // Object, Class or an array of these needs a registered coder.
            writeUTF(getClassDescriptor((Class<?>) object));
        }
        /* Arrays */
        else if (object.getClass().isArray()) {
            if (object instanceof boolean[]) {
                writeTag((byte) 2);
                boolean[] booleanArray = (boolean[]) object;
                int length = booleanArray.length;
                // Each primitive array is written as its length as an int and then each element
                // with the matching primitive write, so an empty array yields just the tag and a
                // zero length.
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeBoolean(booleanArray[i]);
                }
            } else if (object instanceof byte[]) {
                writeTag((byte) 3);
                byte[] byteArray = (byte[]) object;
                int length = byteArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeByte(byteArray[i]);
                }
            } else if (object instanceof char[]) {
                writeTag((byte) 4);
                char[] charArray = (char[]) object;
                int length = charArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeChar(charArray[i]);
                }
            } else if (object instanceof short[]) {
                writeTag((byte) 5);
                short[] shortArray = (short[]) object;
                int length = shortArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeShort(shortArray[i]);
                }
            } else if (object instanceof int[]) {
                writeTag((byte) 6);
                int[] intArray = (int[]) object;
                int length = intArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeInt(intArray[i]);
                }
            } else if (object instanceof long[]) {
                writeTag((byte) 7);
                long[] longArray = (long[]) object;
                int length = longArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeLong(longArray[i]);
                }
            } else if (object instanceof float[]) {
                writeTag((byte) 8);
                float[] floatArray = (float[]) object;
                int length = floatArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeFloat(floatArray[i]);
                }
            } else if (object instanceof double[]) {
                writeTag((byte) 9);
                double[] doubleArray = (double[]) object;
                int length = doubleArray.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    writeDouble(doubleArray[i]);
                }
            } else {
                writeTag((byte) 12);
                // Every non-primitive array lands here, including nested primitive arrays such as
                // int[][], whose elements are then written as tagged primitive arrays.
                final Class<?> componentType = object.getClass().getComponentType();
                // The component descriptor is computed even for an empty array, so an empty array
                // whose component class has no coder still fails in findCoder.
                writeUTF(getClassDescriptor(componentType));
                Object[] oa = (Object[]) object;
                int length = oa.length;
                writeInt(length);
                for (int i = 0; i < length; i++) {
                    // Elements are written recursively with their own tags, so a null element
                    // becomes tag 0 and elements of different types can sit in one array.
                    writeObject(oa[i]);
                }
            }
        }
        /* Complex type */
        else {
            // The coder is resolved before the tag is written, so an object with no coder raises
            // IllegalArgumentException before anything for that object reaches the stream.
            IStreamCoder coder = findCoder(object.getClass());
            writeTag((byte) 13);
            writeUTF(coder.getPeerClassName());
            // Passing this stream lets the coder write nested values through writeObject, using
            // the same tags and the same delegatee.
            coder.writeObject(this, object);
        }
    }

    @Override
    public void flush() throws IOException {
        delegatee.flush();
    }

    @Override
    public void close() throws IOException {
        delegatee.close();
    }

    private IStreamCoder findCoder(Class<?> clazz) {
        // The assertion only runs when assertions are enabled; callers here pass a class from
        // getClass, getComponentType or a non-null Class object.
        assert clazz != null : STRINGS[12];
        IStreamCoder coder = coderRegistry.getCoder(clazz);
        if (coder == null) {
            // A missing coder raises an exception naming the class instead of returning null, so
            // callers can use the result directly.
            throw new IllegalArgumentException(String.format(STRINGS[13], clazz.getName()));
        }
        return coder;
    }

    private String getClassDescriptor(Class<?> clazz) {
        // Each of the nine primitive classes, void included, maps to a fixed entry of STRINGS.
        if (clazz.isPrimitive()) {
            if (clazz.equals(boolean.class)) {
                return STRINGS[10];
            } else if (clazz.equals(byte.class)) {
                return STRINGS[2];
            } else if (clazz.equals(char.class)) {
                return STRINGS[6];
            } else if (clazz.equals(short.class)) {
                return STRINGS[9];
            } else if (clazz.equals(int.class)) {
                return STRINGS[4];
            } else if (clazz.equals(long.class)) {
                return STRINGS[8];
            } else if (clazz.equals(float.class)) {
                return STRINGS[7];
            } else if (clazz.equals(double.class)) {
                return STRINGS[5];
            } else if (clazz.equals(void.class)) {
                return STRINGS[11];
            } else {
                throw new InternalError(STRINGS[3] + clazz + "");
            }
        } else if (clazz.equals(java.lang.String.class) || (clazz.equals(java.lang.Object.class)) || (clazz.equals(java.lang.Class.class))) {
            // These three classes are named directly by getName, without consulting the registry.
            return clazz.getName();
        } else if (clazz.isArray()) {
            String componentClassDescriptor = getClassDescriptor(clazz.getComponentType());
            // The descriptor length plus three leaves room for the '[' and for a surrounding 'L'
            // and ';'.
            StringBuilder builder = new StringBuilder(componentClassDescriptor.length() + 3);
            builder.append('[');
            // The first character of the component descriptor picks the form. A descriptor
            // starting with '/' adds only its second character, a nested array descriptor is
            // appended as it is, and any other name is wrapped as L...;. For String[][] the inner
            // call yields "[Ljava.lang.String;", so the result is "[[Ljava.lang.String;".
            switch (componentClassDescriptor.charAt(0)) {
            case '/':
                builder.append(componentClassDescriptor.charAt(1));
                break;
            case '[':
                builder.append(componentClassDescriptor);
                break;
            default:
                builder.append('L').append(componentClassDescriptor).append(';');
                break;
            }
            return builder.toString();
        } else {
            IStreamCoder coder = findCoder(clazz);
            // Other classes are described by their coder's peer class name, the same name
            // writeObject writes after tag 13.
            return coder.getPeerClassName();
        }
    }

    /**
     * A tag is a single raw byte, so in the stream it cannot be told apart from writeByte output.
     */
    private void writeTag(byte b) throws IOException {
        delegatee.writeByte(b);
    }
}

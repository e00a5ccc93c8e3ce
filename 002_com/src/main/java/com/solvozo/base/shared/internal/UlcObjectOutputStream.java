/*
 * Serializes values into a tagged binary format on top of an IDataOutputStream, and passes
 * primitive writes straight through to it. writeObject writes one tag byte per value and picks the
 * encoding from the runtime type. Null, String and Class values get fixed tags, arrays write their
 * length and then each element, and any other class goes to the IStreamCoder found in the
 * CoderRegistry. encodeClassName builds the names written for classes and array component types,
 * and also relies on the registry for classes outside a small core set.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public final class UlcObjectOutputStream implements IObjectOutputStream {

    /**
     * Message and name texts used by the constructor, getStreamCoder and encodeClassName, each
     * built by decode when the class loads; callers pick entries by index, so reordering the array
     * changes which text each caller gets.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Every byte this class writes ends up here, tags included.
     */
    private final IDataOutputStream delegatee;

    /**
     * Supplies coders both for values with no built-in encoding and for the wire names of their
     * classes.
     */
    private final CoderRegistry coderRegistry;

    public UlcObjectOutputStream(IDataOutputStream delegatee, CoderRegistry coderRegistry) {
        // Both collaborators go through AssertUtilities before the final fields are set, so the
        // stream stays bound to them for its whole life.
        AssertUtilities.assertNotNull(delegatee, STRINGS[1]);
        AssertUtilities.assertNotNull(coderRegistry, STRINGS[0]);

        this.delegatee = delegatee;
        this.coderRegistry = coderRegistry;
    }

    // reverses the XOR masking of the embedded string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, so index 7 gives 7 % 5 = 2 and mask 52; XOR
            // is its own inverse, so applying the same masks again gives back the input.
            switch (i % 5) {
            case 0:
                mask = 4;
                break;
            case 1:
                mask = 74;
                break;
            case 2:
                mask = 52;
                break;
            case 3:
                mask = 65;
                break;
            default:
                mask = 16;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }

    public IDataOutputStream getDelegatee() {
        return delegatee;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    public void write(int b) throws IOException {
        // Only the low 8 bits survive the cast, so 300 (0x12C) is written as 44 (0x2C).
        delegatee.writeByte((byte) b);
    }

    public void writeBoolean(boolean v) throws IOException {
        delegatee.writeBoolean(v);
    }

    public void writeByte(byte v) throws IOException {
        delegatee.writeByte(v);
    }

    public void writeChar(char v) throws IOException {
        delegatee.writeChar(v);
    }

    public void writeShort(short v) throws IOException {
        delegatee.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        delegatee.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        delegatee.writeLong(v);
    }

    public void writeFloat(float v) throws IOException {
        delegatee.writeFloat(v);
    }

    public void writeDouble(double v) throws IOException {
        delegatee.writeDouble(v);
    }

    public void writeUTF(String str) throws IOException {
        delegatee.writeUTF(str);
    }

    /**
     * Output is one tag byte followed by a payload that depends on the tag, and nested values
     * recurse back into this method.
     */
    public void writeObject(Object object) throws IOException {
        if (object == null) {
            // Null writes the tag only, with no payload.
            writeTag((byte) 0);
        } else if (object instanceof String) {
            writeTag((byte) 14);
            writeUTF((String) object);
        } else if (object instanceof Class) {
            writeTag((byte) 1);
            // The class is written by name, so a Class outside the core set with no registered
            // coder makes encodeClassName throw.
            writeUTF(encodeClassName((Class<?>) object));
        } else {
            Class<?> clazz = object.getClass();
            // Arrays are matched here, so an array class is never looked up in the registry
            // itself.
            if (clazz.isArray()) {
                if (object instanceof boolean[]) {
                    writeTag((byte) 2);
                    boolean[] array = (boolean[]) object;
                    int length = array.length;
                    // The length comes first so the element count is known before the elements; an
                    // empty array writes just the tag and a zero length.
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeBoolean(array[i]);
                    }
                } else if (object instanceof byte[]) {
                    writeTag((byte) 3);
                    byte[] array = (byte[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeByte(array[i]);
                    }
                } else if (object instanceof char[]) {
                    writeTag((byte) 4);
                    char[] array = (char[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeChar(array[i]);
                    }
                } else if (object instanceof short[]) {
                    writeTag((byte) 5);
                    short[] array = (short[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeShort(array[i]);
                    }
                } else if (object instanceof int[]) {
                    writeTag((byte) 6);
                    int[] array = (int[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeInt(array[i]);
                    }
                } else if (object instanceof long[]) {
                    writeTag((byte) 7);
                    long[] array = (long[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeLong(array[i]);
                    }
                } else if (object instanceof float[]) {
                    writeTag((byte) 8);
                    float[] array = (float[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeFloat(array[i]);
                    }
                } else if (object instanceof double[]) {
                    writeTag((byte) 9);
                    double[] array = (double[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeDouble(array[i]);
                    }
                } else {
                    // Reference-type arrays write the component class name, then the length, then
                    // each element through writeObject, so null and nested elements carry their
                    // own tags.
                    writeTag((byte) 12);
                    writeUTF(encodeClassName(object.getClass().getComponentType()));
                    // Every array whose component type is not primitive is an Object[], so this
                    // cast holds for all arrays that reach this branch.
                    Object[] array = (Object[]) object;
                    int length = array.length;
                    writeInt(length);
                    for (int i = 0; i < length; i++) {
                        writeObject(array[i]);
                    }
                }
            } else {
                // The coder is fetched before the tag, so an unregistered class throws
                // IllegalArgumentException before any byte of this value is written; the peer
                // class name comes before the body that the coder writes back through this stream.
                IStreamCoder coder = getStreamCoder(clazz);
                writeTag((byte) 13);
                writeUTF(coder.getPeerClassName());
                coder.writeObject(this, object);
            }
        }
    }

    public void flush() throws IOException {
        // Flushing and closing go straight to the delegatee, which holds all buffered state.
        delegatee.flush();
    }

    public void close() throws IOException {
        delegatee.close();
    }

    private IStreamCoder getStreamCoder(Class<?> clazz) {
        // This check runs only when assertions are enabled; otherwise a null clazz fails in the
        // registry call or in getName.
        assert clazz != null : STRINGS[2];

        IStreamCoder coder = coderRegistry.getCoder(clazz);
        if (coder == null) {
            // A registry miss becomes an exception that names the class, so unsupported types fail
            // right away instead of writing a partial value.
            throw new IllegalArgumentException(String.format(STRINGS[3], clazz.getName()));
        }

        return coder;
    }

    private String encodeClassName(Class<?> clazz) {
        // Each primitive type, void included, maps to a fixed entry of STRINGS.
        if (clazz.isPrimitive()) {
            if (clazz.equals(Boolean.TYPE)) {
                return STRINGS[5];
            } else if (clazz.equals(Byte.TYPE)) {
                return STRINGS[12];
            } else if (clazz.equals(Character.TYPE)) {
                return STRINGS[11];
            } else if (clazz.equals(Short.TYPE)) {
                return STRINGS[13];
            } else if (clazz.equals(Integer.TYPE)) {
                return STRINGS[4];
            } else if (clazz.equals(Long.TYPE)) {
                return STRINGS[9];
            } else if (clazz.equals(Float.TYPE)) {
                return STRINGS[7];
            } else if (clazz.equals(Double.TYPE)) {
                return STRINGS[8];
            } else if (clazz.equals(Void.TYPE)) {
                return STRINGS[6];
            } else {
                throw new InternalError(STRINGS[10] + clazz + "");
            }
        }
        // These three classes keep their Java name and need no coder.
        if (clazz.equals(String.class) || clazz.equals(Object.class) || clazz.equals(Class.class)) {
            return clazz.getName();
        } else if (clazz.isArray()) {
            // beware: recursion due to multi-dim arrays
            String elementClassName = encodeClassName(clazz.getComponentType());
            // The capacity allows for '[', 'L' and ';'; e.g. String[] gives "[Ljava.lang.String;",
            // and String[][] prefixes that nested name with one more '['.
            StringBuilder builder = new StringBuilder(elementClassName.length() + 3);
            builder.append('[');
            // An element name that already starts with '[' is a nested array and is appended
            // whole; a name starting with '/' contributes only its second character.
            switch (elementClassName.charAt(0)) {
            case ('['): {
                builder.append(elementClassName);
                break;
            }
            case ('/'): {
                builder.append(elementClassName.charAt(1));
                break;
            }
            default: {
                builder.append('L').append(elementClassName).append(';');
                break;
            }
            }
            return builder.toString();
        } else {
            // Any other class is named by its coder's peer class name, so a class with no
            // registered coder throws here.
            return getStreamCoder(clazz).getPeerClassName();
        }
    }

    private void writeTag(byte typeTag) throws IOException {
        // A tag is one raw byte, which is the same as writeByte on the delegatee.
        delegatee.writeByte(typeTag);
    }

}

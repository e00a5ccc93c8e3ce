/*
 * Serializes Java values onto an IDataOutputStream. Primitive writes pass straight through, while
 * writeObject puts a one-byte type tag in front of each object and then writes its payload. Null,
 * String, Class and arrays are encoded by this class itself: arrays write their length and then
 * each element, and object arrays recurse through writeObject for every element. Any other object
 * goes to an IStreamCoder looked up in the CoderRegistry, which gets this stream so it can write
 * nested values the same way. Type names come from typeName, which uses a static string table
 * built once in the static initializer and three lazily loaded classes cached in static fields.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Apart from its two collaborators and the static tables it keeps no state, so one instance can
 * write many objects in sequence onto the same stream.
 */
public final class UlcObjectOutputStream implements IObjectOutputStream{

    // Type tags written ahead of each object
    private static final byte NULL = 0;
    private static final byte CLASS = 1;
    private static final byte BOOLEAN_ARRAY = 2;
    private static final byte BYTE_ARRAY = 3;
    private static final byte CHAR_ARRAY = 4;
    private static final byte SHORT_ARRAY = 5;
    private static final byte INT_ARRAY = 6;
    private static final byte LONG_ARRAY = 7;
    private static final byte FLOAT_ARRAY = 8;
    private static final byte DOUBLE_ARRAY = 9;
    /**
     * The component type name follows this tag, so the element type is recorded even when the
     * array is empty or every element is null.
     */
    private static final byte OBJECT_ARRAY = 12;
    /**
     * Marks an object encoded by a registry coder: the coder's peer class name follows, and then
     * whatever the coder writes.
     */
    private static final byte REFERENCE = 13;
    private static final byte STRING = 14;

    /**
     * Static table of fourteen entries filled by the static initializer; typeName and findCoder
     * read it by fixed index, so reordering the slots changes what they produce.
     */
    private static String[] strings;
    /**
     * Sink for every byte this class emits, including tags, lengths and coder output.
     */
    private IDataOutputStream dataOutput;
    /**
     * Consulted only for objects that are not null, String, Class or arrays, and for non-array
     * component types that match none of the three cached classes.
     */
    private CoderRegistry coderRegistry;

    public UlcObjectOutputStream(IDataOutputStream dataOutput, CoderRegistry coderRegistry) {
        this.dataOutput = dataOutput;
        this.coderRegistry = coderRegistry;
    }

    /**
     * The cast keeps only the low eight bits of b, so write(0x1FF) emits the same byte as
     * write(0xFF).
     */
    public void write(int b) throws IOException {
        dataOutput.writeByte((byte)b);
    }

    public void writeBoolean(boolean v) throws IOException {
        dataOutput.writeBoolean(v);
    }

    public void writeByte(byte v) throws IOException {
        dataOutput.writeByte(v);
    }

    public void writeChar(char v) throws IOException {
        dataOutput.writeChar(v);
    }

    public void writeShort(short v) throws IOException {
        dataOutput.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        dataOutput.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        dataOutput.writeLong(v);
    }

    public void writeFloat(float v) throws IOException {
        dataOutput.writeFloat(v);
    }

    public void writeDouble(double v) throws IOException {
        dataOutput.writeDouble(v);
    }

    /**
     * Strings, class names and peer class names from writeObject all pass through here, so their
     * encoding is whatever dataOutput.writeUTF uses.
     */
    public void writeUTF(String v) throws IOException {
        dataOutput.writeUTF(v);
    }

    public void writeObject(Object o) throws IOException {
            // Null is written as the tag alone, with no payload.
            if (o == null) {
                writeTag(NULL);
                return;
            }

            // Strings are checked before the coder lookup, so they never need a registry entry.
            if (o instanceof String) {
                writeTag(STRING);
                writeUTF((String) o);
                return;
            }

            // A Class value is sent as the name from typeName, not as an encoded object.
            if (o instanceof Class) {
                writeTag(CLASS);
                writeUTF(typeName((Class) o));
                return; 
            }
            Class<? extends Object> cls = o.getClass();
            // Each primitive array form writes its tag, an int length, then the elements in index
            // order; an empty array writes only the tag and a zero length. For example, new
            // int[]{5, 7} yields INT_ARRAY, 2, 5, 7.
            if (cls.isArray()) {
                if (o instanceof boolean[]) {
                    writeTag(BOOLEAN_ARRAY);
                    boolean[] f = (boolean[]) o;
                    int l = f.length;
                    writeInt(l);

                    for (int i = 0; i < l; i++) {
                        writeBoolean(f[i]);
                    }
                    return;
                }
                if (o instanceof byte[]) {
                    writeTag(BYTE_ARRAY);
                    byte[] f = (byte[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeByte(f[i]);
                    }
                    return;
                }
                if (o instanceof char[]) {
                    writeTag(CHAR_ARRAY);
                    char[] f = (char[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeChar(f[i]);
                    }
                    return;
                }
                if (o instanceof short[]) {
                    writeTag(SHORT_ARRAY);
                    short[] f = (short[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeShort(f[i]);
                    }
                    return;
                }
                if (o instanceof int[]) {
                    writeTag(INT_ARRAY);
                    int[] f = (int[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeInt(f[i]);
                    }
                    return;
                }
                if (o instanceof long[]) {
                    writeTag(LONG_ARRAY);
                    long[] f = (long[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeLong(f[i]);
                    }
                    return;
                }
                if (o instanceof float[]) {
                    writeTag(FLOAT_ARRAY);
                    float[] f = (float[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeFloat(f[i]);
                    }
                    return;
                }
                if (o instanceof double[]) {
                    writeTag(DOUBLE_ARRAY);
                    double[] f = (double[]) o;
                    int l = f.length;
                    writeInt(l);
                    for (int i = 0; i < l; i++) {
                        writeDouble(f[i]);
                    }
                    return;
                }

                // Every primitive array type has returned above, so o must be an object array here
                // and the cast holds. The component name comes first, then the length, then each
                // element through writeObject, which gives each element its own tag and lets
                // nested arrays recurse.
                writeTag(OBJECT_ARRAY);
                writeUTF(typeName(o.getClass().getComponentType()));
                Object[] array = (Object[]) o;
                int l = array.length;
                    writeInt(l);
                for (int i = 0; i < l; i++) {
                        writeObject(array[i]);
                    }
                return;
                }
            cls = o.getClass();
            // The coder is found before the tag is written, so a type with no coder throws
            // IllegalArgumentException without leaving a stray tag in the stream.
            IStreamCoder coder = findCoder(cls);
            writeTag(REFERENCE);
            writeUTF(coder.getPeerClassName());
            // The coder gets this stream rather than dataOutput, so the values it writes can
            // themselves be objects encoded through writeObject.
            coder.writeObject(this, o);
    }

    public void flush() throws IOException {
        dataOutput.flush();
    } 

    /**
     * Closes the underlying dataOutput too; this class holds no other resource.
     */
    public void close() throws IOException {
        dataOutput.close();
    } 

    /**
     * Turns a missing registry entry into IllegalArgumentException, whose message is the first
     * table entry followed by the class, so callers never get a null coder.
     */
    private IStreamCoder findCoder(Class<?> cls) {
        IStreamCoder coder = coderRegistry.getCoder(cls);
        if (coder == null) {
            throw new IllegalArgumentException(strings[0] + cls);
        }
        return coder;
    }

    /**
     * Classes compared against in typeName. Each is loaded from a fixed table entry on first use
     * and then shared by all instances.
     */
    static Class cls1;
    static Class cls2;
    static Class cls3;

    /**
     * Produces the name written for a Class value or for an object array's component type.
     * Primitive and void types map to fixed table entries, and the three cached classes use their
     * plain getName. Arrays get a name built from their component's name, and any other class is
     * named by its coder's peer class name, so that class needs a registry entry.
     */
    private String typeName(Class componentType) {
        if (componentType.isPrimitive() ) {
            if (componentType.equals(boolean.class)) {
                return strings[9];
            } else if (componentType.equals(byte.class)) {
                return strings[11];
            } else if (componentType.equals(char.class)) {
                return strings[3];
            } else if (componentType.equals(short.class)) {
                return strings[6];
            } else if (componentType.equals(int.class)) {
                return strings[7];
            } else if (componentType.equals(long.class)) {
                return strings[13];
            } else if (componentType.equals(float.class)) {
                return strings[2];
            } else if (componentType.equals(double.class)) {
                return strings[8];
            } else if (componentType.equals(void.class)) {
                return strings[4];
            } else {
                // Java has exactly nine primitive Class objects, all matched above, so platform
                // classes never reach this branch.
                throw new InternalError(strings[10] + componentType + "");
            }
        }
        // Each cached class is loaded only when the comparisons before it fail, so cls2 and cls3
        // stay null until some type gets past cls1.
        Class cachedClass = cls1;
        if (cachedClass == null) {
            cls1 = cachedClass = loadClass(strings[5]);
        }
        // A match on cls1 or cls2 falls through to the final getName; a match on cls3 returns
        // getName directly, with the same result.
        boolean bool = componentType.equals(cachedClass);
        if (!bool) {
            cachedClass = cls2;
            if (cachedClass == null) {
                cls2 = cachedClass = loadClass(strings[1]);
            }
            bool = componentType.equals(cachedClass);
            if (!bool) {
                cachedClass = cls3;
                if (cachedClass == null) {
                    cls3 = cachedClass = loadClass(strings[12]);
                }
                bool = componentType.equals(cachedClass);
                if (bool) {
                    return componentType.getName();
                }
                // Array names are built recursively from the component's name. A name starting
                // with '/' adds only its second character, a name starting with '[' is added
                // unchanged, and any other name is wrapped as L...; so a component whose peer name
                // is p.Peer gives [Lp.Peer; and its two-dimensional array gives [[Lp.Peer; unless
                // a cached class matches first.
                if (componentType.isArray()) {
                    String ctName = typeName(componentType.getComponentType());
                    // The capacity allows for the added '[', 'L' and ';', so the buffer does not
                    // need to grow.
                    StringBuffer sb = new StringBuffer(ctName.length() + 3);
                    sb.append('[');
                    switch (ctName.charAt(0)) {
                        case '/':
                            sb.append(ctName.charAt(1));
                            break;
                        case '[':
                            sb.append(ctName);
                            break;
                        default:
                            sb.append('L').append(ctName).append(';');
                    }
                    return sb.toString();
                }
                return findCoder(componentType).getPeerClassName();
            }
        }
        return componentType.getName();
    }

    /**
     * Writes one tag byte directly to dataOutput; writeObject calls it before every payload.
     */
    private void writeTag(byte b) throws IOException {
        dataOutput.writeByte(b);
    } 

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so
     * typeName can load classes without declaring a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Decodes the string table
    static {
        // Every one of the fourteen slots is built the same way: toCharArray copies the literal's
        // characters, which are XORed in place, interned, and stored in the next slot of s.
        String[] s = new String[14];
        int i = 0;
        char[] chars = "".toCharArray();
        int len = chars.length;
        char[] stringChars = chars;
        while (len> i) {
            // The XOR key cycles with position i % 5 over 114, 61, 33, 55 and 38. For example,
            // index 7 gives 7 % 5 = 2 and uses 33, while index 9 gives 4, falls to default and
            // uses 38.
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        // Interning makes equal table entries share a single String instance.
        s[0] = new String(stringChars).intern();
        // Each remaining block resets i and runs the same loop with the same key cycle for slots 1
        // through 13.
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[1] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[2] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[3] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[4] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[5] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[6] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[7] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[8] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[9] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[10] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[11] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[12] = new String(stringChars).intern();
        i = 0;
        chars = "".toCharArray();
        len = chars.length;
        stringChars = chars;
        while (len> i) {
            switch (i % 5) {
                case 0 :
                    stringChars[i] ^= 114;
                    break;
                case 1 :
                    stringChars[i] ^= 61;
                    break;
                case 2 :
                    stringChars[i] ^= 33;
                    break;
                case 3 :
                    stringChars[i] ^= 55;
                    break;
                default :
                    stringChars[i] ^= 38;
                    break;
            }
            i++;
        }
        s[13] = new String(stringChars).intern();
        // The field is assigned only after all fourteen slots are filled, and the static
        // initializer finishes before any instance can call typeName or findCoder.
        strings = s;
    }
}

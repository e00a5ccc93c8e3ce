/*
 * Serializes Java values into a tagged binary stream written through an IDataOutputStream. The
 * primitive write methods forward directly to it. writeObject emits a one-byte type code from
 * UlcStreamConstants, then a payload: UTF text for strings, an encoded class name for Class
 * objects, an int length plus elements for arrays, or a peer class name followed by whatever the
 * registered IStreamCoder writes for any other object. encodeClassName turns a Class into the wire
 * name used for Class values and object-array component types, and consults the CoderRegistry for
 * classes it cannot name itself. A reader must consume the fields in exactly the order writeObject
 * produces them, since nothing frames a coder's body.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Keeps no buffer or back-reference table of its own; every byte goes straight to dataOutput, so
 * an object reachable twice is written twice in full.
 */
public final class UlcObjectOutputStream implements IObjectOutputStream {

    /**
     * Destination of every write; flush and close are passed through to it as well.
     */
    private IDataOutputStream dataOutput;
    /**
     * Supplies the IStreamCoder for any object that is not null, a String, a Class or an array,
     * and for class names that encodeClassName cannot form itself.
     */
    private CoderRegistry coderRegistry;

    public UlcObjectOutputStream(IDataOutputStream dataOutput,
        CoderRegistry coderRegistry) {
        this.dataOutput = dataOutput;
        this.coderRegistry = coderRegistry;
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low eight bits survive the cast, so write(0x1FF) emits the same byte as
        // write(0xFF).
        dataOutput.writeByte((byte) b);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeBoolean(boolean)
     */
    @Override
    public void writeBoolean(boolean v) throws IOException {
        dataOutput.writeBoolean(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeByte(int)
     */
    @Override
    public void writeByte(byte v) throws IOException {
        dataOutput.writeByte(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeChar(int)
     */
    @Override
    public void writeChar(char v) throws IOException {
        dataOutput.writeChar(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeShort(int)
     */
    @Override
    public void writeShort(short v) throws IOException {
        dataOutput.writeShort(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeInt(int)
     */
    @Override
    public void writeInt(int v) throws IOException {
        dataOutput.writeInt(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeLong(long)
     */
    @Override
    public void writeLong(long v) throws IOException {
        dataOutput.writeLong(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeFloat(float)
     */
    @Override
    public void writeFloat(float v) throws IOException {
        dataOutput.writeFloat(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeDouble(double)
     */
    @Override
    public void writeDouble(double v) throws IOException {
        dataOutput.writeDouble(v);
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#writeUTF(String)
     */
    @Override
    public void writeUTF(String str) throws IOException {
        dataOutput.writeUTF(str);
    }

    /**
     * @throws IOException
     * @see java.io.ObjectOutputStream#writeObject(Object)
     */
    @Override
    public void writeObject(Object obj) throws IOException {
        Class objClass;
        Class clazz;
        // A null value, whether passed directly or found as an object-array element, is encoded as
        // the type code alone with no payload.
        if (obj == null) {
            writeTypeCode(UlcStreamConstants.NULL);
        } else if (obj instanceof String) {
            writeTypeCode(UlcStreamConstants.TC_STRING);
            writeUTF((String) obj);
        } else if (obj instanceof Class) {
            writeTypeCode(UlcStreamConstants.TC_CLASS);
            // The class is not written with getName directly; encodeClassName maps primitive
            // types, arrays and coder-backed classes to their wire names.
            writeUTF(encodeClassName((Class) obj));
        } else if ((objClass = obj.getClass()).isArray()) {
            Object[] ar;
            if (obj instanceof boolean[]) {
                writeTypeCode(UlcStreamConstants.TC_BOOLEAN_ARRAY);
                boolean[] boolAr = (boolean[]) obj;
                int l = boolAr.length;
                // The element count precedes the elements so a reader can size the array; for
                // example int[]{7, 9} becomes type code 6, then int 2, then ints 7 and 9, and an
                // empty array writes just the code and a zero count.
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeBoolean(boolAr[i]);
                }
            } else if (obj instanceof byte[]) {
                writeTypeCode(UlcStreamConstants.TC_BYTE_ARRAY);
                byte[] bAr = (byte[]) obj;
                int l = bAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeByte(bAr[i]);
                }
            } else if (obj instanceof char[]) {
                writeTypeCode(UlcStreamConstants.TC_CHAR_ARRAY);
                char[] cAr = (char[]) obj;
                int l = cAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeChar(cAr[i]);
                }
            } else if (obj instanceof short[]) {
                writeTypeCode(UlcStreamConstants.TC_SHORT_ARRAY);
                short[] sAr = (short[]) obj;
                int l = sAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeShort(sAr[i]);
                }
            } else if (obj instanceof int[]) {
                writeTypeCode(UlcStreamConstants.TC_INT_ARRAY);
                int[] iAr = (int[]) obj;
                int l = iAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeInt(iAr[i]);
                }
            } else if (obj instanceof long[]) {
                writeTypeCode(UlcStreamConstants.TC_LONG_ARRAY);
                long[] lAr = (long[]) obj;
                int l = lAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeLong(lAr[i]);
                }
            } else if (obj instanceof float[]) {
                writeTypeCode(UlcStreamConstants.TC_FLOAT_ARRAY);
                float[] fAr = (float[]) obj;
                int l = fAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeFloat(fAr[i]);
                }
            } else if ((obj instanceof double[])) {
                writeTypeCode(UlcStreamConstants.TC_DOUBLE_ARRAY);
                double[] dAr = (double[]) obj;
                int l = dAr.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    writeDouble(dAr[i]);
                }
            } else {
                // Any array whose components are references lands here, including String[] and
                // nested arrays such as int[][], because each of them can be cast to Object[].
                writeTypeCode(UlcStreamConstants.TC_OBJECT_ARRAY);
                // The component type name is written before the count so a reader can create an
                // array of the right type before reading the elements.
                writeUTF(encodeClassName(obj.getClass().getComponentType()));
                ar = (Object[]) obj;
                int l = ar.length;
                writeInt(l);
                for (int i = 0; i < l; i++) {
                    // Each element recurses through writeObject and therefore carries its own type
                    // code; a nested int[] element is written as a complete TC_INT_ARRAY record.
                    writeObject(ar[i]);
                }
            }
        } else {
            clazz = obj.getClass();
            // The coder is looked up before anything is written, so an object without a coder
            // fails with IllegalArgumentException while the stream still ends at the previous
            // value.
            IStreamCoder coder = findCoder(clazz);
            writeTypeCode(UlcStreamConstants.TC_OBJECT);
            // The coder's peer class name is sent rather than the object's own class name, so the
            // reader identifies the type by that peer name.
            writeUTF(coder.getPeerClassName());
            // The coder writes the object's body through this stream and may call writeObject
            // again for nested values.
            coder.writeObject(this, obj);
        }
    }

    /**
     * @throws IOException
     * @see java.io.DataOutputStream#flush()
     */
    @Override
    public void flush() throws IOException {
        dataOutput.flush();
    }

    /**
     * @throws IOException
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException {
        // Forwards close to dataOutput; this class holds no other resource to release.
        dataOutput.close();
    }

    /**
     * Returns the coder registered for clazz, turning a null lookup result into an
     * IllegalArgumentException whose message is strings[13] followed by the class.
     */
    private IStreamCoder findCoder(Class clazz) {
        IStreamCoder coder;
        coder = coderRegistry.getCoder(clazz);
        if (coder == null) {
            throw new IllegalArgumentException(strings[13] + clazz);
        }
        return coder;
    }

    /**
     * Filled lazily by encodeClassName from entries of strings and held in static fields, so later
     * calls from any instance reuse the loaded classes.
     */
    static Class stringClass;
    static Class objectClass;
    static Class classClass;

    /**
     * Returns the wire name for classObj: a fixed strings entry for each primitive type, getName
     * for classes equal to stringClass, objectClass or classClass, a descriptor built from the
     * component name for arrays, and the coder's peer class name for anything else.
     */
    private String encodeClassName(Class classObj) {
        String cn;
        /* primitives */

        if (classObj.isPrimitive()) {
            // The nine primitive Class objects, void included, are tested one by one, and each
            // maps to its own strings entry.
            boolean done = classObj.equals(Boolean.TYPE);
            if (done) {
                return strings[5];
            }
            done = classObj.equals(Byte.TYPE);
            if (done) {
                return strings[11];
            }
            done = classObj.equals(Character.TYPE);
            if (done) {
                return strings[10];
            }
            done = classObj.equals(Short.TYPE);
            if (done) {
                return strings[2];
            }
            done = classObj.equals(Integer.TYPE);
            if (done) {
                return strings[8];
            }
            done = classObj.equals(Long.TYPE);
            if (done) {
                return strings[4];
            }
            done = classObj.equals(Float.TYPE);
            if (done) {
                return strings[6];
            }
            done = classObj.equals(Double.TYPE);
            if (done) {
                return strings[9];
            }
            done = classObj.equals(Void.TYPE);
            if (done) {
                return strings[1];
            }
            // Reached only for a primitive class not matched above; the InternalError message is
            // strings[0] followed by the class.
            throw new InternalError(strings[0] + classObj + "");
        }

        /* objects (not arrays) */

        if (stringClass == null) {
            // Loaded on first need; loadClass turns a missing class into NoClassDefFoundError.
            stringClass = UlcObjectOutputStream.loadClass(strings[7]);
        }

        // Classes equal to stringClass or objectClass skip every later test and are named with
        // getName at the end of the method.
        if (!classObj.equals(stringClass)) {
            if (objectClass == null) {
                objectClass = UlcObjectOutputStream.loadClass(strings[12]);
            }

            if (!classObj.equals(objectClass)) {
                if (classClass == null) {
                    classClass = UlcObjectOutputStream.loadClass(strings[3]);
                }

                // A class equal to classClass is also named with getName, but returns here.
                if (classObj.equals(classClass)) {
                    return classObj.getName();
                }

                /* arrays */

                if (classObj.isArray()) {
                    // The component name is encoded first, recursively, so nested arrays build
                    // their prefix one '[' per level.
                    String elementCn = encodeClassName(classObj.getComponentType());
                    // The capacity leaves room for the three characters '[', 'L' and ';' added
                    // around the component name.
                    StringBuffer buff = new StringBuffer(elementCn.length() + 3);

                    buff.append('[');
                    char firstChar = elementCn.charAt(0);
                    // A component name beginning with '/' contributes only its second character,
                    // and one beginning with '[' is appended whole. Any other name is wrapped, so
                    // a component named a.B yields "[La.B;" and an array of that array yields
                    // "[[La.B;".
                    if (firstChar == '/') {
                        buff.append(elementCn.charAt(1));
                    } else if (firstChar == '[') {
                        buff.append(elementCn);
                    } else {
                        buff.append('L').append(elementCn).append(';');
                    }
                    return buff.toString();
                }
                /* in case of a coder we have to return the name of the
                 peer class
                 */
                cn = findCoder(classObj).getPeerClassName();
                // Other classes take the peer class name of their coder, so a class without a
                // coder makes encodeClassName throw IllegalArgumentException.
                return cn;
            }
        }
        // Shared exit for classes equal to stringClass or objectClass.
        cn = classObj.getName();
        return cn;
    }

    /**
     * A type code always occupies exactly one byte ahead of its payload.
     */
    private void writeTypeCode(byte typeCode) throws IOException {
        dataOutput.writeByte(typeCode);
    }

    /**
     * Resolves name with Class.forName and rethrows a ClassNotFoundException as
     * NoClassDefFoundError with the same message, so callers need no checked exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
            throw err;
        }
    }
    /**
     * Fourteen entries filled once by the static initializer below; encodeClassName, findCoder and
     * the class-loading calls read them by index.
     */
    private static String [] strings = new String[14];

    static {
        // Each of the fourteen blocks below repeats one recipe: copy a literal into a char array,
        // XOR every character with a key picked by its position mod 5 (0x48, 0x3, 0x63, 0x3f, 0x66
        // for positions 0 to 4), then build a String and intern it into the next slot.
        char[] cArray;
        String str;
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            // The key cycles every five characters, so position 7 uses the same key as position 2,
            // which is 0x63.
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        // Slot 0 is the message prefix for the InternalError in encodeClassName.
        strings[0] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        // Slot 1 is the name encodeClassName returns for the void type.
        strings[1] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[2] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[3] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[4] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[5] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[6] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        // Slot 7 names the class loaded into stringClass.
        strings[7] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[8] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[9] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[10] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        strings[11] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        // Slot 12 names the class loaded into objectClass; slot 3 names the one for classClass.
        strings[12] = str.intern();
        
        cArray = "".toCharArray();
        for (int i = 0, l = cArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x48);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x63);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x3f);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x66);
            }
        }
        str = new String(cArray);
        // Slot 13 is the message prefix for the IllegalArgumentException thrown by findCoder. The
        // initializer runs when the class is initialized, so every slot is set before any method
        // reads it.
        strings[13] = str.intern();
        
    }

}

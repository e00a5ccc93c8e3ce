/*
 * Wraps one Java value, which is null, a scalar, a List, a Map or a Java array, and gives typed
 * access to it. A null value is replaced lazily by an ArrayList or a HashMap on the first
 * list-style or map-style access through ensureList and ensureMap; after that, the other shape's
 * accessors throw IllegalStateException. Lenient readers (as* and get(name, default)) pass values
 * through the coerce* helpers and fall back to the default. Strict getters cast and throw on a
 * mismatch. wrap turns stored elements back into Anything objects, and print walks nested maps,
 * lists and arrays recursively, taking its markers from the static texts table.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serializable, with the wrapped value as its only instance field; whether an instance serializes
 * depends on what the caller stored in it.
 */
public final class Anything implements Serializable {

    static int checkMode;

    static boolean controlFlag;

    /**
     * Type codes returned by getType. getType tests in a fixed order, so Short, Byte, Character
     * and non-byte arrays all report OTHER, and any list or map reports VECTOR whatever it
     * contains.
     */
    public static final int NULL = 0;

    public static final int BOOLEAN = 1;

    public static final int LONG = 2;

    public static final int DOUBLE = 3;

    public static final int STRING = 4;

    public static final int BYTES = 5;

    public static final int VECTOR = 6;

    public static final int INT = 7;

    public static final int FLOAT = 8;

    public static final int OTHER = 9;

    /**
     * Holds null, a scalar box, a List, a Map or an array. ensureList and ensureMap replace null
     * with a fresh collection, so the first collection access fixes the shape.
     */
    private Object value;

    /**
     * Stores the object as given without copying, so a List or Map passed with static type Object
     * stays shared with the caller. A list passed with static type List picks the copying
     * constructor instead.
     */
    public Anything(Object value) {
        this.value = value;
    }

    public Anything() {
        value = null;
    }

    /**
     * Boxes the primitive. A Short is reported as OTHER by getType and is read strictly only by
     * toShort and getShort, although the lenient as* readers accept any Number.
     */
    public Anything(short value) {
        this(new Short(value));
    }

    public Anything(int value) {
        this(new Integer(value));
    }

    public Anything(long value) {
        this(new Long(value));
    }

    public Anything(float value) {
        this(new Float(value));
    }

    public Anything(double value) {
        this(new Double(value));
    }

    /**
     * Uses the shared Boolean constants so no new box is allocated.
     */
    public Anything(boolean value) {
        this(value ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * A Character is not a Number. coerceInt reads it as its char code, but coerceLong,
     * coerceDouble and coerceString fall back to their defaults.
     */
    public Anything(char value) {
        this(new Character(value));
    }

    public Anything(byte value) {
        this(new Byte(value));
    }

    /**
     * value is still null here, so ensureList installs a new ArrayList and the array's elements
     * are copied into it. A null array throws NullPointerException on its length.
     */
    public Anything(String[] value) {
        addStringValues(ensureList(), value);
    }

    /**
     * Each int is boxed to Integer, so {1, 2} becomes a two-element list that getInt(index) or
     * asIntArray can read.
     */
    public Anything(int[] value) {
        addIntValues(ensureList(), value);
    }

    public Anything(double[] value) {
        addDoubleValues(ensureList(), value);
    }

    /**
     * Each row becomes its own ArrayList of Integer: {{1,2},{3}} turns into a list holding [1,2]
     * and [3], which is the shape asIntSquareArray reads back.
     */
    public Anything(int[][] value) {
        addIntRows(ensureList(), value);
    }

    /**
     * Copies the elements into a new list via addAll, so later changes to the argument do not show
     * here.
     */
    public Anything(List value) {
        ensureList().addAll(value);
    }

    private Object getValue() {
        return value;
    }

    /**
     * Appends the raw wrapped value rather than the Anything itself, so nesting keeps plain
     * collections.
     */
    public void append(Anything anything) {
        append(anything.getValue());
    }

    /**
     * Turns a null value into a list first. On a map, array or scalar value, ensureList throws
     * IllegalStateException.
     */
    public void append(Object value) {
        ensureList().add(value);
    }

    /**
     * Lenient read of the whole value; coerceInt decides which types convert and when the default
     * applies.
     */
    public int asInt(int defaultValue) {
        return coerceInt(value, defaultValue);
    }

    public long asLong(long defaultValue) {
        return coerceLong(value, defaultValue);
    }

    public float asFloat(float defaultValue) {
        return coerceFloat(value, defaultValue);
    }

    public double asDouble(double defaultValue) {
        return coerceDouble(value, defaultValue);
    }

    public boolean asBoolean(boolean defaultValue) {
        return coerceBoolean(value, defaultValue);
    }

    /**
     * When the value is a byte[], returns that same array rather than a copy, so writes to it
     * change this value.
     */
    public byte[] asBytes() {
        return toBytes(value);
    }

    /**
     * Needs a list value. A null value is turned into an empty list as a side effect and yields an
     * empty array; a map or scalar throws IllegalStateException.
     */
    public int[] asIntArray(int defaultValue) {
        return asIntArray(ensureList(), defaultValue);
    }

    /**
     * Reads a list of lists into rows, coercing each cell. For [[1,"2"],["x"]] with default 0 the
     * result is {{1,2},{0}}. Any element that is not a List makes the cast throw
     * ClassCastException. Rows may differ in length.
     */
    public int[][] asIntSquareArray(int defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        int[][] ret = new int[size()][];
        int i = 0;
        while (i < ret.length) {
            ret[i] = asIntArray((List) getObject(i), defaultValue);
            i++;
            if (controlFlag) {
                break;
            }
        }
        return ret;
    }

    /**
     * Sized by size(), so it works for list and array values, and a null value gives an empty
     * array. A scalar has size 1, and getObject(0) then throws IllegalStateException from
     * ensureList.
     */
    public double[] asDoubleArray(double defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        double[] ret = new double[size()];
        int i = 0;
        while (i < ret.length) {
            ret[i] = coerceDouble(getObject(i), defaultValue);
            i++;
            if (controlFlag) {
                break;
            }
        }
        return ret;
    }

    public String asString(String defaultValue) {
        return coerceString(value, defaultValue);
    }

    /**
     * Returns an existing Anything unchanged and copies a List into a new list-backed instance.
     * Anything else is wrapped as-is, so Maps and arrays stay shared with the caller.
     */
    public static Anything fromObject(Object value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (value instanceof Anything) {
                return (Anything) value;
            }
        }
        if (controlFlag || value instanceof List) {
            return new Anything((List) value);
        }
        return new Anything(value);
    }

    /**
     * Element reads go through wrap. A String[], int[], double[] or int[][] element comes back as
     * a list-backed copy, while a nested List or Map comes back sharing the stored collection.
     */
    public Anything get(int index) {
        return wrap(getObject(index));
    }

    public Object toObject() {
        return value;
    }

    /**
     * Side effect: a null value becomes an empty map. A missing key and a key mapped to null both
     * return null here; the two-argument form tells them apart.
     */
    public Object getObject(String name) {
        return ensureMap().get(name);
    }

    /**
     * Uses containsKey, so a key explicitly mapped to null returns null rather than the default.
     */
    public Object getObject(String name, Object defaultValue) {
        return ensureMap().containsKey(name) ? getObject(name) : defaultValue;
    }

    /**
     * Array values are read reflectively, so a primitive element comes back boxed (an int[] gives
     * Integer). Otherwise the value must be, or becomes, a list. An out-of-range index throws from
     * Array.get or List.get.
     */
    public Object getObject(int index) {
        return isArray() ? Array.get(getValue(), index) : ensureList().get(index);
    }

    /**
     * The strict to* and get* readers cast to one exact box type with no widening. A stored
     * Integer 5 read with toLong throws ClassCastException, and a null value throws
     * NullPointerException on unboxing.
     */
    public short toShort() {
        return ((Short) toObject()).shortValue();
    }

    public short getShort(String name) {
        return ((Short) getObject(name)).shortValue();
    }

    /**
     * Returns the default for a missing key, a null mapping or a value of another box type. A
     * stored Integer 5 gives the default here, whereas get(name, int) would coerce it.
     */
    public short getShort(String name, short defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Short) {
            return ((Short) val).shortValue();
        }
        return defaultValue;
    }

    public short getShort(int index) {
        return ((Short) getObject(index)).shortValue();
    }

    public int toInt() {
        return ((Integer) toObject()).intValue();
    }

    public int getInt(String name) {
        return ((Integer) getObject(name)).intValue();
    }

    /**
     * Same rule as getShort(name, default): only an Integer is read, so a Long 5 under the name
     * gives the default.
     */
    public int getInt(String name, int defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Integer) {
            return ((Integer) val).intValue();
        }
        return defaultValue;
    }

    public int getInt(int index) {
        return ((Integer) getObject(index)).intValue();
    }

    public long toLong() {
        return ((Long) toObject()).longValue();
    }

    public long getLong(String name) {
        return ((Long) getObject(name)).longValue();
    }

    public long getLong(String name, long defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Long) {
            return ((Long) val).longValue();
        }
        return defaultValue;
    }

    public long getLong(int index) {
        return ((Long) getObject(index)).longValue();
    }

    public float toFloat() {
        return ((Float) toObject()).floatValue();
    }

    public float getFloat(String name) {
        return ((Float) getObject(name)).floatValue();
    }

    /**
     * A Double under the name is not accepted here even if it fits in a float; it yields the
     * default.
     */
    public float getFloat(String name, float defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Float) {
            return ((Float) val).floatValue();
        }
        return defaultValue;
    }

    public float getFloat(int index) {
        return ((Float) getObject(index)).floatValue();
    }

    public double toDouble() {
        return ((Double) toObject()).doubleValue();
    }

    public double getDouble(String name) {
        return ((Double) getObject(name)).doubleValue();
    }

    public double getDouble(String name, double defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Double) {
            return ((Double) val).doubleValue();
        }
        return defaultValue;
    }

    public double getDouble(int index) {
        return ((Double) getObject(index)).doubleValue();
    }

    public boolean toBoolean() {
        return ((Boolean) toObject()).booleanValue();
    }

    public boolean getBoolean(String name) {
        return ((Boolean) getObject(name)).booleanValue();
    }

    /**
     * Only a Boolean is read. A number under the name gives the default, unlike get(name,
     * boolean), which treats nonzero numbers as true.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Boolean) {
            return ((Boolean) val).booleanValue();
        }
        return defaultValue;
    }

    public boolean getBoolean(int index) {
        return ((Boolean) getObject(index)).booleanValue();
    }

    public char toChar() {
        return ((Character) toObject()).charValue();
    }

    public char getChar(String name) {
        return ((Character) getObject(name)).charValue();
    }

    /**
     * Only a Character is read; a one-character String gives the default.
     */
    public char getChar(String name, char defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Character) {
            return ((Character) val).charValue();
        }
        return defaultValue;
    }

    public char getChar(int index) {
        return ((Character) getObject(index)).charValue();
    }

    public byte toByte() {
        return ((Byte) toObject()).byteValue();
    }

    public byte getByte(String name) {
        return ((Byte) getObject(name)).byteValue();
    }

    public byte getByte(String name, byte defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        Object val = getObject(name);
        if (controlFlag || val == null) {
            return defaultValue;
        }
        if (controlFlag || val instanceof Byte) {
            return ((Byte) val).byteValue();
        }
        return defaultValue;
    }

    public byte getByte(int index) {
        return ((Byte) getObject(index)).byteValue();
    }

    /**
     * Returns null for an absent key but an Anything wrapping null for a key mapped to null, so a
     * null check tells the two apart.
     */
    public Anything get(String name) {
        return ensureMap().containsKey(name) ? wrap(getObject(name)) : null;
    }

    /**
     * Converts the four supported array types into list-backed copies and returns a nested
     * Anything itself. Every other object is wrapped without copying; a byte[] reaches the last
     * case and stays an array value.
     */
    private static Anything wrap(Object obj) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (obj instanceof String[]) {
                return new Anything((String[]) obj);
            }
        }
        if (!controlFlag) {
            if (obj instanceof int[]) {
                return new Anything((int[]) obj);
            }
        }
        if (!controlFlag) {
            if (obj instanceof double[]) {
                return new Anything((double[]) obj);
            }
        }
        if (!controlFlag) {
            if (obj instanceof int[][]) {
                return new Anything((int[][]) obj);
            }
        }
        if (!controlFlag) {
            if (obj instanceof Anything) {
                return (Anything) obj;
            }
        }
        return new Anything(obj);
    }

    /**
     * The typed get(name, default) overloads pick a coercion by the default's static type:
     * get("n", 0) coerces to int and get("n", 0L) to long. A missing key reads as null and yields
     * the default.
     */
    public double get(String name, double defaultValue) {
        return coerceDouble(ensureMap().get(name), defaultValue);
    }

    public float get(String name, float defaultValue) {
        return coerceFloat(ensureMap().get(name), defaultValue);
    }

    public int get(String name, int defaultValue) {
        return coerceInt(ensureMap().get(name), defaultValue);
    }

    public long get(String name, long defaultValue) {
        return coerceLong(ensureMap().get(name), defaultValue);
    }

    /**
     * Through coerceString, a stored byte[] is decoded with the platform charset, while a
     * Character or a nested collection gives the default.
     */
    public String get(String name, String defaultValue) {
        return coerceString(ensureMap().get(name), defaultValue);
    }

    public boolean get(String name, boolean defaultValue) {
        return coerceBoolean(ensureMap().get(name), defaultValue);
    }

    /**
     * Returns null for a missing key. A value that is not a byte[] is turned into the bytes of its
     * toString.
     */
    public byte[] getBytes(String name) {
        return toBytes(ensureMap().get(name));
    }

    /**
     * Tests run in this order, so a list or map is VECTOR before any scalar test, and Integer and
     * Float are reached only afterwards. Short, Byte, Character, a nested Anything and arrays
     * other than byte[] all land on OTHER.
     */
    public int getType() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || isNull()) {
            return NULL;
        }
        if (controlFlag || value instanceof Boolean) {
            return BOOLEAN;
        }
        if (controlFlag || value instanceof Long) {
            return LONG;
        }
        if (controlFlag || value instanceof Double) {
            return DOUBLE;
        }
        if (controlFlag || value instanceof String) {
            return STRING;
        }
        if (controlFlag || value instanceof byte[]) {
            return BYTES;
        }
        if (controlFlag || isList() || isMap()) {
            return VECTOR;
        }
        if (controlFlag || value instanceof Integer) {
            return INT;
        }
        if (controlFlag || value instanceof Float) {
            return FLOAT;
        }
        return OTHER;
    }

    /**
     * Checks containsKey only when the value is already a map. Unlike getObject(name), it never
     * turns a null value into a map, and it returns false for lists, arrays and scalars.
     */
    public boolean isDefined(String name) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        boolean ret = false;
        if (controlFlag || isMap()) {
            ret = ensureMap().containsKey(name);
        }
        return ret;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isList() {
        return value instanceof List;
    }

    public boolean isMap() {
        return value instanceof Map;
    }

    /**
     * True for any Java array, byte[] included; the array branches in getObject, set and size rely
     * on this.
     */
    public boolean isArray() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || getValue() == null) {
            return false;
        }
        return getValue().getClass().isArray();
    }

    /**
     * Both key views go through ensureMap, so on a null value they create an empty map and on a
     * list they throw IllegalStateException.
     */
    public Enumeration keys() {
        return new IteratorEnumeration(keysIterator());
    }

    public Iterator keysIterator() {
        return ensureMap().keySet().iterator();
    }

    public void put(int index, Anything anything) {
        put(index, anything.getValue());
    }

    /**
     * Pads the list with nulls until index is valid, then overwrites that slot. On an empty list,
     * put(3, x) adds four nulls (size 4) and sets index 3, leaving indices 0 to 2 null. An index
     * below the current size just replaces the element. A map, scalar or array value throws from
     * ensureList.
     */
    public void put(int index, Object value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        int i = ensureList().size();
        while (i <= index) {
            ensureList().add(null);
            i++;
            if (controlFlag) {
                return;
            }
            if (controlFlag) {
                break;
            }
        }
        set(index, value);
    }

    /**
     * Unlike put, does not grow: on a list the index must already exist. On an array value,
     * Array.set also rejects an element of the wrong type with IllegalArgumentException.
     */
    public void set(int index, Object value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (isArray()) {
                Array.set(getValue(), index, value);
                if (!controlFlag) {
                    return;
                }
            }
            ensureList().set(index, value);
        }
    }

    /**
     * Stores a private copy, so later changes to the caller's array are not seen; the copy stays a
     * byte[] inside the map.
     */
    public void put(String name, byte[] value) {
        byte[] internalValue = new byte[value.length];
        System.arraycopy(value, 0, internalValue, 0, value.length);
        put(name, (Object) internalValue);
    }

    /**
     * Stored as a list of Integer rather than as the array, so get(name) returns a list-backed
     * Anything and getBytes and print treat it as a list.
     */
    public void put(String name, int[] value) {
        ArrayList list = new ArrayList();
        addIntValues(list, value);
        put(name, (Object) list);
    }

    public void put(String name, int[][] value) {
        ArrayList list = new ArrayList();
        addIntRows(list, value);
        put(name, (Object) list);
    }

    /**
     * Which boxed overload runs depends on the argument's static type. put("n", 1) stores an
     * Integer and put("n", 1L) a Long, and each then fails the other's strict getter.
     */
    public void put(String name, double d) {
        put(name, new Double(d));
    }

    public void put(String name, int i) {
        put(name, new Integer(i));
    }

    public void put(String name, long l) {
        put(name, new Long(l));
    }

    public void put(String name, float f) {
        put(name, new Float(f));
    }

    /**
     * Every named put ends here. ensureMap turns a null value into a map and throws
     * IllegalStateException on a list.
     */
    public void put(String name, Object value) {
        ensureMap().put(name, value);
    }

    /**
     * Stores the unwrapped value of the given Anything. A null argument or a null-valued Anything
     * stores a null mapping, so the key still counts for isDefined.
     */
    public void put(String name, Anything anything) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (anything == null) {
                put(name, (Object) null);
                return;
            }
        }
        put(name, (!controlFlag && anything.isNull()) ? null : anything.getValue());
    }

    /**
     * Copies into a new ArrayList. A list passed with static type Object goes to put(String,
     * Object) instead and stays shared.
     */
    public void put(String name, List value) {
        put(name, (Object) new ArrayList(value));
    }

    public void put(String name, boolean b) {
        put(name, b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Removes by position, so later elements shift down by one.
     */
    public void remove(int index) {
        ensureList().remove(index);
    }

    public void remove(String name) {
        ensureMap().remove(name);
    }

    /**
     * Reads the shape without converting it: list or map size, array length, 0 for null and 1 for
     * any scalar.
     */
    public int size() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || isList()) {
            return ensureList().size();
        }
        if (controlFlag || isMap()) {
            return ensureMap().size();
        }
        if (controlFlag || isArray()) {
            return Array.getLength(getValue());
        }
        if (controlFlag || isNull()) {
            return 0;
        }
        return 1;
    }

    /**
     * Builds a fresh Vector from list elements or from map values in the map's iteration order.
     * Any other non-null value gives a single element (an array value becomes one element holding
     * the whole array), and null gives an empty Vector.
     */
    public Vector toCollection() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || isList()) {
            return new Vector((Collection) toObject());
        }
        if (controlFlag || isMap()) {
            return new Vector(ensureMap().values());
        }
        if (controlFlag) {
            return new Vector();
        }
        if (!isNull()) {
            return new Vector(Collections.singletonList(value));
        }
        return new Vector();
    }

    /**
     * Same cases as toCollection but returns an ArrayList; changes to the result do not affect
     * this value.
     */
    public List toList() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || isList()) {
            return new ArrayList((Collection) toObject());
        }
        if (controlFlag || isMap()) {
            return new ArrayList(ensureMap().values());
        }
        if (controlFlag) {
            return new ArrayList();
        }
        if (!isNull()) {
            return new ArrayList(Collections.singletonList(value));
        }
        return new ArrayList();
    }

    /**
     * Returns a copy of the map. On a null value an empty map is installed first, and a list value
     * throws IllegalStateException.
     */
    public Map toMap() {
        return new HashMap(ensureMap());
    }

    @Override
    public String toString() {
        return print(false);
    }

    /**
     * Starts the recursion at depth 0 with the first element not indented; toString uses the
     * single-line mode.
     */
    public String print(boolean multilineOutput) {
        StringBuffer result = new StringBuffer();
        appendValue(getValue(), result, 0, multilineOutput, false);
        return result.toString();
    }

    /**
     * Dispatches on runtime type: maps, lists and non-byte arrays get their own printers, and a
     * nested Anything is unwrapped and printed at the same depth. Anything else, a byte[] or null
     * included, goes through StringBuffer.append, which prints null as "null".
     */
    private void appendValue(Object value, StringBuffer result, int indentationDepth, boolean multilineOutput, boolean indentFirstElement) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (value instanceof Map) {
                appendMap((Map) value, result, indentationDepth, multilineOutput, indentFirstElement);
                if (!controlFlag) {
                    return;
                }
            }
        }
        if (!controlFlag) {
            if (value instanceof List) {
                appendList((List) value, result, indentationDepth, multilineOutput, indentFirstElement);
                if (!controlFlag) {
                    return;
                }
            }
        }
        if (!controlFlag) {
            if (isArrayValue(value)) {
                appendArray(value, result, indentationDepth, multilineOutput, indentFirstElement);
                if (!controlFlag) {
                    return;
                }
            }
        }
        if (!controlFlag) {
            if (value instanceof Anything) {
                appendValue(((Anything) value).toObject(), result, indentationDepth, multilineOutput, indentFirstElement);
                if (!controlFlag) {
                    return;
                }
            }
        }
        result.append(value);
    }

    /**
     * Only arrays whose component type is not byte are printed element by element; a byte[] is
     * left to the plain append.
     */
    private boolean isArrayValue(Object value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (value == null) {
                return false;
            }
        }
        Class valueClass = value.getClass();
        if (controlFlag || valueClass.isArray()) {
            return isByteArrayType(valueClass.getComponentType());
        }
        return false;
    }

    // Returns true unless the given component type is byte.
    private boolean isByteArrayType(Class clazz) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (clazz.getClass().isArray()) {
                return isByteArrayType(clazz.getComponentType());
            }
        }
        return controlFlag ? false : !clazz.equals(byte.class);
    }

    /**
     * Prints like appendList, with the same texts[0] and texts[1] brackets and texts[2]
     * separators, but reads elements reflectively. In multiline mode a newline follows the opening
     * bracket only when indentFirstElement is set, and every element except an unindented first
     * one gets depth+1 indentation.
     */
    private void appendArray(Object array, StringBuffer result, int indentationDepth, boolean multilineOutput, boolean indentFirstElement) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        result.append(texts[0]);
        int length = multilineOutput ? 1 : 0;
        if (!controlFlag) {
            if (length != 0) {
                length = indentFirstElement ? 1 : 0;
                if (!controlFlag) {
                    if (length != 0) {
                        result.append('\n');
                    }
                    length = Array.getLength(array);
                }
            } else {
                length = Array.getLength(array);
            }
        }
        int pos = 0;
        boolean first = true;
        while (pos < length) {
            if (controlFlag) {
                return;
            }
            if (first && !indentFirstElement) {
                first = false;
            } else {
                appendIndent(result, indentationDepth + 1, multilineOutput);
            }
            // Children are printed one level deeper and never indent their own first element.
            appendValue(Array.get(array, pos), result, indentationDepth + 1, multilineOutput, false);
            if (!controlFlag) {
                // The separator goes only between elements, so an array of three elements gets two
                // separators and no trailing one.
                if (pos < length - 1) {
                    result.append(texts[2]);
                    if (!controlFlag) {
                        if (multilineOutput) {
                            result.append('\n');
                        }
                        pos++;
                    }
                } else {
                    pos++;
                }
            }
            if (controlFlag) {
                break;
            }
        }
        result.append(texts[1]);
    }

    /**
     * Lists print as texts[0], then the elements separated by texts[2] (plus a newline in
     * multiline mode), then texts[1]. An empty list prints just the two brackets, with a newline
     * between them only in multiline mode with indentFirstElement set.
     */
    private void appendList(List list, StringBuffer result, int indentationDepth, boolean multilineOutput, boolean indentFirstElement) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        result.append(texts[0]);
        if (controlFlag || multilineOutput) {
            if (controlFlag || indentFirstElement) {
                result.append('\n');
            }
        }
        Iterator elementsIt = list.iterator();
        boolean first = true;
        while (elementsIt.hasNext()) {
            if (first && !indentFirstElement) {
                first = false;
            } else {
                appendIndent(result, indentationDepth + 1, multilineOutput);
            }
            appendValue(elementsIt.next(), result, indentationDepth + 1, multilineOutput, false);
            if (elementsIt.hasNext()) {
                result.append(texts[2]);
                if (controlFlag) {
                    return;
                }
                if (controlFlag || multilineOutput) {
                    result.append('\n');
                }
            }
        }
        result.append(texts[1]);
    }

    /**
     * Maps use their own brackets, texts[8] and texts[7], and print each entry as key=value. Keys
     * and values are printed with indentFirstElement true, so in multiline mode a nested list or
     * map value opens on a new line. Entry order follows the map's iterator, which is unspecified
     * for the HashMap that ensureMap creates.
     */
    private void appendMap(Map map, StringBuffer result, int indentationDepth, boolean multilineOutput, boolean indentFirstElement) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        result.append(texts[8]);
        if (controlFlag || multilineOutput) {
            if (controlFlag || indentFirstElement) {
                result.append('\n');
            }
        }
        Iterator elementsIt = map.keySet().iterator();
        boolean first = true;
        while (elementsIt.hasNext()) {
            if (controlFlag) {
                return;
            }
            if (first && !indentFirstElement) {
                first = false;
            } else {
                appendIndent(result, indentationDepth + 1, multilineOutput);
            }
            Object key = elementsIt.next();
            appendValue(key, result, indentationDepth + 1, multilineOutput, true);
            result.append('=');
            appendValue(map.get(key), result, indentationDepth + 1, multilineOutput, true);
            if (elementsIt.hasNext()) {
                if (!controlFlag) {
                    result.append(texts[2]);
                    if (controlFlag) {
                        continue;
                    }
                    if (!controlFlag) {
                        if (multilineOutput) {
                            result.append('\n');
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            continue;
        }
        result.append(texts[7]);
    }

    /**
     * Writes indentationDepth copies of texts[4]. In single-line mode nothing is written, so depth
     * only matters for multiline output.
     */
    private void appendIndent(StringBuffer result, int indentationDepth, boolean multilineOutput) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (!multilineOutput) {
                return;
            }
        }
        int i = 0;
        while (i < indentationDepth) {
            result.append(texts[4]);
            i++;
            if (controlFlag) {
                return;
            }
        }
    }

    /**
     * Values come back wrapped by AnythingIterator, so nested arrays and collections arrive as
     * Anything objects.
     */
    public Enumeration values() {
        return new IteratorEnumeration(anythingValuesIterator());
    }

    public Iterator anythingValuesIterator() {
        return new AnythingIterator(valuesIterator());
    }

    /**
     * Iterates list elements or map values directly. A null, scalar or array value is not
     * converted and throws IllegalStateException with texts[5].
     */
    public Iterator valuesIterator() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (isList()) {
                return ensureList().iterator();
            }
        }
        if (controlFlag || isMap()) {
            return ensureMap().values().iterator();
        }
        throw new IllegalStateException(texts[5]);
    }

    /**
     * The one place a list is created: a null value becomes an empty ArrayList and stays one, and
     * any non-list value throws IllegalStateException with texts[3]. Every list-style accessor
     * goes through here, so the first such call fixes the shape.
     */
    private List ensureList() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (isNull()) {
                value = new ArrayList();
                if (!controlFlag) {
                    return (List) value;
                }
            }
        }
        if (controlFlag || value instanceof List) {
            return (List) value;
        }
        throw new IllegalStateException(texts[3]);
    }

    /**
     * Map counterpart of ensureList: null becomes a HashMap with initial capacity 4, and anything
     * other than a map, lists included, throws with texts[6]. After new Anything().put("a", 1), a
     * call to append throws.
     */
    private Map ensureMap() {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (isNull()) {
                value = new HashMap(4);
                if (!controlFlag) {
                    return (Map) value;
                }
            }
        }
        if (controlFlag || value instanceof Map) {
            return (Map) value;
        }
        throw new IllegalStateException(texts[6]);
    }

    /**
     * Fixed texts filled by the static initialiser. By use, indices 0 to 2 are the list and array
     * brackets and separator, 4 the indent unit, 7 and 8 the map brackets, and 3, 5 and 6
     * exception messages.
     */
    private static String[] texts;

    /**
     * A Number goes through intValue, so Double 3.9 gives 3 and a Long beyond int range keeps only
     * its low 32 bits. A Character gives its char code. A String is parsed as a decimal int: "12"
     * gives 12, but "1.5" or " 12" give the default. Null and other types also give the default.
     */
    private static int coerceInt(Object value, int defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (controlFlag || value instanceof Character) {
            return (int) ((Character) value).charValue();
        }
        if (controlFlag || value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Unlike coerceInt, a Character is not converted and yields the default.
     */
    private static long coerceLong(Object value, long defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (controlFlag || value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Strings are parsed with Float.parseFloat, so "1e3" gives 1000.0; unparsable text gives the
     * default.
     */
    private static float coerceFloat(Object value, float defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (controlFlag || value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    private static double coerceDouble(Object value, double defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (controlFlag || value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Strings are not parsed, so "true" yields the default. A number counts as true when its long
     * value is nonzero, so Double 0.5 truncates to 0 and gives false.
     */
    private static boolean coerceBoolean(Object value, boolean defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (controlFlag || value instanceof Number) {
            long longValue = ((Number) value).longValue();
            return controlFlag ? false : !(longValue == 0);
        }
        return defaultValue;
    }

    /**
     * A byte[] is returned as the same array. Any other object uses toString().getBytes(), which
     * encodes with the platform's default charset.
     */
    private static byte[] toBytes(Object value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (!controlFlag) {
            if (value == null) {
                return null;
            }
        }
        if (!controlFlag) {
            if (value instanceof byte[]) {
                return (byte[]) value;
            }
        }
        return value.toString().getBytes();
    }

    /**
     * Shared by asIntArray and asIntSquareArray. Each element is coerced on its own, so ["3",
     * null, 4.7] with default -1 gives {3, -1, 4}.
     */
    protected static int[] asIntArray(List list, int defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        int[] ret = new int[list.size()];
        int i = 0;
        while (i < ret.length) {
            ret[i] = coerceInt(list.get(i), defaultValue);
            i++;
            if (controlFlag) {
                break;
            }
        }
        return ret;
    }

    /**
     * Number, Boolean and String values use toString, and a byte[] is decoded with the default
     * charset. Character, collections and null give the default.
     */
    private static String coerceString(Object value, String defaultValue) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        if (controlFlag || value instanceof Number) {
            return value.toString();
        }
        if (controlFlag || value instanceof Boolean) {
            return value.toString();
        }
        if (controlFlag || value instanceof String) {
            return value.toString();
        }
        if (controlFlag || value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return defaultValue;
    }

    private static void addIntValues(List list, int[] value) {
        int i = 0;
        while (i < value.length) {
            list.add(new Integer(value[i]));
            i++;
            if (com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag) {
                break;
            }
        }
    }

    private static void addDoubleValues(List list, double[] value) {
        int i = 0;
        while (i < value.length) {
            list.add(new Double(value[i]));
            i++;
            if (com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag) {
                break;
            }
        }
    }

    private static void addStringValues(List list, String[] value) {
        int i = 0;
        while (i < value.length) {
            list.add(value[i]);
            i++;
            if (com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag) {
                break;
            }
        }
    }

    /**
     * A null row throws NullPointerException on its length. An empty row still adds an empty list,
     * so the row count is kept.
     */
    private static void addIntRows(List list, int[][] value) {
        boolean controlFlag = com.solvozo.base.shared.internal.IllegalArgumentException.controlFlag;
        int pos = 0;
        while (pos < value.length) {
            ArrayList curRow = new ArrayList();
            int colPos = 0;
            while (true) {
                if (colPos < value[pos].length) {
                    curRow.add(new Integer(value[pos][colPos]));
                    colPos++;
                    if (controlFlag) {
                        break;
                    }
                    if (!controlFlag) {
                    } else {
                        break;
                    }
                } else {
                    list.add(curRow);
                    pos++;
                    break;
                }
            }
            if (controlFlag) {
                return;
            }
        }
    }

    // Reverses the XOR masking of the stored texts.
    private static String decode(String encoded) {
        // XORs each character with one of five masks chosen by position modulo 5, so the mask
        // sequence repeats every five characters. The result is interned so equal texts share one
        // String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Adapts an Iterator to the Enumeration interface for keys() and values(); it offers no
     * removal.
     */
    private static class IteratorEnumeration implements Enumeration {

        private final Iterator iterator;

        public IteratorEnumeration(Iterator iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasMoreElements() {
            return iterator.hasNext();
        }

        @Override
        public Object nextElement() {
            return iterator.next();
        }
    }

    /**
     * Iterator over stored values that passes each one through wrap, so callers get Anything
     * objects; remove is rejected with IllegalStateException.
     */
    private static class AnythingIterator implements Iterator {

        private final Iterator iterator;

        public AnythingIterator(Iterator iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public Object next() {
            return wrap(iterator.next());
        }

        @Override
        public void remove() {
            throw new IllegalStateException(unsupportedMessage);
        }

        private static String unsupportedMessage;

        static {
            // Builds the removal message with the same position-based masking as decode, but with
            // its own five masks.
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            unsupportedMessage = new String(chars).intern();
        }
    }

    static {
        // Filled once at class load, before any print or ensure* call can read texts; each entry
        // goes through decode.
        texts = new String[9];
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        texts[4] = decode("");
        texts[5] = decode("");
        texts[6] = decode("");
        texts[7] = decode("");
        texts[8] = decode("");
    }
}

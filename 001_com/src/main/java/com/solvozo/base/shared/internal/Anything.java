/*
 * Wraps one untyped value that may be null, a scalar, a List, a Map or a Java array, and lets
 * callers read and write it in any of those shapes. A null value becomes an ArrayList on the first
 * index operation or a HashMap on the first key operation. From then on, the other kind of
 * operation throws IllegalStateException. Strict getters cast and fail on a type mismatch, while
 * the deprecated as* and get(key, default) methods coerce numbers and strings and fall back to a
 * default. print and toString walk nested maps, lists and arrays recursively, using delimiter
 * texts from a static table that the static initializer at the end fills in.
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
import java.util.TreeMap;
import java.util.Vector;

public final class Anything implements Serializable {

	/**
	 * Type codes returned by getType; VECTOR stands for both lists and maps.
	 */
	@Deprecated
	public static final int NULL = 0;
	@Deprecated
	public static final int BOOLEAN = 1;
	@Deprecated
	public static final int LONG = 2;
	@Deprecated
	public static final int DOUBLE = 3;
	@Deprecated
	public static final int STRING = 4;
	@Deprecated
	public static final int BYTES = 5;
	@Deprecated
	public static final int VECTOR = 6;
	@Deprecated
	public static final int INT = 7;
	@Deprecated
	public static final int FLOAT = 8;
	@Deprecated
	public static final int OTHER = 9;

	/**
	 * The runtime type of this value decides which operations work: List for index operations, Map
	 * for key operations, and any array for getObject(int) and set. A null value turns into
	 * whichever container is first asked for.
	 */
	private Object value;

	/**
	 * Filled by the last static initializer and read by the printing and container code. By usage,
	 * entries 2, 1 and 0 open, separate and close lists and arrays, and 7 and 8 open and close
	 * maps. Entry 4 is one indent step, and 3, 5 and 6 are the messages for the
	 * IllegalStateExceptions thrown on bad iteration, map access and list access.
	 */
	private static final String[] strings;

	public Anything() {
		value = null;
	}

	public Anything(Object anything) {
		value = anything;
	}

	public Anything(boolean b) {
		// Uses the shared Boolean constants, so the same instances are stored.
		this(b ? Boolean.TRUE : Boolean.FALSE);
	}

	public Anything(char c) {
		this(new Character(c));
	}

	public Anything(byte b) {
		this(new Byte(b));
	}

	public Anything(short s) {
		this(new Short(s));
	}

	public Anything(int i) {
		this(new Integer(i));
	}

	public Anything(long l) {
		this(new Long(l));
	}

	public Anything(float f) {
		this(new Float(f));
	}

	public Anything(double d) {
		this(new Double(d));
	}

	@Deprecated
	public Anything(String[] value) {
		// The value starts null, so getOrCreateList installs a fresh ArrayList and the elements
		// are copied into it. The array itself is never stored.
		addAllStrings(getOrCreateList(), value);
	}

	@Deprecated
	public Anything(int[] value) {
		addAllInts(getOrCreateList(), value);
	}

	@Deprecated
	public Anything(double[] value) {
		addAllDoubles(getOrCreateList(), value);
	}

	@Deprecated
	public Anything(int[][] value) {
		// Each row becomes its own ArrayList of Integer, so later reads see a list of lists, not
		// an int[][].
		addAllIntMatrix(getOrCreateList(), value);
	}

	@Deprecated
	public Anything(List value) {
		// Copies the elements into a new ArrayList, so later changes to the caller's list do not
		// show here.
		getOrCreateList().addAll(value);
	}

	private Object rawValue() {
		return value;
	}

	@Deprecated
	public void append(Anything anything) {
		// Unwraps the argument, so the list stores the plain object rather than the wrapper.
		append(anything.rawValue());
	}

	public void append(Object anything) {
		// Throws IllegalStateException when the value is a map, a scalar or an array, because only
		// null or List passes getOrCreateList.
		getOrCreateList().add(anything);
	}

	@Deprecated
	public int asInt(int defaultValue) {
		// Numbers truncate through intValue, a Character gives its code, and a String is parsed.
		// For example, Double 4.9 gives 4, "42" gives 42, and "4.2" gives defaultValue because
		// Integer.parseInt rejects it.
		return coerceInt(value, defaultValue);
	}

	@Deprecated
	public long asLong(long defaultLong) {
		return coerceLong(value, defaultLong);
	}

	@Deprecated
	public float asFloat(float defaultFloat) {
		return coerceFloat(value, defaultFloat);
	}

	@Deprecated
	public double asDouble(double defaultDouble) {
		return coerceDouble(value, defaultDouble);
	}

	@Deprecated
	public boolean asBoolean(boolean defaultBoolean) {
		return coerceBoolean(value, defaultBoolean);
	}

	@Deprecated
	public byte[] asBytes() {
		return toBytes(value);
	}

	@Deprecated
	public int[] asIntArray(int defaultInt) {
		// Needs a list value; a null value becomes an empty list and yields an empty array.
		return asIntArray(getOrCreateList(), defaultInt);
	}

	@Deprecated
	public int[][] asIntSquareArray(int defaultInt) {
		int[][] result = new int[size()][];
		for (int i = 0; i < result.length; i++) {
			// Each element must itself be a List, as the int[][] constructor builds; any other
			// element throws ClassCastException.
			result[i] = asIntArray((List) getObject(i), defaultInt);
		}
		return result;
	}

	@Deprecated
	public double[] asDoubleArray(double defaultDouble) {
		double[] result = new double[size()];
		for (int i = 0; i < result.length; i++) {
			// Goes through getObject(int), so this works on array values as well as lists; entries
			// that are neither a Number nor a parseable String become defaultDouble.
			result[i] = coerceDouble(this.getObject(i), defaultDouble);
		}
		return result;
	}

	@Deprecated
	public String asString(String defaultString) {
		return coerceString(value, defaultString);
	}

	@Deprecated
	public static Anything fromObject(Object value) {
		// An existing wrapper is returned as is, while a List is copied through the List
		// constructor.
		return value instanceof Anything ? (Anything) value : value instanceof List ? new Anything((List) value) : new Anything(value);
	}

	@Deprecated
	public Anything get(int i) {
		// wrap copies String[], int[], double[] and int[][] elements into new list-backed
		// wrappers, so changes to those results do not reach this container. A List element is
		// wrapped without copying and stays shared.
		return wrap(getObject(i));
	}

	public Object toObject() {
		return value;
	}

	public Object getObject(String key) {
		// Even a read on a null value installs an empty HashMap, after which list operations
		// throw.
		return getOrCreateMap().get(key);
	}

	public Object getObject(String key, Object defaultValue) {
		// Tells a key mapped to null (returns null) apart from a missing key (returns
		// defaultValue).
		return getOrCreateMap().containsKey(key) ? getObject(key) : defaultValue;
	}

	public Object getObject(int idx) {
		// Arrays are read by reflection, so elements of primitive arrays come back boxed. A null
		// value becomes an empty list, so any index then throws IndexOutOfBoundsException.
		return this.isArray() ? Array.get(rawValue(), idx) : (Object) getOrCreateList().get(idx);
	}

	/**
	 * The strict getters cast exactly: a stored Integer read as short throws ClassCastException,
	 * and a null value or missing key throws NullPointerException on unboxing.
	 */
	public short toShort() {
		return ((Short) toObject()).shortValue();
	}

	public short getShort(String key) {
		return ((Short) getObject(key)).shortValue();
	}

	public short getShort(String key, short defaultValue) {
		Object object = getObject(key);
		// A missing key, a null entry or a different boxed type all give defaultValue, with no
		// widening between numeric types. For example, an Integer stored by put(String, int) and
		// read with getLong(key, 7L) gives 7.
		return (short) (object == null ? defaultValue : object instanceof Short ? ((Short) object).shortValue() : defaultValue);
	}

	public short getShort(int i) {
		return ((Short) getObject(i)).shortValue();
	}

	public int toInt() {
		return ((Integer) toObject()).intValue();
	}

	public int getInt(String key) {
		return ((Integer) getObject(key)).intValue();
	}

	public int getInt(String key, int defaultValue) {
		Object object = getObject(key);
		return (object == null ? defaultValue : object instanceof Integer ? ((Integer) object).intValue() : defaultValue);
	}

	public int getInt(int i) {
		return ((Integer) getObject(i)).intValue();
	}

	public long toLong() {
		return ((Long) toObject()).longValue();
	}

	public long getLong(String key) {
		return ((Long) getObject(key)).longValue();
	}

	public long getLong(String key, long defaultValue) {
		Object object = getObject(key);
		return (object == null ? defaultValue : (object instanceof Long ? ((Long) object).longValue() : defaultValue));
	}

	public long getLong(int i) {
		return ((Long) getObject(i)).longValue();
	}

	public float toFloat() {
		return ((Float) toObject()).floatValue();
	}

	public float getFloat(String key) {
		return ((Float) getObject(key)).floatValue();
	}

	public float getFloat(String key, float defaultValue) {
		Object object = getObject(key);
		return (object == null ? defaultValue : (object instanceof Float ? ((Float) object).floatValue() : defaultValue));
	}

	public float getFloat(int i) {
		return ((Float) getObject(i)).floatValue();
	}

	public double toDouble() {
		return ((Double) toObject()).doubleValue();
	}

	public double getDouble(String key) {
		return ((Double) getObject(key)).doubleValue();
	}

	public double getDouble(String key, double defaultValue) {
		Object object = getObject(key);
		return (object == null ? defaultValue : (object instanceof Double ? ((Double) object).doubleValue() : defaultValue));
	}

	public double getDouble(int i) {
		return ((Double) getObject(i)).doubleValue();
	}

	public boolean toBoolean() {
		return ((Boolean) toObject()).booleanValue();
	}

	public boolean getBoolean(String key) {
		return ((Boolean) getObject(key)).booleanValue();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object object = getObject(key);
		return (object == null ? defaultValue : (object instanceof Boolean ? ((Boolean) object).booleanValue() : defaultValue));
	}

	public boolean getBoolean(int i) {
		return ((Boolean) getObject(i)).booleanValue();
	}

	public char toChar() {
		return ((Character) toObject()).charValue();
	}

	public char getChar(String key) {
		return ((Character) getObject(key)).charValue();
	}

	public char getChar(String key, char defaultValue) {
		Object object = getObject(key);
		return (char) (object == null ? defaultValue : object instanceof Character ? ((Character) object).charValue() : defaultValue);
	}

	public char getChar(int i) {
		return ((Character) getObject(i)).charValue();
	}

	public byte toByte() {
		return ((Byte) toObject()).byteValue();
	}

	public byte getByte(String key) {
		return ((Byte) getObject(key)).byteValue();
	}

	public byte getByte(String key, byte defaultValue) {
		Object object = getObject(key);
		return (byte) (object == null ? defaultValue : object instanceof Byte ? ((Byte) object).byteValue() : defaultValue);
	}

	public byte getByte(int i) {
		return ((Byte) getObject(i)).byteValue();
	}

	@Deprecated
	public Anything get(String key) {
		// Returns null for a missing key, but a key mapped to null gives a wrapper around null.
		return getOrCreateMap().containsKey(key) ? wrap(getObject(key)) : null;
	}

	private static Anything wrap(Object object) {
		return (object instanceof String[] ? new Anything((String[]) object) : object instanceof int[] ? new Anything((int[]) object) : object instanceof double[] ? new Anything((double[]) object)
				: object instanceof int[][] ? new Anything((int[][]) object) : (object instanceof Anything ? (Anything) object : new Anything(object)));
	}

	@Deprecated
	public double get(String key, double defaultValue) {
		// A missing key yields null from the map, which coerceDouble turns into defaultValue.
		return coerceDouble(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public float get(String key, float defaultValue) {
		return coerceFloat(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public int get(String key, int defaultValue) {
		return coerceInt(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public long get(String key, long defaultValue) {
		return coerceLong(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public String get(String key, String defaultValue) {
		return coerceString(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public boolean get(String key, boolean defaultValue) {
		return coerceBoolean(getOrCreateMap().get(key), defaultValue);
	}

	@Deprecated
	public byte[] getBytes(String key) {
		return toBytes(getOrCreateMap().get(key));
	}

	@Deprecated
	public int getType() {
		// The order of checks decides the code: Boolean, Long, Double, String and byte[] are
		// tested before containers, and Short, Byte and Character fall through to OTHER.
		return isNull() ? NULL : value instanceof Boolean ? BOOLEAN : value instanceof Long ? LONG : value instanceof Double ? DOUBLE : value instanceof String ? STRING : value instanceof byte[] ? BYTES
				: (isList() || isMap()) ? VECTOR : value instanceof Integer ? INT : value instanceof Float ? FLOAT : OTHER;
	}

	public boolean isDefined(String key) {
		// Checks isMap first so that a null value is not turned into a map, unlike getObject(key).
		return isMap() ? getOrCreateMap().containsKey(key) : false;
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

	public boolean isArray() {
		Object element = rawValue();
		if (element == null) {
			return false;
		}
		// True for every array type, byte[] included.
		return element.getClass().isArray();
	}

	@Deprecated
	public Enumeration keys() {
		return new IteratorEnumeration(keysIterator());
	}

	public Iterator keysIterator() {
		return getOrCreateMap().keySet().iterator();
	}

	@Deprecated
	public void put(int idx, Anything value) {
		put(idx, value.rawValue());
	}

	public void put(int idx, Object value) {
		// Pads with nulls up to idx and then overwrites. For example, with size 2, put(4, x) adds
		// nulls at 2, 3 and 4 and then sets index 4, giving size 5.
		for (int i = getOrCreateList().size(); i <= idx; i++) {
			getOrCreateList().add(null);
		}
		set(idx, value);
	}

	public void set(int idx, Object value) {
		if (isArray()) {
			// On arrays, Array.set unboxes for primitive component types and throws
			// IllegalArgumentException on a type mismatch. On lists, the index must already exist.
			Array.set(rawValue(), idx, value);
		} else {
			getOrCreateList().set(idx, value);
		}
	}

	public void put(String key, byte[] value) {
		// Stores a copy, so later writes to the caller's array are not seen.
		byte[] copy = new byte[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		put(key, (Object) copy);
	}

	public void put(String key, int[] value) {
		// Stored as a List of Integer, so getObject(key) returns a List, not an int[].
		List result = new ArrayList();
		addAllInts(result, value);
		put(key, (Object) result);
	}

	public void put(String key, int[][] value) {
		List result = new ArrayList();
		addAllIntMatrix(result, value);
		put(key, (Object) result);
	}

	public void put(String key, double value) {
		put(key, new Double(value));
	}

	public void put(String key, int value) {
		put(key, new Integer(value));
	}

	public void put(String key, long value) {
		put(key, new Long(value));
	}

	public void put(String key, float value) {
		put(key, new Float(value));
	}

	public void put(String key, Object value) {
		getOrCreateMap().put(key, value);
	}

	@Deprecated
	public void put(String key, Anything value) {
		// A null wrapper and a wrapper of null both store null, so the key becomes present with a
		// null entry.
		put(key, value == null ? null : value.isNull() ? null : value.rawValue());
	}

	@Deprecated
	public void put(String key, List value) {
		put(key, (Object) new ArrayList(value));
	}

	public void put(String key, boolean value) {
		put(key, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public void remove(int idx) {
		getOrCreateList().remove(idx);
	}

	public void remove(String key) {
		getOrCreateMap().remove(key);
	}

	public int size() {
		// Lists and maps are checked before arrays; a scalar counts as 1 and null as 0.
		return isList() ? getOrCreateList().size() : (isMap() ? getOrCreateMap().size() : (isArray() ? Array.getLength(rawValue()) : (isNull() ? 0 : 1)));
	}

	@Deprecated
	public Vector toCollection() {
		return isList() ? new Vector((Collection) toObject()) : (isMap() ? new Vector(getOrCreateMap().values()) : (isNull() ? new Vector() : new Vector(Collections.singletonList(value))));
	}

	public List toList() {
		// Always a new ArrayList; for a map it holds the values in the map's iteration order.
		return isList() ? new ArrayList((Collection) toObject()) : (isMap() ? new ArrayList(getOrCreateMap().values()) : (isNull() ? new ArrayList() : new ArrayList(Collections.singletonList(value))));
	}

	public Map toMap() {
		// Installs a map on a null value. HashMap and TreeMap values are cloned shallowly, and any
		// other Map is copied into a HashMap.
		Map map = getOrCreateMap();
		if (map instanceof HashMap) {
			return (Map) ((HashMap) map).clone();
		} else if (map instanceof TreeMap) {
			return (Map) ((TreeMap) map).clone();
		} else {
			return new HashMap(map);
		}
	}

	@Override
	public String toString() {
		return print(false);
	}

	public String print(boolean prettyPrint) {
		StringBuilder sb = new StringBuilder();
		// Starts at indent 0 with lastWasNewLine false, so a top-level container opens without a
		// line break.
		appendValue(rawValue(), sb, 0, prettyPrint, false);
		return sb.toString();
	}

	/**
	 * Maps, lists and non-byte arrays recurse, and a nested wrapper is unwrapped. Anything else
	 * goes to StringBuilder.append, which prints null as "null".
	 */
	private void appendValue(Object object, StringBuilder sb, int indentLevel, boolean prettyPrint, boolean lastWasNewLine) {
		if (object instanceof Map) {
			appendMap((Map) object, sb, indentLevel, prettyPrint, lastWasNewLine);
		} else if (object instanceof List) {
			appendList((List) object, sb, indentLevel, prettyPrint, lastWasNewLine);
		} else if (isArrayValue(object)) {
			appendArray(object, sb, indentLevel, prettyPrint, lastWasNewLine);
		} else if (object instanceof Anything) {
			appendValue(((Anything) object).toObject(), sb, indentLevel, prettyPrint, lastWasNewLine);
		} else {
			sb.append(object);
		}
	}

	/**
	 * A byte[] is not treated as an array here, so it falls through to plain append in
	 * appendValue.
	 */
	private boolean isArrayValue(Object object) {
		if (object == null) {
			return false;
		}
		Class c = object.getClass();
		if (c.isArray()) {
			return isNonByteArrayClass(c.getComponentType());
		}
		return false;
	}

	private boolean isNonByteArrayClass(Class c) {
		if (c.getClass().isArray()) {
			return isNonByteArrayClass(c.getComponentType());
		} else {
			return !c.equals(Byte.TYPE);
		}
	}

	private void appendArray(Object object, StringBuilder sb, int indentLevel, boolean prettyPrint, boolean lastWasNewLine) {
		// Layout shared with appendList. For [1, 2] in pretty mode: opener, "1", separator,
		// newline, one indent step, "2", closer.
		sb.append(strings[2]);
		if (prettyPrint && lastWasNewLine) {
			sb.append('\n');
		}
		int len = Array.getLength(object);
		boolean first = true;
		for (int i = 0; i < len; i++) {
			// The first element gets an indent only when the caller had just broken the line;
			// later ones always do, because a newline follows each separator.
			if (!first || lastWasNewLine) {
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			appendValue(Array.get(object, i), sb, indentLevel + 1, prettyPrint, false);
			// Puts a separator between elements only, never after the last one.
			if (i < len - 1) {
				sb.append(strings[1]);
				if (prettyPrint) {
					sb.append('\n');
				}
			}
			first = false;
		}
		sb.append(strings[0]);
	}

	private void appendList(List list, StringBuilder sb, int indentLevel, boolean prettyPrint, boolean lastWasNewLine) {
		sb.append(strings[2]);
		if (prettyPrint && lastWasNewLine) {
			sb.append('\n');
		}
		boolean first = true;
		for (Iterator it = list.iterator(); it.hasNext();) {
			if (!first || lastWasNewLine) {
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			appendValue(it.next(), sb, indentLevel + 1, prettyPrint, false);
			if (it.hasNext()) {
				sb.append(strings[1]);
				if (prettyPrint) {
					sb.append('\n');
				}
			}
			first = false;
		}
		sb.append(strings[0]);
	}

	private void appendMap(Map map, StringBuilder sb, int indentLevel, boolean prettyPrint, boolean lastWasNewLine) {
		sb.append(strings[7]);
		if (prettyPrint && lastWasNewLine) {
			sb.append('\n');
		}
		boolean first = true;
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			if (!first || lastWasNewLine) {
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			Object key = it.next();
			// Keys and values are printed with lastWasNewLine true, so a nested container in an
			// entry starts on a new line and indents its first element in pretty mode.
			appendValue(key, sb, indentLevel + 1, prettyPrint, true);
			sb.append('=');
			appendValue(map.get(key), sb, indentLevel + 1, prettyPrint, true);
			if (it.hasNext()) {
				sb.append(strings[1]);
				if (prettyPrint) {
					sb.append('\n');
				}
			}
			first = false;
		}
		sb.append(strings[8]);
	}

	/**
	 * Repeats the indent unit ident times, and only in pretty mode, so compact output has no
	 * padding.
	 */
	private void appendIndent(StringBuilder sb, int ident, boolean prettyPrint) {
		if (prettyPrint) {
			for (int i = 0; i < ident; i++) {
				sb.append(strings[4]);
			}
		}
	}

	@Deprecated
	public Enumeration values() {
		return new IteratorEnumeration(anythingValuesIterator());
	}

	public Iterator anythingValuesIterator() {
		// Wraps each element through wrap, so typed arrays come back as list-backed wrappers.
		return new AnythingValueIterator(valuesIterator());
	}

	public Iterator valuesIterator() {
		if (isList()) {
			return getOrCreateList().iterator();
		} else if (isMap()) {
			return getOrCreateMap().values().iterator();
		}
		// Null, scalar and array values throw here; no container is created for them.
		throw new IllegalStateException(strings[3]);
	}

	private List getOrCreateList() {
		if (isNull()) {
			// Lazily turns a null value into a list, which fixes the shape of this instance from
			// then on.
			value = new ArrayList();
		}
		if (value instanceof List) {
			return (List) value;
		}
		throw new IllegalStateException(strings[6]);
	}

	private Map getOrCreateMap() {
		if (isNull()) {
			// Starts the HashMap with an initial capacity of 4.
			value = new HashMap(4);
		}
		if (value instanceof Map) {
			return (Map) value;
		}
		throw new IllegalStateException(strings[5]);
	}

	private static int coerceInt(Object object, int defaultInt) {
		// Character is accepted only here, not in the long, float or double coercions.
		return object instanceof Number ? ((Number) object).intValue() : (object instanceof Character ? ((Character) object).charValue() : (object instanceof String ? parseInt((String) object, defaultInt)
				: defaultInt));
	}

	private static long coerceLong(Object object, long defaultLong) {
		return object instanceof Number ? ((Number) object).longValue() : (object instanceof String ? parseLong((String) object, defaultLong) : defaultLong);
	}

	private static float coerceFloat(Object object, float defaultFloat) {
		return object instanceof Number ? ((Number) object).floatValue() : (object instanceof String ? parseFloat((String) object, defaultFloat) : defaultFloat);
	}

	private static double coerceDouble(Object object, double defaultDouble) {
		return object instanceof Number ? ((Number) object).doubleValue() : (object instanceof String ? parseDouble((String) object, defaultDouble) : defaultDouble);
	}

	private static boolean coerceBoolean(Object value, boolean defaultValue) {
		// A Number is true when its longValue is nonzero, so 0.5 gives false. Strings are not
		// parsed and give defaultValue.
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : value instanceof Number ? (((Number) value).longValue() == 0 ? false : true) : defaultValue;
	}

	private static byte[] toBytes(Object object) {
		if (object == null) {
			return null;
		}
		// Anything other than a byte[] is turned into bytes through toString with the platform
		// default charset.
		return object instanceof byte[] ? (byte[]) object : object.toString().getBytes();
	}

	protected static int[] asIntArray(List list, int defaultInt) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = coerceInt(list.get(i), defaultInt);
		}
		return result;
	}

	private static String coerceString(Object value, String defaultValue) {
		// Character and other types give defaultValue; a byte[] is decoded with the platform
		// default charset.
		return value instanceof Number || value instanceof Boolean ? value.toString() : value instanceof String ? value.toString()
				: (value instanceof byte[] ? new String((byte[]) value) : defaultValue);
	}

	private static void addAllInts(List arrayList, int[] ints) {
		for (int i = 0; i < ints.length; i++) {
			arrayList.add(new Integer(ints[i]));
		}
	}

	private static void addAllDoubles(List arrayList, double[] ds) {
		for (int i = 0; i < ds.length; i++) {
			arrayList.add(new Double(ds[i]));
		}
	}

	private static void addAllStrings(List arrayList, String[] ss) {
		for (int i = 0; i < ss.length; i++) {
			arrayList.add(ss[i]);
		}
	}

	private static void addAllIntMatrix(List arrayList, int[][] ints) {
		for (int i = 0; i < ints.length; i++) {
			List tmp = new ArrayList();
			for (int j = 0; j < ints[i].length; j++) {
				tmp.add(new Integer(ints[i][j]));
			}
			arrayList.add(tmp);
		}
	}

	/**
	 * Integer.parseInt does not trim, while Float and Double parsing do. For example, " 5" gives
	 * defaultInt from asInt but 5.0 from asFloat.
	 */
	private static int parseInt(String s, int defaultInt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultInt;
		}
	}

	private static long parseLong(String s, long defaultLong) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return defaultLong;
		}
	}

	private static float parseFloat(String s, float defaultFloat) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return defaultFloat;
		}
	}

	private static double parseDouble(String s, double defaultDouble) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return defaultDouble;
		}
	}

	/**
	 * Adapts an Iterator for the deprecated keys() and values() methods.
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
	 * Yields each value run through wrap and does not support removal.
	 */
	private static class AnythingValueIterator implements Iterator {

		private final Iterator iterator;

		private static final String removeMessage;

		// decodes the XOR-obfuscated message text
		static {
			char[] chars = "".toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				switch (j % 5) {
					case 0: {
						chars[j] = (char)(chars[j] ^ 0x70);
						continue;
					}
					case 1: {
						chars[j] = (char)(chars[j] ^ 0x3C);
						continue;
					}
					case 2: {
						chars[j] = (char)(chars[j] ^ 0x53);
						continue;
					}
					case 3: {
						chars[j] = (char)(chars[j] ^ 0x34);
						continue;
					}
					default: {
						chars[j] = (char)(chars[j] ^ 0x78);
						continue;
					}
				}
			}
			removeMessage = new String(chars).intern();
		}

		public AnythingValueIterator(Iterator iterator) {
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
			// Throws IllegalStateException rather than UnsupportedOperationException.
			throw new IllegalStateException(removeMessage);
		}

	}

	// decodes the XOR-obfuscated message and formatting texts
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; ++i) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				switch (j % 5) {
					case 0: {
						chars[j] = (char)(chars[j] ^ 0x3D);
						continue;
					}
					case 1: {
						chars[j] = (char)(chars[j] ^ 0x24);
						continue;
					}
					case 2: {
						chars[j] = (char)(chars[j] ^ 0x65);
						continue;
					}
					case 3: {
						chars[j] = (char)(chars[j] ^ 0x41);
						continue;
					}
					default: {
						chars[j] = (char)(chars[j] ^ 0x69);
						continue;
					}
				}
			}
			decoded[i] = new String(chars).intern();
		}
		// Assigned only after every entry has been filled, so the whole table is ready before any
		// method reads it.
		strings = decoded;
	}
}

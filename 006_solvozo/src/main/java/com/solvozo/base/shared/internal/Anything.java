/*
 * Holds one dynamically typed object (null, a boxed scalar, a string, a byte array, a raw array, a
 * List or a Map) and reads it back through getters that either check the type or coerce it. On a
 * null holder, the first list-style or map-style call turns it into an empty ArrayList or HashMap
 * through getList or getMap. After that, calls of the other kind throw IllegalStateException.
 * Values that leave the holder through get, the value iterators or fromObject pass through wrap,
 * which turns a few primitive array types into list-backed holders. print walks nested maps, lists
 * and arrays recursively and takes its delimiters and indent text from the static strings table.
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

@SuppressWarnings("rawtypes")
public final class Anything implements Serializable {

	/**
	 * Codes returned by getType. VECTOR covers both lists and maps, and OTHER covers every
	 * unmatched type, such as Character, Short, Byte and raw arrays other than byte arrays.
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
	 * The single wrapped object. Null means empty, and getList or getMap replace it with a
	 * container on first use.
	 */
	private Object value;

	public Anything() {
		value = null;
	}

	public Anything(Object value) {
		this.value = value;
	}

	/**
	 * The primitive constructors box their argument, so getType later reports INT, LONG, FLOAT,
	 * DOUBLE or BOOLEAN, while char, byte and short values report OTHER.
	 */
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

	public Anything(boolean b) {
		this(b ? Boolean.TRUE : Boolean.FALSE);
	}

	public Anything(char ch) {
		this(new Character(ch));
	}

	public Anything(byte b) {
		this(new Byte(b));
	}

	public Anything(short s) {
		this(new Short(s));
	}

	/**
	 * The array constructors start from a null value, so getList installs a fresh ArrayList and
	 * the elements are copied in boxed form; the array itself is never kept. An int[][] becomes a
	 * list of per-row lists.
	 */
	public Anything(String[] values) {
		addAllStrings(getList(), values);
	}

	public Anything(int[] values) {
		addAllInts(getList(), values);
	}

	public Anything(double[] values) {
		addAllDoubles(getList(), values);
	}

	public Anything(int[][] values) {
		addAllIntRows(getList(), values);
	}

	/**
	 * Copies the elements into a new ArrayList, so later changes to the argument do not show up
	 * here.
	 */
	public Anything(List list) {
		getList().addAll(list);
	}

	private Object getValue() {
		return value;
	}

	/**
	 * Appends the object wrapped by the argument, not the holder itself. A null argument throws
	 * NullPointerException.
	 */
	public void append(Anything value) {
		append(value.getValue());
	}

	/**
	 * Converts a null holder into a list on first use, and throws IllegalStateException if the
	 * holder already wraps a map or a scalar.
	 */
	public void append(Object value) {
		getList().add(value);
	}

	/**
	 * The as* readers coerce the wrapped object itself and fall back to the default when it cannot
	 * be converted. The coerce helpers below define which types are accepted.
	 */
	public int asInt(int defaultValue) {
		return coerceInt(this.value, defaultValue);
	}

	public long asLong(long defaultValue) {
		return coerceLong(this.value, defaultValue);
	}

	public float asFloat(float defaultValue) {
		return coerceFloat(this.value, defaultValue);
	}

	public double asDouble(double defaultValue) {
		return coerceDouble(this.value, defaultValue);
	}

	public boolean asBoolean(boolean defaultValue) {
		return coerceBoolean(this.value, defaultValue);
	}

	public byte[] asBytes() {
		return toBytes(this.value);
	}

	/**
	 * Reads the element list and coerces each element. A null holder becomes an empty list and
	 * yields an empty array.
	 */
	public int[] asIntArray(int defaultValue) {
		return asIntArray(getList(), defaultValue);
	}

	/**
	 * Each element must be a List, such as a row built by the int[][] constructor, or the cast
	 * throws ClassCastException. Rows are coerced independently, so {{1,2},{3}} yields a jagged
	 * array.
	 */
	public int[][] asIntSquareArray(int defaultValue) {
		int[][] result = new int[this.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = asIntArray((List) getObject(i), defaultValue);
		}
		return result;
	}

	/**
	 * Uses getObject(i), so unlike asIntArray it also reads raw arrays stored through the Object
	 * constructor. Elements that are neither numbers nor parsable strings become the default.
	 */
	public double[] asDoubleArray(double defaultValue) {
		double[] result = new double[this.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = coerceDouble(this.getObject(i), defaultValue);
		}
		return result;
	}

	public String asString(String defaultValue) {
		return coerceString(this.value, defaultValue);
	}

	/**
	 * An existing holder is returned as the same instance, a List is copied into a new list-backed
	 * holder, and anything else, a raw array included, is wrapped unchanged. By contrast, wrap
	 * also converts four primitive array types.
	 */
	public static Anything fromObject(Object value) {
		Anything result;

		if (value instanceof Anything) {
			result = (Anything) value;
		} else if (value instanceof List) {
			result = new Anything((List) value);
		} else {
			result = new Anything(value);
		}

		return result;
	}

	/**
	 * The element passes through wrap, so an int[] element comes back as a list-backed holder
	 * while an Anything element is returned itself.
	 */
	public Anything get(int index) {
		return wrap(getObject(index));
	}

	public Object toObject() {
		return value;
	}

	/**
	 * Converts a null holder into a map first. Returns null both for a missing key and for a key
	 * stored with null.
	 */
	public Object getObject(String key) {
		return getMap().get(key);
	}

	/**
	 * Checks containsKey so that a key explicitly stored with null returns null rather than the
	 * default.
	 */
	public Object getObject(String key, Object defaultValue) {
		Object result = getMap();

		if (((Map) result).containsKey(key)) {
			result = getObject(key);
		} else {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Raw arrays are read by reflection, which boxes primitive elements. Everything else goes
	 * through getList, which turns a null holder into an empty list, so any index then throws
	 * IndexOutOfBoundsException.
	 */
	public Object getObject(int index) {
		Object result = this;

		if (((Anything) result).isArray()) {
			result = Array.get(getValue(), index);
		} else {
			result = getList().get(index);
		}

		return result;
	}

	/**
	 * The to*, get*(key) and get*(index) readers cast directly. A missing value throws
	 * NullPointerException, and a value of another boxed type throws ClassCastException.
	 */
	public short toShort() {
		return ((Short) this.toObject()).shortValue();
	}

	public short getShort(String key) {
		return ((Short) getObject(key)).shortValue();
	}

	/**
	 * The keyed readers that take a default accept only the exact boxed type. If a Long 5 is
	 * stored under the key, getShort or getInt returns the default, whereas get(key, int) would
	 * coerce it to 5.
	 */
	public short getShort(String key, short defaultValue) {
		short result;
		Object value = getObject(key);

		if (value != null && value instanceof Short) {
			result = ((Short) value).shortValue();
		} else {
			result = defaultValue;
		}

		return result;
	}

	public short getShort(int index) {
		return ((Short) getObject(index)).shortValue();
	}

	public int toInt() {
		return ((Integer) this.toObject()).intValue();
	}

	public int getInt(String key) {
		return ((Integer) getObject(key)).intValue();
	}

	public int getInt(String key, int defaultValue) {
		int result;
		Object value = getObject(key);

		if (value != null && value instanceof Integer) {
			result = ((Integer) value).intValue();
		} else {
			result = defaultValue;
		}

		return result;
	}

	public int getInt(int index) {
		return ((Integer) getObject(index)).intValue();
	}

	public long toLong() {
		return ((Long) this.toObject()).longValue();
	}

	public long getLong(String key) {
		return ((Long) getObject(key)).longValue();
	}

	public long getLong(String key, long defaultValue) {
		long result;
		Object value = getObject(key);

		if (value == null) {
			result = defaultValue;
		} else if (!(value instanceof Long)) {
			result = defaultValue;
		} else {
			result = ((Long) value).longValue();
		}

		return result;
	}

	public long getLong(int index) {
		return ((Long) getObject(index)).longValue();
	}

	public float toFloat() {
		return ((Float) this.toObject()).floatValue();
	}

	public float getFloat(String key) {
		return ((Float) getObject(key)).floatValue();
	}

	public float getFloat(String key, float defaultValue) {
		float result;
		Object value = getObject(key);

		if (value == null) {
			result = defaultValue;
		} else if (!(value instanceof Float)) {
			result = defaultValue;
		} else {
			result = ((Float) value).floatValue();
		}

		return result;
	}

	public float getFloat(int index) {
		return ((Float) getObject(index)).floatValue();
	}

	public double toDouble() {
		return ((Double) this.toObject()).doubleValue();
	}

	public double getDouble(String key) {
		return ((Double) getObject(key)).doubleValue();
	}

	public double getDouble(String key, double defaultValue) {
		double result;
		Object value = getObject(key);

		if (value == null) {
			result = defaultValue;
		} else if (!(value instanceof Double)) {
			result = defaultValue;
		} else {
			result = ((Double) value).doubleValue();
		}

		return result;
	}

	public double getDouble(int index) {
		return ((Double) getObject(index)).doubleValue();
	}

	public boolean toBoolean() {
		return ((Boolean) this.toObject()).booleanValue();
	}

	public boolean getBoolean(String key) {
		return ((Boolean) getObject(key)).booleanValue();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean result;
		Object value = getObject(key);

		if (value != null && value instanceof Boolean) {
			result = ((Boolean) value).booleanValue();
		} else {
			result = defaultValue;
		}

		return result;
	}

	public boolean getBoolean(int index) {
		return ((Boolean) getObject(index)).booleanValue();
	}

	public char toChar() {
		return ((Character) this.toObject()).charValue();
	}

	public char getChar(String key) {
		return ((Character) getObject(key)).charValue();
	}

	public char getChar(String key, char defaultValue) {
		char result;
		Object value = getObject(key);

		if (value != null && value instanceof Character) {
			result = ((Character) value).charValue();
		} else {
			result = defaultValue;
		}

		return result;
	}

	public char getChar(int index) {
		return ((Character) getObject(index)).charValue();
	}

	public byte toByte() {
		return ((Byte) this.toObject()).byteValue();
	}

	public byte getByte(String key) {
		return ((Byte) getObject(key)).byteValue();
	}

	public byte getByte(String key, byte defaultValue) {
		byte result;
		Object value = getObject(key);

		if (value != null && value instanceof Byte) {
			result = ((Byte) value).byteValue();
		} else {
			result = defaultValue;
		}

		return result;
	}

	public byte getByte(int index) {
		return ((Byte) getObject(index)).byteValue();
	}

	/**
	 * Returns null for an absent key, but a key stored with null yields a holder wrapping null. A
	 * null holder is turned into a map before the lookup.
	 */
	public Anything get(String key) {
		Anything result;
		Object value = getMap();

		if (!((Map) value).containsKey(key)) {
			result = null;
		} else {
			result = wrap(getObject(key));
		}

		return result;
	}

	/**
	 * Converts String[], int[], double[] and int[][] into list-backed holders, returns an existing
	 * holder as it is, and wraps any other object unchanged, including null and other array types.
	 * For example, an int[] {1, 2} becomes a holder of the list [1, 2].
	 */
	private static Anything wrap(Object obj) {
		Object value;
		if (obj instanceof String[]) {
			value = new Anything((String[]) obj);
		} else if (obj instanceof int[]) {
			value = new Anything((int[]) obj);
		} else if (obj instanceof double[]) {
			value = new Anything((double[]) obj);
		} else if (obj instanceof int[][]) {
			value = new Anything((int[][]) obj);
		} else if (!(obj instanceof Anything)) {
			value = new Anything(obj);
		} else {
			value = ((Anything) obj);
		}
		return (Anything) value;
	}

	/**
	 * Unlike the typed keyed readers, these overloads coerce. A stored String "7" gives 7 from
	 * get(key, 0), and a missing key gives the default.
	 */
	public double get(String key, double defaultValue) {
		return coerceDouble(getMap().get(key), defaultValue);
	}

	public float get(String key, float defaultValue) {
		return coerceFloat(getMap().get(key), defaultValue);
	}

	public int get(String key, int defaultValue) {
		return coerceInt(getMap().get(key), defaultValue);
	}

	public long get(String key, long defaultValue) {
		return coerceLong(getMap().get(key), defaultValue);
	}

	public String get(String key, String defaultValue) {
		return coerceString(getMap().get(key), defaultValue);
	}

	public boolean get(String key, boolean defaultValue) {
		return coerceBoolean(getMap().get(key), defaultValue);
	}

	/**
	 * Returns a stored byte array itself, or the platform-default encoding of the stored object's
	 * toString. Returns null for a missing key.
	 */
	public byte[] getBytes(String key) {
		return toBytes(getMap().get(key));
	}

	/**
	 * A null holder reports NULL without being converted into a container.
	 */
	public int getType() {
		if (isNull()) {
			return NULL;
		}
		if (this.value instanceof Boolean) {
			return BOOLEAN;
		}
		if (this.value instanceof Long) {
			return LONG;
		}
		if (this.value instanceof Double) {
			return DOUBLE;
		}
		if (this.value instanceof String) {
			return STRING;
		}
		if (this.value instanceof byte[]) {
			return BYTES;
		}
		if (isList() || isMap()) {
			return VECTOR;
		}
		if (this.value instanceof Integer) {
			return INT;
		}
		if (this.value instanceof Float) {
			return FLOAT;
		}

		return OTHER;
	}

	/**
	 * Checks isMap first, so querying a null holder or a list holder does not convert it into a
	 * map.
	 */
	public boolean isDefined(String key) {
		boolean result;
		if (isMap()) {
			result = getMap().containsKey(key);
		} else {
			result = false;
		}
		return result;
	}

	public boolean isNull() {
		return this.value == null;
	}

	public boolean isList() {
		return this.value instanceof List;
	}

	public boolean isMap() {
		return this.value instanceof Map;
	}

	/**
	 * True only for raw Java arrays stored through the Object constructor or fromObject.
	 * List-backed holders built from arrays return false.
	 */
	public boolean isArray() {
		boolean result;
		Object theValue = getValue();
		if (theValue == null) {
			result = false;
		} else {
			result = theValue.getClass().isArray();
		}
		return result;
	}

	/**
	 * Converts a null holder into an empty map. The enumeration reads the live key set.
	 */
	public Enumeration keys() {
		return new IteratorEnumeration(keysIterator());
	}

	public Iterator keysIterator() {
		return getMap().keySet().iterator();
	}

	public void put(int index, Anything value) {
		put(index, value.getValue());
	}

	/**
	 * Pads the list with nulls up to index before setting it. For a list of size 2, put(4, x)
	 * appends nulls at 2, 3 and 4 and then replaces position 4, leaving size 5. A negative index
	 * reaches set and throws.
	 */
	public void put(int index, Object value) {
		for (int i = getList().size(); i <= index; i++) {
			getList().add(null);
		}
		set(index, value);
	}

	/**
	 * Raw arrays are written by reflection, which unboxes into primitive arrays and throws
	 * IllegalArgumentException on a type mismatch. For a list, the index must already exist.
	 */
	public void set(int index, Object object) {
		if (isArray()) {
			Array.set(getValue(), index, object);
		} else {
			getList().set(index, object);
		}
	}

	/**
	 * Stores a copy, so later changes to the caller's array are not seen. A null array throws
	 * NullPointerException.
	 */
	public void put(String key, byte[] value) {
		byte[] copy = new byte[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		put(key, (Object) copy);
	}

	/**
	 * Int arrays are stored as lists of Integer, and int[][] as a list of row lists, so they read
	 * back through asIntArray or asIntSquareArray rather than as arrays.
	 */
	public void put(String key, int[] values) {
		ArrayList list = new ArrayList();
		addAllInts(list, values);
		put(key, (Object) list);
	}

	public void put(String key, int[][] values) {
		ArrayList list = new ArrayList();
		addAllIntRows(list, values);
		put(key, (Object) list);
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
		getMap().put(key, value);
	}

	/**
	 * A null holder argument and a holder wrapping null both store null under the key, so
	 * isDefined then reports true while the value reads as null.
	 */
	public void put(String key, Anything value) {
		put(key,
				(value == null) ? null : (value.isNull() ? null : value.getValue()));
	}

	/**
	 * Stores a copy of the list, so a later change to the argument is not reflected.
	 */
	public void put(String key, List value) {
		put(key, (Object) new ArrayList(value));
	}

	public void put(String key, boolean value) {
		put(key, value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * remove(int) shifts later elements down. Both remove methods first convert a null holder into
	 * the matching empty container.
	 */
	public void remove(int i) {
		getList().remove(i);
	}

	public void remove(String key) {
		getMap().remove(key);
	}

	/**
	 * Does not convert a null holder, and a scalar counts as one element.
	 */
	public int size() {
		int result;
		if (isList()) {
			result = getList().size();
		} else if (isMap()) {
			result = getMap().size();
		} else if (isArray()) {
			result = Array.getLength(getValue());
		} else if (isNull()) {
			result = 0;
		} else {
			result = 1;
		}

		return result;
	}

	/**
	 * Returns a fresh copy: a list's elements, a map's values in the map's iteration order, a
	 * scalar as a single element, or nothing for null. toList follows the same rules.
	 */
	public Vector toCollection() {
		Vector result;
		if (isList()) {
			result = new Vector((Collection) toObject());
		} else if (isMap()) {
			result = new Vector(getMap().values());
		} else if (!isNull()) {
			result = new Vector(Collections.singletonList(this.value));
		} else {
			result = new Vector();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List toList() {
		List result;
		if (isList()) {
			result = new ArrayList((Collection<Object>) toObject());
		} else if (isMap()) {
			result = new ArrayList(getMap().values());
		} else if (!isNull()) {
			result = new ArrayList(Collections.singletonList(this.value));
		} else {
			result = new ArrayList();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public Map toMap() {
		// Converts a null holder into a map and returns a shallow copy.
		return new HashMap(getMap());
	}

	@Override
	public String toString() {
		return print(false);
	}

	/**
	 * Renders the value recursively, starting at nesting level 0 and outside any map entry.
	 */
	public String print(boolean prettyPrint) {
		StringBuffer result = new StringBuffer();
		appendValue(getValue(), result, 0, prettyPrint, false);
		return result.toString();
	}

	/**
	 * Dispatches on the runtime type. Containers and non-byte arrays get structured output, and a
	 * nested holder is unwrapped to its object. Anything else, including null and byte arrays, is
	 * appended through its string form.
	 */
	private void appendValue(Object object, StringBuffer result, int level, boolean prettyPrint,
			boolean isInTable) {
		if (object instanceof Map) {
			appendMap((Map) object, result, level, prettyPrint, isInTable);
		} else if (object instanceof List) {
			appendList((List) object, result, level, prettyPrint, isInTable);
		} else if (isStructuredArray(object)) {
			appendArray(object, result, level, prettyPrint, isInTable);
		} else if (object instanceof Anything) {
			appendValue(((Anything) object).toObject(), result, level, prettyPrint, isInTable);
		} else {
			result.append(object);
		}
	}

	/**
	 * Byte arrays are excluded, so they print through their default object string instead of
	 * element by element.
	 */
	private boolean isStructuredArray(Object object) {
		if (object == null) {
			return false;
		} else {
			Class clazz = object.getClass();
			if (clazz.isArray()) {
				return isStructuredType(clazz.getComponentType());
			} else {
				return false;
			}
		}
	}

	private boolean isStructuredType(Class type) {
		if (type.getClass().isArray()) {
			return isStructuredType(type.getComponentType());
		} else {
			if (type.equals(byte.class)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Lays out arrays and lists the same way: open with strings[7], separate elements with
	 * strings[4], close with strings[6]. With pretty printing, each separator is followed by a
	 * newline and later elements are indented one level deeper than the container. Inside a map
	 * entry, the opening is also followed by a newline and the first element is indented too.
	 */
	private void appendArray(Object object, StringBuffer result, int level, boolean prettyPrint,
			boolean isInTable) {
		result.append(strings[7]);
		if (prettyPrint && isInTable) {
			result.append('\n');
		}
		boolean first = true;
		for (int i = 0, n = Array.getLength(object); i < n; i++) {
			// Parses as (prettyPrint && !first) || isInTable. appendIndent ignores the call when
			// prettyPrint is false, so no indentation is written without pretty printing.
			if (prettyPrint && !first || isInTable) {
				appendIndent(result, level + 1, prettyPrint);
			}
			appendValue(Array.get(object, i), result, level + 1, prettyPrint, false);
			if (i < n - 1) {
				result.append(strings[4]);
				if (prettyPrint) {
					result.append('\n');
				}
			}
			first = false;
		}
		result.append(strings[6]);
	}

	/**
	 * Uses the same layout as appendArray. The iterator drives it, so the separator is written
	 * only when another element follows.
	 */
	private void appendList(List list, StringBuffer result, int level, boolean prettyPrint,
			boolean isInTable) {
		result.append(strings[7]);
		if (prettyPrint && isInTable) {
			result.append('\n');
		}
		boolean first = true;
		for (Iterator i = list.iterator(); i.hasNext();) {
			if (prettyPrint && !first || isInTable) {
				appendIndent(result, level + 1, prettyPrint);
			}
			appendValue(i.next(), result, level + 1, prettyPrint, false);
			if (i.hasNext()) {
				result.append(strings[4]);
				if (prettyPrint) {
					result.append('\n');
				}
			}
			first = false;
		}
		result.append(strings[6]);
	}

	/**
	 * Maps open with strings[3] and close with strings[2]. Each key and value is rendered with
	 * isInTable set, so when pretty printing, nested containers inside an entry start on a new
	 * line. Entries follow the map's iteration order, which is unspecified for the HashMap that
	 * getMap creates.
	 */
	private void appendMap(Map map, StringBuffer result, int level, boolean prettyPrint,
			boolean isInTable) {
		result.append(strings[3]);
		if (prettyPrint && isInTable) {
			result.append('\n');
		}
		boolean first = true;
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			if (prettyPrint && !first || isInTable) {
				appendIndent(result, level + 1, prettyPrint);
			}
			Object key = i.next();
			appendValue(key, result, level + 1, prettyPrint, true);
			result.append('=');

			appendValue(map.get(key), result, level + 1, prettyPrint, true);
			if (i.hasNext()) {
				result.append(strings[4]);
				if (prettyPrint) {
					result.append('\n');
				}
			}
			first = false;
		}
		result.append(strings[2]);
	}

	/**
	 * Writes strings[5] once per level, so an element at level 2 gets two copies. Writes nothing
	 * when not pretty printing.
	 */
	private void appendIndent(StringBuffer result, int level, boolean prettyPrint) {
		if (!prettyPrint) {
			return;
		}
		for (int i = 0; i < level; i++) {
			result.append(strings[5]);
		}
	}

	/**
	 * Passes elements through wrap one at a time as they are read.
	 */
	public Enumeration values() {
		return new IteratorEnumeration(anythingValuesIterator());
	}

	public Iterator anythingValuesIterator() {
		return new AnythingIterator(valuesIterator());
	}

	/**
	 * Unlike getList and getMap, this does not convert a null holder, so an empty holder throws
	 * IllegalStateException here.
	 */
	public Iterator valuesIterator() {
		if (isList()) {
			return getList().iterator();
		} else if (isMap()) {
			return getMap().values().iterator();
		} else {
			throw new IllegalStateException(strings[1]);
		}
	}

	/**
	 * A null holder becomes an empty ArrayList. Any other non-list value throws with message
	 * strings[0].
	 */
	private List getList() {
		if (isNull()) {
			this.value = new ArrayList();
		}
		if (this.value instanceof List) {
			return (List) this.value;
		} else {
			throw new IllegalStateException(strings[0]);
		}
	}

	/**
	 * A null holder becomes an empty HashMap with initial capacity 4. Any other non-map value
	 * throws with message strings[8].
	 */
	private Map getMap() {
		if (isNull()) {
			this.value = new HashMap(4);
		}
		if (this.value instanceof Map) {
			return (Map) this.value;
		} else {
			throw new IllegalStateException(strings[8]);
		}
	}

	/**
	 * Numbers are narrowed with intValue, so 3.9 gives 3 and a Long beyond the int range wraps
	 * around. A Character gives its char code, so 'A' gives 65. A String must parse as a plain
	 * decimal int, so " 12" or "1.5" give the default.
	 */
	private static int coerceInt(Object obj, int defaultValue) {
		int result;
		if (obj instanceof Number) {
			result = ((Number) obj).intValue();
		} else if (obj instanceof Character) {
			result = ((Character) obj).charValue();
		} else {
			if (obj instanceof String) {
				try {
					result = Integer.parseInt((String) obj);
				} catch (NumberFormatException e) {
					result = defaultValue;
				}
			} else {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * Works like coerceInt but has no Character case, so a Character gives the default.
	 */
	private static long coerceLong(Object object, long defaultValue) {
		long result;
		if (object instanceof Number) {
			result = ((Number) object).longValue();
		} else if (object instanceof String) {
			try {
				result = Long.parseLong((String) object);
			} catch (NumberFormatException e) {
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Float.parseFloat accepts surrounding whitespace and forms such as "1e3". A Double beyond the
	 * float range becomes infinity.
	 */
	private static float coerceFloat(Object object, float defaultValue) {
		float result;
		if (object instanceof Number) {
			result = ((Number) object).floatValue();
		} else if (object instanceof String) {
			try {
				result = Float.parseFloat((String) object);
			} catch (NumberFormatException ex) {
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Follows the same rules as coerceFloat at double precision. A null object gives the default.
	 */
	private static double coerceDouble(Object object, double defaultValue) {
		double result;
		if (object instanceof Number) {
			result = ((Number) object).doubleValue();
		} else if (object instanceof String) {
			try {
				result = Double.parseDouble((String) object);
			} catch (NumberFormatException ex) {
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Strings are not parsed, so "true" gives the default. Numbers go through longValue, so 0.5
	 * truncates to 0 and gives false, while 2 gives true.
	 */
	private static boolean coerceBoolean(Object object, boolean defaultValue) {
		boolean result;
		if (object instanceof Boolean) {
			result = ((Boolean) object).booleanValue();
		} else if (object instanceof Number) {
			result = ((Number) object).longValue() != 0;
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * A stored byte array is returned as the same array, not a copy. Other objects are encoded
	 * from toString with the platform default charset.
	 */
	private static byte[] toBytes(Object object) {
		byte[] result;
		if (object == null) {
			result = null;
		} else if (object instanceof byte[]) {
			result = (byte[]) object;
		} else {
			result = object.toString().getBytes();
		}
		return result;
	}

	/**
	 * Coerces each element with coerceInt, so null or unparsable entries take the default.
	 */
	protected static int[] asIntArray(List list, int defaultValue) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = coerceInt(list.get(i), defaultValue);
		}
		return result;
	}

	/**
	 * Numbers and Booleans use toString, and byte arrays are decoded with the platform default
	 * charset. Other types, including Character and null, give the default.
	 */
	private static String coerceString(Object object, String defaultValue) {
		String result;
		if (object instanceof Number || object instanceof Boolean) {
			result = object.toString();
		} else if (object instanceof String) {
			result = (String) object;
		} else if (object instanceof byte[]) {
			result = new String((byte[]) object);
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * The add helpers box each element. The int[][] helper gives every row its own ArrayList, so
	 * an empty row becomes an empty list.
	 */
	private static void addAllInts(List list, int[] i) {
		for (int element : i) {
			list.add(new Integer(element));
		}
	}

	private static void addAllDoubles(List list, double[] i) {
		for (double element : i) {
			list.add(new Double(element));
		}
	}

	private static void addAllStrings(List list, String[] i) {
		for (String element : i) {
			list.add(element);
		}
	}

	private static void addAllIntRows(List list, int[][] i) {
		for (int element[] : i) {
			List child = new ArrayList();
			for (int e : element) {
				child.add(new Integer(e));
			}
			list.add(child);
		}
	}

	/**
	 * Adapts an Iterator to the older Enumeration interface for keys and values.
	 */
	private static class IteratorEnumeration implements Enumeration {

		private final Iterator iterator;

		public IteratorEnumeration(Iterator iterator) {
			this.iterator = iterator;
		}

		public boolean hasMoreElements() {
			return this.iterator.hasNext();
		}

		public Object nextElement() {
			return this.iterator.next();
		}
	}

	/**
	 * Read-only iterator that passes each element through wrap. remove always throws
	 * IllegalStateException.
	 */
	private static class AnythingIterator implements Iterator {

		private final Iterator iterator;

		public AnythingIterator(Iterator iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return this.iterator.hasNext();
		}

		public Object next() {
			return wrap(this.iterator.next());
		}

		public void remove() {
			throw new IllegalStateException(unsupportedMessage);
		}

		/**
		 * Message thrown by remove, assigned once in the static block below.
		 */
		private static String unsupportedMessage;

		// Decodes the message text with a repeating five-value XOR mask.
		static {
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 93 : i % 5 == 1 ? 18 : i % 5 == 2 ? 119 : i % 5 == 3 ? 91 : 45);
			}
			unsupportedMessage = new String(carr).intern();
		}
	}

	public static boolean flag = false;
	/**
	 * Texts used by the printing code and the error paths. Indices 0, 1 and 8 are the getList,
	 * valuesIterator and getMap messages. Indices 2 to 7 are the map close, map open, separator,
	 * indent, sequence close and sequence open texts.
	 */
	private static String[] strings;

	// Decodes the message texts with a repeating five-value XOR mask.
	static {
		// All nine slots are filled before the array is assigned to strings at the end of the
		// block.
		String[] strs = new String[9];
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[0] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[1] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[2] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[3] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[4] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[5] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[6] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[7] = new String(carr).intern();
		}
		{
			char[] carr = "".toCharArray();
			for (int length = carr.length, i = 0; length > i; i++) {
				carr[i] ^= (i % 5 == 0 ? 42 : i % 5 == 1 ? 121 : i % 5 == 2 ? 108 : i % 5 == 3 ? 52 : 13);
			}
			strs[8] = new String(carr).intern();
		}
		strings = strs;
	}
}

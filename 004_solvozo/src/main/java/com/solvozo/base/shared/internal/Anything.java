/*
 * Wraps one arbitrary value (null, a boxed primitive, a String, a byte array, a Java array, a List
 * or a Map) so callers can read it back with coercion to primitive types, use it as an
 * index-addressed list or a key-addressed map, and print it as nested text. Every method shares
 * the one field value. List and map operations turn a null value into an empty ArrayList or
 * HashMap on first use, and throw IllegalStateException when the value already holds something
 * else. Element reads either return raw objects or re-wrap them in new Anything instances through
 * wrap. print walks nested maps, lists and arrays recursively, using entries from the static
 * messages table.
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
 * A class which can contain any primitive object type.
 * 
 * This class can describe arbitrary value structures, based on java.util.List, 
 * java.util.Map, primitive types and arrays.
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class Anything implements Serializable
{
    /* type constants of Anything */
    public static final int NULL = 0;
    public static final int BOOLEAN = 1;
    public static final int LONG = 2;
    public static final int DOUBLE = 3;
    public static final int STRING = 4;
    public static final int BYTES = 5;
    // getType reports VECTOR for both List and Map values; Short, Byte, Character and arrays other
    // than byte[] all fall into OTHER.
    public static final int VECTOR = 6;
    public static final int INT = 7;
    public static final int FLOAT = 8;
    public static final int OTHER = 9;

    // The only state: null, the object given to a constructor, or a List/Map created lazily by
    // ensureList/ensureMap; once non-null it is never replaced, so an Anything that became a list
    // stays one.
    private Object value;

    public Anything()
    {
        value = null;
    }

    /**
     * Creates an Anything which wraps the given object.
     * 
     * @param object the object to wrap
     */
    public Anything(Object object)
    {
        // When called with a static type of Object, the reference itself is stored, so a List or
        // Map passed here is shared with the caller and later append/put calls modify it, unlike
        // Anything(List), which copies.
        value = object;
    }

    public Anything(short s)
    {
        // Shorts stay boxed as Short, so getType reports OTHER and toShort/getShort cast back to
        // Short.
        this(new Short(s));
    }

    public Anything(int i)
    {
        this(new Integer(i));
    }

    public Anything(long l)
    {
        this(new Long(l));
    }

    public Anything(float f)
    {
        this(new Float(f));
    }

    public Anything(double d)
    {
        this(new Double(d));
    }

    public Anything(boolean b)
    {
        // Reuses the shared Boolean constants instead of allocating.
        this(b ? Boolean.TRUE : Boolean.FALSE);
    }

    public Anything(char c)
    {
        // coerceInt reads Character values back as their char code, e.g. 'A' gives 65, but
        // coerceLong and the other coercions give their default for them.
        this(new Character(c));
    }

    public Anything(byte b)
    {
        this(new Byte(b));
    }

    public Anything(String[] a)
    {
        // value is still null here, so ensureList installs a fresh ArrayList and the strings are
        // copied into it one by one; a null array throws NullPointerException when the loop reads
        // its length.
        addStrings(ensureList(), a);
    }

    public Anything(int[] a)
    {
        // Each int is boxed to Integer, so the result is a list-backed Anything of size a.length,
        // not an array-backed one.
        addInts(ensureList(), a);
    }

    public Anything(double[] a)
    {
        addDoubles(ensureList(), a);
    }

    // 2 dimensional int array
    public Anything(int[][] a)
    {
        // Each row becomes its own nested ArrayList of Integer, e.g. {{1,2},{3}} becomes a list
        // holding [1,2] and [3]; rows may differ in length.
        addIntMatrix(ensureList(), a);
    }

    public Anything(List l)
    {
        // Copies the elements into a new ArrayList, so later changes to l and to this Anything do
        // not affect each other; the element objects themselves are shared.
        ensureList().addAll(l);
    }

    private Object getValue()
    {
        return value;
    }

    public void append(Anything a)
    {
        // Stores the inner value, not the Anything, so the list holds raw objects; an Anything
        // wrapping null appends null.
        append(a.getValue());
    }

    public void append(Object o)
    {
        // Converts a null value into a list first; throws IllegalStateException if value is a Map,
        // an array or any other non-List.
        ensureList().add(o);
    }

    public int asInt(int defaultValue)
    {
        // Reads the single wrapped value, not list elements: an Integer 7, a Double 7.9 (truncated
        // to 7) or the String "7" all give 7, and anything else gives defaultValue.
        return coerceInt(value, defaultValue);
    }

    public long asLong(long defaultValue)
    {
        // Strings go through Long.parseLong, so "7" gives 7 but "7.0" gives defaultValue;
        // Characters also give defaultValue.
        return coerceLong(value, defaultValue);
    }

    public float asFloat(float defaultValue)
    {
        return coerceFloat(value, defaultValue);
    }

    public double asDouble(double defaultValue)
    {
        return coerceDouble(value, defaultValue);
    }

    public boolean asBoolean(boolean defaultValue)
    {
        // A Boolean passes through and a number means true when nonzero after truncation to long;
        // strings such as "true" give defaultValue.
        return coerceBoolean(value, defaultValue);
    }

    public byte[] asBytes()
    {
        // A stored byte[] is returned as the same array instance; other values are converted
        // through toString with the platform default charset, and null returns null.
        return toBytes(value);
    }

    public int[] asIntArray(int defaultValue)
    {
        // On a null Anything this installs an empty list and returns a zero-length array.
        return asIntArray(ensureList(), defaultValue);
    }

    public int[][] asIntSquareArray(int defaultValue)
    {
        // Each element must itself be a List or the cast throws ClassCastException; an empty
        // Anything yields a zero-length outer array.
        int[][] retVal = new int[size()][];
        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = asIntArray((List) getObject(i), defaultValue);
        }
        return retVal;
    }

    public double[] asDoubleArray(double defaultValue)
    {
        // Works for both list and array values because getObject(int) handles both; elements that
        // are not numbers or parseable strings become defaultValue.
        double[] retVal = new double[size()];
        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = coerceDouble(getObject(i), defaultValue);
        }
        return retVal;
    }

    public String asString(String defaultValue)
    {
        // Only Number, Boolean, String and byte[] values convert; a Character, List or Map gives
        // defaultValue.
        return coerceString(value, defaultValue);
    }

    /**
     * Oposite of {@link #toObject()}. If the given argument is already an Anything, it is simply cast
     * and returned. 
     * 
     * If not, a list is wrapped as a list Anything, any other object as a value Anything.
     * 
     * @param value the value to wrap
     * @return the Anything
     */
    public static Anything fromObject(Object value)
    {
        // An existing Anything is returned as the same object, not a copy.
        if (value instanceof Anything)
        {
            return (Anything) value;
        }
        else if (value instanceof List)
        {
            // The list constructor copies the elements, so the returned Anything does not share
            // the caller's list.
            return new Anything((List) value);
        }
        else
        {
            return new Anything(value);
        }
    }

    /**
     * Returns the element at the given index wrapped in an Anything. 
     * For accessing the element itself, use getObject().
     * 
     * @param index the index
     * @return the wrapped element
     */
    public Anything get(int index)
    {
        // wrap turns String, int and double arrays found at the index into list Anythings, so the
        // result can be indexed again with get.
        return wrap(getObject(index));
    }

    /**
     * Returns the wrapped value of this Anything.
     * 
     * @return the object value
     */
    public Object toObject()
    {
        return value;
    }

    public Object getObject(String key)
    {
        // On a null value this installs an empty map as a side effect, and it throws
        // IllegalStateException for a list or scalar; a missing key and a key mapped to null both
        // return null.
        return ensureMap().get(key);
    }

    public Object getObject(String key, Object defaultValue)
    {
        // containsKey is used so that a key explicitly mapped to null returns null rather than
        // defaultValue.
        return ensureMap().containsKey(key) ? getObject(key) : defaultValue;
    }

    public Object getObject(int index)
    {
        if (isArray())
        {
            // Array.get boxes primitive elements, e.g. an int[] element comes back as Integer; an
            // out-of-range index throws ArrayIndexOutOfBoundsException.
            return Array.get(getValue(), index);
        }
        else
        {
            // For a null value this creates an empty list, so any index then throws
            // IndexOutOfBoundsException.
            return ensureList().get(index);
        }
    }

    public short toShort()
    {
        // Strict cast with no coercion: an Integer value throws ClassCastException and a null
        // value throws NullPointerException; the asXxx methods are the coercing counterparts.
        return ((Short) toObject()).shortValue();
    }

    public short getShort(String key)
    {
        return ((Short) getObject(key)).shortValue();
    }

    public short getShort(String key, short defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            // A value of another type, e.g. Integer 5, also yields defaultValue instead of being
            // converted.
            return (short) ((obj instanceof Short) ? (Short) obj : defaultValue);
        }
    }

    public short getShort(int index)
    {
        return ((Short) getObject(index)).shortValue();
    }

    public int toInt()
    {
        return ((Integer) toObject()).intValue();
    }

    public int getInt(String key)
    {
        // Same strict pattern as the other getXxx(key) methods: only an Integer under the key
        // works, a Long throws ClassCastException and a missing key throws NullPointerException.
        return ((Integer) getObject(key)).intValue();
    }

    public int getInt(String key, int defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            // Unlike get(key, int), no coercion happens: a Long 5 or the String "5" stored under
            // the key returns defaultValue.
            return (obj instanceof Integer) ? ((Integer) obj).intValue() : defaultValue;
        }
    }

    public int getInt(int index)
    {
        return ((Integer) getObject(index)).intValue();
    }

    public long toLong()
    {
        return ((Long) toObject()).longValue();
    }

    public long getLong(String key)
    {
        return ((Long) getObject(key)).longValue();
    }

    public long getLong(String key, long defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Long) ? ((Long) obj).longValue() : defaultValue;
        }
    }

    public long getLong(int index)
    {
        return ((Long) getObject(index)).longValue();
    }

    public float toFloat()
    {
        return ((Float) toObject()).floatValue();
    }

    public float getFloat(String key)
    {
        return ((Float) getObject(key)).floatValue();
    }

    public float getFloat(String key, float defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Float) ? ((Float) obj).floatValue() : defaultValue;
        }
    }

    public float getFloat(int index)
    {
        return ((Float) getObject(index)).floatValue();
    }

    public double toDouble()
    {
        return ((Double) toObject()).doubleValue();
    }

    public double getDouble(String key)
    {
        return ((Double) getObject(key)).doubleValue();
    }

    public double getDouble(String key, double defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Double) ? ((Double) obj).doubleValue() : defaultValue;
        }
    }

    public double getDouble(int index)
    {
        return ((Double) getObject(index)).doubleValue();
    }

    public boolean toBoolean()
    {
        return ((Boolean) toObject()).booleanValue();
    }

    public boolean getBoolean(String key)
    {
        return ((Boolean) getObject(key)).booleanValue();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Boolean) ? ((Boolean) obj).booleanValue() : defaultValue;
        }
    }

    public boolean getBoolean(int index)
    {
        return ((Boolean) getObject(index)).booleanValue();
    }

    public char toChar()
    {
        return ((Character) toObject()).charValue();
    }

    public char getChar(String key)
    {
        return ((Character) getObject(key)).charValue();
    }

    public char getChar(String key, char defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Character) ? ((Character) obj).charValue() : defaultValue;
        }
    }

    public char getChar(int index)
    {
        return ((Character) getObject(index)).charValue();
    }

    public byte toByte()
    {
        return ((Byte) toObject()).byteValue();
    }

    public byte getByte(String key)
    {
        return ((Byte) getObject(key)).byteValue();
    }

    public byte getByte(String key, byte defaultValue)
    {
        Object obj = getObject(key);
        if (obj == null)
        {
            return defaultValue;
        }
        else
        {
            return (obj instanceof Byte) ? ((Byte) obj).byteValue() : defaultValue;
        }
    }

    public byte getByte(int index)
    {
        return ((Byte) getObject(index)).byteValue();
    }

    public Anything get(String key)
    {
        // Returns null for a missing key but a wrapped null Anything for a key mapped to null, so
        // callers can tell the two apart.
        return ensureMap().containsKey(key) ? wrap(getObject(key)) : null;
    }

    private static Anything wrap(Object value)
    {
    	// The array cases come first so that String[], int[], double[] and int[][] become list
    	// Anythings that support append and put; any other array, such as byte[], is wrapped
    	// directly and stays array-backed.
    	if(value instanceof String[])
    	{
    		return new Anything((String[]) value);
    	}
    	if(value instanceof int[])
    	{
    		return new Anything((int[]) value);
    	}
    	if(value instanceof double[])
    	{
    		return new Anything((double[]) value);
    	}
    	if(value instanceof int[][])
    	{
    		return new Anything((int[][]) value);
    	}
        // An Anything stored inside a container is returned as is rather than wrapped a second
        // time.
        return value instanceof Anything ? (Anything) value : new Anything(value);
    }

    public double get(String key, double defaultValue)
    {
        // Missing keys, null values, Booleans and unparseable strings all give defaultValue; e.g.
        // "2.5" gives 2.5.
        return coerceDouble(ensureMap().get(key), defaultValue);
    }

    public float get(String key, float defaultValue)
    {
        return coerceFloat(ensureMap().get(key), defaultValue);
    }

    public int get(String key, int defaultValue)
    {
        return coerceInt(ensureMap().get(key), defaultValue);
    }

    public long get(String key, long defaultValue)
    {
        return coerceLong(ensureMap().get(key), defaultValue);
    }

    public String get(String key, String defaultValue)
    {
        return coerceString(ensureMap().get(key), defaultValue);
    }

    public boolean get(String key, boolean defaultValue)
    {
        return coerceBoolean(ensureMap().get(key), defaultValue);
    }

    public byte[] getBytes(String key)
    {
        // Returns null for a missing key, and a stored byte[] by reference rather than as a copy.
        Object obj = ensureMap().get(key);
        return toBytes(obj);
    }

    public int getType()
    {
        // List and Map both map to VECTOR; Integer and Float are tested after them, but no value
        // is both, so the order does not change the result.
        if (isNull())
        {
            return NULL;
        }
        if (value instanceof Boolean)
        {
            return BOOLEAN;
        }
        if (value instanceof Long)
        {
            return LONG;
        }
        if (value instanceof Double)
        {
            return DOUBLE;
        }
        if (value instanceof String)
        {
            return STRING;
        }
        if (value instanceof byte[])
        {
            return BYTES;
        }
        if (isList() || isMap())
        {
            return VECTOR;
        }
        if (value instanceof Integer)
        {
            return INT;
        }
        if (value instanceof Float)
        {
            return FLOAT;
        }
        return OTHER;
    }

    public boolean isDefined(String key)
    {
        // Checking isMap first keeps this a pure query: on a null Anything it returns false
        // instead of letting ensureMap install an empty map.
        return isMap() && ensureMap().containsKey(key);
    }

    public boolean isNull()
    {
        return value == null;
    }

    public boolean isList()
    {
        return value instanceof List;
    }

    public boolean isMap()
    {
        return value instanceof Map;
    }

    public boolean isArray()
    {
        Object tmp = getValue();
        // Primitive and object arrays both count; a List does not.
        return (tmp != null && tmp.getClass().isArray()) ? true : false;
    }

    public Enumeration keys()
    {
        // Adapts the key iterator to the Enumeration interface; like keysIterator, it converts a
        // null value into a map.
        return new IteratorEnumeration(keysIterator());
    }

    public Iterator keysIterator()
    {
        // Iterates the live key set; for the HashMap created by ensureMap, the order is
        // unspecified.
        return ensureMap().keySet().iterator();
    }

    public void put(int index, Anything a)
    {
        // Unwraps a to its raw value, as append(Anything) does.
        put(index, a.getValue());
    }

    public void put(int index, Object value)
    {
        // Pads with nulls up to index so that set cannot fail: with size 2 and index 4, nulls are
        // added at positions 2, 3 and 4, and then position 4 is overwritten. An index already
        // inside the list adds nothing and just replaces.
        for(int i = ensureList().size(); i <= index; ++i)
        {
            ensureList().add(null);
        }
        set(index, value);
    }

    /**
     * Unlike {@link #put(int, Anything)} this method assumes that the list is of the right size and
     * <code>set()</code> the object at the given index in the associated list or array.
     * 
     * @param index the index 
     * @param value the element
     */
    public void set(int index, Object value)
    {
        // An index outside the list throws IndexOutOfBoundsException, and a value of the wrong
        // type for a primitive array makes Array.set throw IllegalArgumentException.
        if (isArray())
        {
            Array.set(getValue(), index, value);
        }
        else
        {
            ensureList().set(index, value);
        }
    }

    public void put(String key, byte[] t)
    {
        // Stores a private copy so later changes to the caller's array do not change this
        // Anything; a null array throws NullPointerException.
        byte[] bytes = new byte[t.length];
        System.arraycopy(t, 0, bytes, 0, t.length);
        put(key, (Object) bytes);
    }

    // 1 dimensional int array
    public void put(String key, int[] t)
    {
        // The ints are stored as a List of Integer, so getObject(key) returns a List, not an
        // int[].
        ArrayList l = new ArrayList();
        addInts(l, t);
        put(key, (Object) l);
    }

    // 2 dimensional int array
    public void put(String key, int[][] t)
    {
        ArrayList l = new ArrayList();
        addIntMatrix(l, t);
        put(key, (Object) l);
    }

    public void put(String key, double t)
    {
        // e.g. put("x", 1.5) stores Double 1.5, which can be read with getDouble or get("x", 0.0).
        put(key, new Double(t));
    }

    public void put(String key, int t)
    {
        put(key, new Integer(t));
    }

    public void put(String key, long t)
    {
        put(key, new Long(t));
    }

    public void put(String key, float t)
    {
        put(key, new Float(t));
    }

    public void put(String key, Object value)
    {
        // Every keyed put ends here: a null value turns into a map, and a list or scalar value
        // throws IllegalStateException.
        ensureMap().put(key, value);
    }

    public void put(String key, Anything a)
    {
        // A null argument and an Anything wrapping null both store a null mapping, so
        // isDefined(key) becomes true while getObject(key) returns null.
        Object toPut = (a == null ? null : a.isNull() ? null : a.getValue());
		put(key, toPut);
    }

    public void put(String key, List l)
    {
        // Copies the list so the map entry is independent of the caller's list.
        put(key, (Object) new ArrayList(l));
    }

    public void put(String key, boolean t)
    {
        put(key, t ? Boolean.TRUE : Boolean.FALSE);
    }

    public void remove(int index)
    {
        // Removes by position, so later elements shift down by one; an index out of range throws
        // IndexOutOfBoundsException.
        ensureList().remove(index);
    }

    public void remove(String key)
    {
        // A missing key leaves the map unchanged.
        ensureMap().remove(key);
    }

    public int size()
    {
        // Containers report their element count, arrays their length and null reports 0.
        if (isList())
        {
            return ensureList().size();
        }
        if (isMap())
        {
            return ensureMap().size();
        }
        if (isArray())
        {
            return Array.getLength(getValue());
        }
        if (isNull())
        {
            return 0;
        }
        // everything else always is a 1-elements vector
        return 1;
    }

    public Vector toCollection()
    {
        if (isList())
        {
            // Returns a new Vector, so changing it does not change this Anything; map values come
            // in the map's iteration order.
            return new Vector(((List) toObject()));
        }
        else if (isMap())
        {
            return new Vector(ensureMap().values());
        }
        else if (!isNull())
        {
            // A scalar becomes a one-element Vector, matching size() returning 1.
            return new Vector(Collections.singletonList(value));
        }
        else
        {
            return new Vector();
        }
    }

    public List toList()
    {
        if (isList())
        {
            // return a copy
            return new ArrayList(((List) toObject()));
        }
        else if (isMap())
        {
            // return a copy of the values
            return new ArrayList(ensureMap().values());
        }
        else if (!isNull())
        {
            // A scalar becomes a one-element list, as in toCollection.
            return new ArrayList(Collections.singletonList(value));
        }
        else
        {
            return new ArrayList();
        }
    }

    public Map toMap()
    {
        // Returns a copy; on a null value this first installs an empty map, and a list value
        // throws IllegalStateException.
        return new HashMap(ensureMap());
    }

    public String toString()
    {
        // Compact form, with no newlines or indentation.
        return print(false);
    }

    /**
     * Prints anything.
     * 
     * @param prettyPrint pretty-printing
     * 
     * @return A string representation of the anything
     */
    public String print(boolean prettyPrint)
    {
    	StringBuffer sb = new StringBuffer();
    	// Starts at indent level 0 with afterEqualsSign false, so the first element of the outer
    	// container is not indented.
    	appendValue(getValue(), sb, 0, prettyPrint, false);
    	return sb.toString();
    }

	private void appendValue(Object value, StringBuffer sb,
			int indentLevel, boolean prettyPrint, boolean afterEqualsSign)
	{
    	// Dispatches on the runtime type: containers recurse, a nested Anything prints its
    	// contents, and everything else goes through StringBuffer.append(Object), so null prints
    	// as "null".
    	if(value instanceof Map)
    	{
    		appendMap((Map) value, sb, indentLevel, prettyPrint, afterEqualsSign);
    	}
    	else if(value instanceof List)
    	{
    		appendList((List) value, sb, indentLevel, prettyPrint, afterEqualsSign);
    	}
    	else if(isNestedArray(value))
    	{
    		// byte[] values are excluded by isNestedArray and reach the last branch, which prints
    		// the array's Object.toString form rather than its contents.
    		appendArray(value, sb, indentLevel, prettyPrint, afterEqualsSign);
    	}
    	else if (value instanceof Anything)
    	{
    		appendValue(((Anything) value).toObject(), sb, indentLevel, prettyPrint, afterEqualsSign);
    	}
    	else
    	{
    		sb.append(value);
    	}
	}

	private boolean isNestedArray(Object value)
	{
		if(value == null) 
		{
			return false;
		}
		final Class arrayType = value.getClass();
		// Any array whose component type is not byte qualifies, e.g. int[] and String[], but not
		// byte[].
		return arrayType.isArray() && isNestedArrayType(arrayType.getComponentType());
	}

	private boolean isNestedArrayType(Class componentType)
	{
		if(componentType.getClass().isArray())
		{
			return isNestedArrayType(componentType.getComponentType());
		}
		return !componentType.equals(byte.class);
	}

	private void appendArray(Object array, StringBuffer sb,
			int indentLevel, boolean prettyPrint, boolean afterEqualsSign)
	{
		// Arrays use the same start, separator and end entries from messages as lists, so both
		// render alike.
		sb.append(messages[STARTENC]);
		// After an equals sign, pretty printing puts a newline after the opening, and then every
		// element, including the first, is indented.
		if(prettyPrint && afterEqualsSign)
		{
			sb.append('\n');
		}
		
		final int length = Array.getLength(array);
		
		// the first element is only indented after an equals sign
		boolean first = true;
		for(int i=0; i < length; i++)
		{
			if(first && !afterEqualsSign)
			{
				first = false;
			}
			else
			{
				// Elements are indented one level deeper than their container, e.g. a list at
				// level 0 indents each element by one INDENTSTRING.
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			appendValue(Array.get(array, i) ,sb, indentLevel + 1, prettyPrint, false);
			
			// The separator goes only between elements, never after the last one.
			if(i < length - 1)
			{
				sb.append(messages[LISTSEP]);
				if(prettyPrint)
				{
					sb.append('\n');
				}
			}
		}
		sb.append(messages[ENDENC]);
	}

	private void appendList(List list, StringBuffer sb, int indentLevel, boolean prettyPrint, boolean afterEqualsSign)
	{
		sb.append(messages[STARTENC]);
		
		if(prettyPrint && afterEqualsSign)
		{
			sb.append('\n');
		}
		
		// An explicit iterator lets hasNext detect the last element, so no separator is written
		// after it.
		Iterator it = list.iterator();
		// the first element is only indented after an equals sign
		boolean first = true;
		while(it.hasNext())
		{
			if(first && !afterEqualsSign)
			{
				first = false;
			}
			else
			{
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			appendValue(it.next(), sb, indentLevel + 1, prettyPrint, false);
			if(it.hasNext())
			{
				sb.append(messages[LISTSEP]);
				if(prettyPrint)
				{
					sb.append('\n');
				}
			}
		}
		sb.append(messages[ENDENC]);
	}

	private void appendMap(Map map, StringBuffer sb, int indentLevel, boolean prettyPrint, boolean afterEqualsSign)
	{
		sb.append(messages[STARTMAP]);
		if(prettyPrint && afterEqualsSign)
		{
			sb.append('\n');
		}
		Iterator it = map.keySet().iterator();
		// the first entry is only indented after an equals sign
		boolean first = true;
		while(it.hasNext())
		{
			if(first && !afterEqualsSign)
			{
				first = false;
			}
			else
			{
				appendIndent(sb, indentLevel + 1, prettyPrint);
			}
			Object key = it.next();
			// Keys are printed with afterEqualsSign true as well, so a container used as a key is
			// laid out like a value.
			appendValue(key, sb, indentLevel + 1, prettyPrint, true);
			sb.append('=');
			// When pretty printing, a container value after '=' starts on its own line, with each
			// element indented one level deeper.
			appendValue(map.get(key), sb, indentLevel + 1, prettyPrint, true);
			if(it.hasNext())
			{
				sb.append(messages[LISTSEP]);
				if(prettyPrint)
				{
					sb.append('\n');
				}
			}
		}
		
		sb.append(messages[ENDMAP]);
	}

	private void appendIndent(StringBuffer sb, int indentLevel, boolean prettyPrint)
	{
		if(prettyPrint)
		{
			// Appends one INDENTSTRING per level; without prettyPrint nothing is added.
			for(int i=0; i < indentLevel; i++)
			{
				sb.append(messages[INDENTSTRING]);
			}
		}
	}

	public Enumeration values()
    {
        // Each element is yielded wrapped in an Anything by AnythingIterator.
        return new IteratorEnumeration(anythingValuesIterator());
    }

    public Iterator anythingValuesIterator()
    {
        return new AnythingIterator(valuesIterator());
    }

    public Iterator valuesIterator()
    {
        // Unlike ensureList/ensureMap, this never creates a container: a null or scalar value
        // throws IllegalStateException.
        if (isList())
        {
            return ensureList().iterator();
        }
        else if (isMap())
        {
            return ensureMap().values().iterator();
        }
        else
        {
            throw new IllegalStateException(messages[toStringMSG]);
        }
    }

    private List ensureList()
    {
        // Lazy initialisation: the first list operation on an empty Anything fixes it as a list.
        if (isNull())
        {
            value = new ArrayList();
        }
        if (value instanceof List)
        {
            return (List) value;
        }
        // Reached for maps, arrays and scalars, so list methods never silently discard an existing
        // value.
        throw new IllegalStateException(messages[ishouldBeListMSG]);
    }

    private Map ensureMap()
    {
        if (isNull())
        {
            // Starts with an initial capacity of 4; the map grows as needed.
            value = new HashMap(4);
        }
        if (value instanceof Map)
        {
            return (Map) value;
        }
        throw new IllegalStateException(messages[ishouldBeMapMSG]);
    }

    private static int coerceInt(Object v, int defaultValue)
    {
        if (v instanceof Number)
        {
            // Narrowing truncates, e.g. Double 3.9 gives 3 and Long 4294967297 gives 1.
            return ((Number) v).intValue();
        }
        if (v instanceof Character)
        {
            // e.g. '0' gives 48, its char code, not 0.
            return ((Character) v).charValue();
        }
        if (v instanceof String)
        {
            try
            {
                // Only plain integers parse, e.g. "42" gives 42, while "4.2" or " 42" throw and
                // give defaultValue.
                return Integer.parseInt((String) v);
            }
            catch (NumberFormatException e)
            {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static long coerceLong(Object v, long defaultValue)
    {
        if (v instanceof Number)
        {
            return ((Number) v).longValue();
        }
        // Character and Boolean values give defaultValue here, unlike in coerceInt.
        if (!(v instanceof String))
        {
            return defaultValue;
        }
        try
        {
            return Long.parseLong((String) v);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static float coerceFloat(Object v, float defaultValue)
    {
        if (v instanceof Number)
        {
            return ((Number) v).floatValue();
        }
        if (!(v instanceof String))
        {
            return defaultValue;
        }
        try
        {
            return Float.parseFloat((String) v);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static double coerceDouble(Object v, double defaultValue)
    {
        if (v instanceof Number)
        {
            return ((Number) v).doubleValue();
        }
        if (!(v instanceof String))
        {
            return defaultValue;
        }
        try
        {
            return Double.parseDouble((String) v);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static boolean coerceBoolean(Object v, boolean defaultValue)
    {
        if (v instanceof Boolean)
        {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof Number)
        {
            // Converting through longValue first drops fractions: Double 0.5 becomes 0 and so
            // false, while 2 gives true.
            long number = ((Number) v).longValue();
            return (number != 0) ? true : false;
        }
        return defaultValue;
    }

    private static byte[] toBytes(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof byte[])
        {
            return (byte[]) value;
        }
        // Uses the platform default charset, so text can encode differently across machines; e.g.
        // Integer 12 gives the bytes of "12".
        return value.toString().getBytes();
    }

    protected static int[] asIntArray(List l, int defaultValue)
    {
        // A null or non-numeric element becomes defaultValue at its position, so the result always
        // has l.size() entries.
        int[] retVal = new int[l.size()];
        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = coerceInt(l.get(i), defaultValue);
        }
        return retVal;
    }

    private static String coerceString(Object obj, String defaultValue)
    {
        // Numbers and Booleans print through toString, e.g. Double 2.0 gives "2.0".
        if (obj instanceof Number || obj instanceof Boolean)
        {
            return obj.toString();
        }
        else if (obj instanceof String)
        {
            return obj.toString();
        }
        else if (obj instanceof byte[])
        {
            // Decodes with the platform default charset, the reverse of toBytes.
            return new String((byte[]) obj);
        }
        else
        {
            return defaultValue;
        }
    }

    private static void addInts(List l, int[] ints)
    {
        // Appends at the end of l and keeps the elements already there.
        for (int i = 0; i < ints.length; i++)
        {
            l.add(new Integer(ints[i]));
        }
    }

    private static void addDoubles(List l, double[] doubles)
    {
        for (int i = 0; i < doubles.length; i++)
        {
            l.add(new Double(doubles[i]));
        }
    }

    private static void addStrings(List l, String[] strings)
    {
        for (int i = 0; i < strings.length; i++)
        {
            l.add(strings[i]);
        }
    }

    private static void addIntMatrix(List l, int[][] m)
    {
        // Each row is copied into its own list; a null row throws NullPointerException.
        for (int i = 0; i < m.length; i++)
        {
            final ArrayList l2 = new ArrayList();
            for (int j = 0; j < m[i].length; j++)
            {
                l2.add(new Integer(m[i][j]));
            }
            l.add(l2);
        }
    }

    // Adapts an Iterator to Enumeration so keys() and values() can return that interface; it keeps
    // no state beyond the source iterator.
    private static class IteratorEnumeration implements Enumeration
    {
        private final Iterator source;

        public IteratorEnumeration(Iterator source)
        {
            this.source = source;
        }

        public boolean hasMoreElements()
        {
            return source.hasNext();
        }

        public Object nextElement()
        {
            return source.next();
        }
    }

    /**
     * Produces instances of type Anything for the contained objects.
     */
    private static class AnythingIterator implements Iterator
    {
        /**
         * Raw values are pulled from this iterator and wrapped one at a time in next().
         */
        private final Iterator source;

        // String for the exception on remove
        private static String removeMSG = "".intern();

        public AnythingIterator(Iterator source)
        {
            this.source = source;
        }

        public boolean hasNext()
        {
            return source.hasNext();
        }

        public Object next()
        {
            Object next = source.next();
            // wrap turns String, int and double arrays into list Anythings and returns Anything
            // elements unchanged.
            return wrap(next);
        }

        public void remove()
        {
            // Removal through this iterator is refused with IllegalStateException, so iterating
            // never changes the underlying container.
            throw new IllegalStateException(removeMSG);
        }
    }

    // Strings for pretty printing and exceptions
    private static final int LISTSEP = 0;
    private static final int ENDENC = 1;
    private static final int STARTENC = 2;
    private static final int ishouldBeMapMSG = 3;
    private static final int INDENTSTRING = 4;
    private static final int toStringMSG = 5;
    private static final int ENDMAP = 6;
    private static final int STARTMAP = 7;
    private static final int ishouldBeListMSG = 8;

    // Indexed by the constants above and holds the separators, brackets and indentation used by
    // print and the texts of the IllegalStateExceptions; the static block fills it once, when the
    // class is initialised.
    private static String[] messages = new String[9];
    static
    {
        // LISTSEP
        messages[LISTSEP] = "".intern();
        // ENDENC
        messages[ENDENC] = "".intern();
        // STARTENC
        messages[STARTENC]= "".intern();
        // ishouldBeMapMSG
        messages[ishouldBeMapMSG] = "".intern();
        // INDENTSTRING
        messages[INDENTSTRING] = "".intern();
        // toStringMSG
        messages[toStringMSG] = "".intern();
        // ENDMAP
        messages[ENDMAP] = "".intern();
        // STARTMAP
        messages[STARTMAP] = "".intern();
        // ishouldBeListMSG
        messages[ishouldBeListMSG] = "".intern();
    }
}

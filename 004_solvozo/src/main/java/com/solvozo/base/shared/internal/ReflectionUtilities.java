/*
 * Resolves and calls public methods by name against a runtime argument array, with caches so
 * repeated lookups skip reflection scans. findMethod builds a key from the class, the name and the
 * arguments' runtime classes. On a miss, resolveMethod filters getMethods() by name and arity,
 * runs checkAmbiguity on every parameter position, then returns the first candidate whose
 * parameters accept the arguments. invokeMethod calls the result, rethrowing unchecked exceptions
 * from the target and wrapping the rest in IllegalStateException with a message built from the
 * string table. The two synchronized maps and the string table are filled by static initializers
 * at class initialization.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; the private constructor prevents instances.
 */
public class ReflectionUtilities {

	/**
	 * Maps each Class to its getMethods() array so each class is scanned once; wrapped in a
	 * synchronized map by the static block below.
	 */
	private static Map methodsByClass;
	/**
	 * Maps MethodKey to the resolved Method, including null when nothing matched, so a failed
	 * lookup is also answered from the cache.
	 */
	private static Map methodCache;

	private ReflectionUtilities() {
	}

	/**
	 * A RuntimeException or Error thrown by the target is rethrown unchanged, so callers see the
	 * target's own failure. A checked exception from the target, or any failure of the invoke call
	 * itself such as access or argument errors, becomes an IllegalStateException carrying the
	 * method, arguments, target and callable id. An exception thrown from the first catch block is
	 * not caught again by the second.
	 */
	public static Object invokeMethod(ICallable callable, Method method, Object obj, Object[] args) {
		try {
			return method.invoke(obj, args);
		} catch (InvocationTargetException e) {
			// The exception the invoked method itself threw, unwrapped from the reflection
			// wrapper.
			final Throwable targetException = e.getTargetException();
			// if it is an unchecked exception directly propagate it
			if (targetException instanceof RuntimeException) {
				throw (RuntimeException) targetException;
			} else if (targetException instanceof Error) {
				throw (Error) targetException;
			} else {
				throw createExceptionForInvocationFailure(callable, method, obj, args, targetException);
			}
		} catch (Exception x) {
			throw createExceptionForInvocationFailure(callable, method, obj, args, x);
		}
	}

	/**
	 * Calls with the same class, name and argument runtime classes share one entry: ("setX",
	 * [Integer 5]) and ("setX", [Integer 7]) hit the same key, while ("setX", [null]) is a
	 * separate key because a null argument is keyed as a null type.
	 */
	public static Method findMethod(Class clazz, String methodName, Object[] args) {
		final MethodKey mk = new MethodKey(clazz, methodName, args);
		// containsKey rather than a null check on get, so a cached null (no match) is returned
		// without resolving again.
		if (!methodCache.containsKey(mk)) {
			final Method method = resolveMethod(clazz, methodName, args);
			methodCache.put(mk, method);
			return method;
		}
		return (Method) methodCache.get(mk);
	}

	private static Method resolveMethod(Class clazz, String methodName, Object[] args) {
		// getMethods covers public methods, inherited ones included, so non-public methods are
		// never found.
		final Method[] methods = getCachedMethods(clazz);
		final List candidates = new ArrayList();
		for (int i = 0; i < methods.length; i++) {
			// Only name and parameter count filter here; argument types are checked after the
			// ambiguity check.
			if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == args.length) {
				candidates.add(methods[i]);
			}
		}
		// Runs over every position before any matching, so a candidate set that checkAmbiguity
		// rejects throws even when the actual arguments would select exactly one candidate. With
		// zero arguments no check runs.
		for (int i = 0; i < args.length; i++) {
			checkAmbiguity(i, candidates);
		}
		// The first candidate, in getMethods order, whose parameter types accept all arguments
		// wins; null when none do.
		for (Iterator iter = candidates.iterator(); iter.hasNext();) {
			final Method candidate = (Method) iter.next();
			if (argumentsMatch(candidate.getParameterTypes(), args)) {
				return candidate;
			}
		}
		return null;
	}

	// fails if more than one candidate accepts the same wrapper type at the given parameter position
	private static void checkAmbiguity(int position, List candidates) {
		// The eight wrapper classes, one slot each in counts and exactMatch. For each candidate's
		// parameter type at position, every wrapper that type can take adds one to that wrapper's
		// count. A reference type such as Object adds to all eight slots.
		final Class[] types = { toWrapperClass(byte.class), toWrapperClass(short.class), toWrapperClass(int.class),
				toWrapperClass(long.class), toWrapperClass(float.class), toWrapperClass(double.class),
				toWrapperClass(boolean.class), toWrapperClass(char.class) };
		final boolean[] exactMatch = new boolean[types.length];
		final int[] counts = new int[types.length];
		int nonExactCount = 0;
		for (Iterator iter = candidates.iterator(); iter.hasNext();) {
			final Method method = (Method) iter.next();
			final Class type = method.getParameterTypes()[position];
			for (int i = 0; i < types.length; i++) {
				if (toWrapperClass(type).isAssignableFrom(types[i])) {
					// A primitive parameter counts once per wrapper across all candidates, with
					// exactMatch recording the first. Two int candidates therefore don't clash
					// here, but int alongside Integer brings the Integer slot to 2.
					final boolean exact = type.isPrimitive();
					if (!exact) {
						counts[i]++;
					} else if (!exactMatch[i]) {
						exactMatch[i] = true;
						counts[i]++;
					}
				}
			}
			// Any two candidates with reference types at this position throw at 106, even
			// unrelated ones such as String and Thread.
			if (!type.isPrimitive()) {
				nonExactCount++;
			}
		}
		// Example: candidates m(int) and m(Object). int adds 1 to the Integer slot and Object adds
		// 1 to all eight, so Integer reaches 2 and this throws with table entry 14.
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 1) {
				throw new IllegalStateException(describeCandidates(encodedStrings[14], candidates, position));
			}
		}
		if (nonExactCount > 1) {
			throw new IllegalStateException(describeCandidates(encodedStrings[5], candidates, position));
		}
	}

	/**
	 * Filled lazily by toWrapperClass through loadClass; package-private, so other classes in this
	 * package can read them.
	 */
	static Class byteClass;
	static Class shortClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class booleanClass;
	static Class characterClass;

	/**
	 * Maps each of the eight primitive classes to a wrapper class, loaded by name from the string
	 * table on first use and kept in the matching static field. Any other class, void and
	 * reference types included, comes back unchanged.
	 */
	private static Class toWrapperClass(Class type) {
		if (type.equals(byte.class)) {
			if (byteClass == null)
				byteClass = loadClass(encodedStrings[11]);
			return byteClass;
		} else if (type.equals(int.class)) {
			if (integerClass == null)
				integerClass = loadClass(encodedStrings[13]);
			return integerClass;
		} else if (type.equals(long.class)) {
			if (longClass == null)
				longClass = loadClass(encodedStrings[8]);
			return longClass;
		} else if (type.equals(float.class)) {
			if (floatClass == null)
				floatClass = loadClass(encodedStrings[7]);
			return floatClass;
		} else if (type.equals(double.class)) {
			if (doubleClass == null)
				doubleClass = loadClass(encodedStrings[10]);
			return doubleClass;
		} else if (type.equals(short.class)) {
			if (shortClass == null)
				shortClass = loadClass(encodedStrings[6]);
			return shortClass;
		} else if (type.equals(boolean.class)) {
			if (booleanClass == null)
				booleanClass = loadClass(encodedStrings[9]);
			return booleanClass;
		} else if (type.equals(char.class)) {
			if (characterClass == null)
				characterClass = loadClass(encodedStrings[12]);
			return characterClass;
		} else {
			return type;
		}
	}

	/**
	 * Builds the ambiguity message: a table entry, msgPrefix, another entry with the position,
	 * then each candidate's Method.toString. Entry 16 separates the candidates and is not written
	 * before the first.
	 */
	private static String describeCandidates(String msgPrefix, List methods, int position) {
		final StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[18]).append(msgPrefix).append("");
		buf.append(encodedStrings[15]).append(position).append("");
		buf.append(encodedStrings[17]);
		for (int i = 0; i < methods.size(); i++) {
			final Method method = (Method) methods.get(i);
			if (i > 0)
				buf.append(encodedStrings[16]);
			buf.append(method);
		}
		return buf.toString();
	}

	/**
	 * A primitive parameter needs a non-null argument whose class is exactly the matching wrapper
	 * per isWrapperOf, with no widening: an Integer argument does not match a long parameter. A
	 * reference parameter accepts null or any assignable instance. Relies on argumentTypes and
	 * args having equal length, which resolveMethod's arity filter ensures.
	 */
	private static boolean argumentsMatch(Class[] argumentTypes, Object[] args) {
		for (int j = 0; j < argumentTypes.length; j++) {
			final boolean isJavaReflectMethodPlaceHolder = argumentTypes[j].isPrimitive() ? (args[j] != null && isWrapperOf(argumentTypes[j], args[j].getClass()))
					: (args[j] == null || argumentTypes[j].isAssignableFrom(args[j].getClass()));
			if (!isJavaReflectMethodPlaceHolder) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only when argument equals the wrapper that toWrapperClass gives for primitive.
	 */
	private static boolean isWrapperOf(Class primitive, Class argument) {
		return (primitive.equals(byte.class) && argument.equals(toWrapperClass(byte.class)))
				|| (primitive.equals(int.class) && argument.equals(toWrapperClass(int.class)))
				|| (primitive.equals(long.class) && argument.equals(toWrapperClass(long.class)))
				|| (primitive.equals(float.class) && argument.equals(toWrapperClass(float.class)))
				|| (primitive.equals(double.class) && argument.equals(toWrapperClass(double.class)))
				|| (primitive.equals(byte.class) && argument.equals(toWrapperClass(byte.class)))
				|| (primitive.equals(short.class) && argument.equals(toWrapperClass(short.class)))
				|| (primitive.equals(boolean.class) && argument.equals(toWrapperClass(boolean.class)))
				|| (primitive.equals(char.class) && argument.equals(toWrapperClass(char.class)));
	}

	/**
	 * Upper-cases the first char of methodName and prepends prefix: ("get", "name") gives
	 * "getName". An empty methodName makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static String addPrefix(String prefix, String methodName) {
		return prefix + Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);
	}

	/**
	 * Returns rather than throws, so callers write throw createExceptionForInvocationFailure(...).
	 * The message joins table entries with the method, the argument list, their runtime classes
	 * from typesOf, the target, its class when the target is non-null, and callable.getId(). cause
	 * is kept as the exception's cause.
	 */
	public static IllegalStateException createExceptionForInvocationFailure(ICallable callable, Method method, Object obj, Object[] args, Throwable cause) {
		return new IllegalStateException(encodedStrings[24] + method.toString() + encodedStrings[3] + Arrays.asList(args) + encodedStrings[2] + typesOf(args) + encodedStrings[23] + obj + encodedStrings[22] + (obj != null ? (encodedStrings[20] + obj.getClass() + encodedStrings[21]) : "") + encodedStrings[19] + callable.getId(), cause);
	}

	/**
	 * Same message layout for a lookup with no match, naming methodName and clazz.getName()
	 * instead of a Method; it carries no cause.
	 */
	public static IllegalStateException createExceptionForMethodNotFound(ICallable callable, Class clazz, String methodName, Object[] args) {
		return new IllegalStateException(encodedStrings[1] + methodName + encodedStrings[3] + Arrays.asList(args) + encodedStrings[2] + typesOf(args) + encodedStrings[4] + clazz.getName() + encodedStrings[0] + callable.getId());
	}

	/**
	 * Runtime class of each argument, null for a null argument. A List so it prints readably
	 * inside messages, unlike the array form in MethodKey.
	 */
	private static List typesOf(Object[] args) {
		final List types = new LinkedList();
		for (int i = 0; i < args.length; i++) {
			types.add(args[i] == null ? null : args[i].getClass());
		}
		return types;
	}

	/**
	 * Each class is scanned by getMethods once and the array reused for later resolutions.
	 */
	private static Method[] getCachedMethods(Class clazz) {
		Method[] methods = (Method[]) methodsByClass.get(clazz);
		if (methods == null) {
			methods = clazz.getMethods();
			methodsByClass.put(clazz, methods);
		}
		return methods;
	}

	/**
	 * Cache key for findMethod: owner is compared by identity, name by equals, and argument
	 * classes element-wise with nulls allowed.
	 */
	private static class MethodKey implements Serializable {
		private String methodName;
		private Class owner;
		private Class[] parameterTypes;

		public MethodKey(Class clazz, String methodName, Object[] args) {
			this.owner = clazz;
			this.methodName = methodName;
			this.parameterTypes = typesOf(args);
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof MethodKey)) {
				return false;
			}
			final MethodKey other = (MethodKey) obj;
			return owner == other.owner && methodName.equals(other.methodName) && Arrays.equals(parameterTypes, other.parameterTypes);
		}

		/**
		 * Mixes in each parameter class, with 0 for null, in the order Arrays.equals compares
		 * them, so equal keys hash equally.
		 */
		public int hashCode() {
			int result = 17;
			result = 37 * result + owner.hashCode();
			result = 37 * result + methodName.hashCode();
			for (int i = 0; i < parameterTypes.length; i++) {
				result = 37 * result + (parameterTypes[i] == null ? 0 : parameterTypes[i].hashCode());
			}
			return result;
		}

		/**
		 * Array form of the outer typesOf, so Arrays.equals and the hashCode loop can compare
		 * element by element.
		 */
		private static Class[] typesOf(Object[] args) {
			final Class[] types = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				types[i] = args[i] == null ? null : args[i].getClass();
			}
			return types;
		}
	}
	/**
	 * Turns a missing class into NoClassDefFoundError with the ClassNotFoundException as cause, so
	 * callers need not handle a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			final NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}

	static {
		// Created in a static initializer so both maps exist before findMethod or getCachedMethods
		// first runs. The synchronized wrappers lock the map for each single get, put or
		// containsKey call.
		methodsByClass = Collections.synchronizedMap(new HashMap());
		methodCache = Collections.synchronizedMap(new HashMap());
	}

	// decodes the string table
	static private void loadStrings0() {
    // Fills a 25-entry table, indexed by the message and class-name lookups above, and publishes
    // it to encodedStrings at 531.
    String[] strings = new String[25];
	{
		final char[] charArray = "".toCharArray();
		// Each char is XORed with one of five key values chosen by index mod 5, so the key repeats
		// every five chars. a is updated after i is incremented, giving key positions 0,1,2,3,4,0
		// and so on. The same loop repeats for every entry.
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		// intern() returns the shared canonical instance for equal strings.
		strings[0] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[1] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[2] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[3] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[4] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[5] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[6] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[7] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[8] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[9] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[10] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[11] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[12] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[13] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[14] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[15] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[16] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[17] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[18] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[19] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[20] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[21] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[22] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[23] = new String(charArray).intern();
	}


	{
		final char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length, a = 0; i < length; a = ++i % 5) {
			final char c = charArray[i];
			charArray[i] = (char) (c ^ (a == 0 ? 'c' : a == 1 ? 'w' : a == 2 ? '%' : a == 3 ? 23: '^'));
		}
		strings[24] = new String(charArray).intern();
	}


	// Assigned once, after all entries, so the field stays null until all 25 entries are set.
	encodedStrings = strings;
	}
	static {
    // This static block follows the one that fills the maps, and both run in textual order at
    // class initialization. The field at 536 must keep having no initializer: one there would run
    // after this block and overwrite the table.
    loadStrings0();
	}
	private static String[] encodedStrings;}

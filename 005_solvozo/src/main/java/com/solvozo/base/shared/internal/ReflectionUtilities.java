/*
 * Finds and calls public methods by name, matching them against the runtime classes of supplied
 * argument values and caching what it finds. findMethod keys a lookup on the class, the name and
 * the argument classes; on a miss, resolveMethod filters the class's public methods by name and
 * parameter count, runs checkAmbiguity at every argument position, then returns the first
 * candidate whose parameters accept the arguments. invokeMethod calls a chosen Method and rethrows
 * the target's unchecked throwables as they are, wrapping anything else in an
 * IllegalStateException whose message comes from createExceptionForInvocationFailure. Two
 * synchronized maps, lazily loaded class fields and a string table built at class initialization
 * are the state shared by all callers.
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
 * Only static members and a private constructor, so it is never instantiated.
 */
public class ReflectionUtilities {

    /**
     * Maps each Class to the array returned by its getMethods(), filled on demand by cachedMethods
     * and never cleared.
     */
    private static Map methodCache;
    /**
     * Maps a MethodKey to the Method that resolveMethod chose for it, including a null entry when
     * nothing matched.
     */
    private static Map lookupCache;

    private ReflectionUtilities() {
    }

    /**
     * The actionListener is used only for its id in a failure message, so it must be non-null
     * whenever invocation fails.
     */
    public static Object invokeMethod(ICallable actionListener, Method m, Object target, Object[] arguments) {
        try {
            return m.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions and errors thrown inside the target reach the caller with their
            // own type, so callers can catch them directly; only checked causes get wrapped.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            } else if (cause instanceof Error) {
                throw (Error)cause;
            } else {
                throw createExceptionForInvocationFailure(actionListener, m, target, arguments, cause);
            }
        } catch (Exception e) {
            // Covers failures from invoke itself, such as IllegalAccessException, an
            // IllegalArgumentException for unsuitable arguments, or a NullPointerException for a
            // null target on an instance method, all turned into IllegalStateException with the
            // original as cause.
            throw createExceptionForInvocationFailure(actionListener, m, target, arguments, e);
        }
    }

    /**
     * Calls with the same name but arguments of different runtime classes get separate entries,
     * and a null argument is keyed as a null class at its position. Because the test is
     * containsKey rather than a non-null get, a failed lookup is cached as null and not resolved
     * again; an IllegalStateException from checkAmbiguity is not cached and recurs on every call.
     * The check and the put are separate steps, so two threads may both resolve the same key, each
     * storing an equal result.
     */
    public static Method findMethod(Class targetClazz, String name, Object[] arguments) {
        MethodKey key = new MethodKey(targetClazz, name, arguments);
        if (!lookupCache.containsKey(key)) {
            Method m = resolveMethod(targetClazz, name, arguments);
            lookupCache.put(key, m);
        }
        return (Method)lookupCache.get(key);
    }

    private static Method resolveMethod(Class targetClass, String name, Object[] arguments) {
        // Candidates come only from public methods, inherited ones included, because the array
        // comes from getMethods().
        final Method[] methods = cachedMethods(targetClass);
        List candidateMethods = new ArrayList();

        for (int i = 0; i < methods.length; i++) {
            boolean matchingName = methods[i].getName().equals(name);
            if (!matchingName) {
                continue;
            }
            int np = methods[i].getParameterTypes().length;
            // Only parameter count filters here; types are checked later. arguments must be
            // non-null, since its length is read.
            if (np == arguments.length) {
                candidateMethods.add(methods[i]);
            }
        }
        // Ambiguity is checked across all same-arity candidates before any type matching, so an
        // ambiguous overload set throws even when the actual arguments would fit just one of them.
        for (int i = 0; i < arguments.length; i++) {
            checkAmbiguity(i, candidateMethods);
        }

        // The first accepting candidate wins; getMethods() returns methods in no particular order,
        // so when several accept, which one is chosen follows that array's order.
        for (Iterator it = candidateMethods.iterator(); it.hasNext();) {
            Method method = (Method)it.next();
            if (argumentsMatch(method.getParameterTypes(), arguments)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Throws IllegalStateException when the parameter types at one position across the candidates
     * are judged to overlap. For each candidate the parameter type is mapped through wrapperOf and
     * tested against eight cached classes. A non-primitive parameter adds to the count of every
     * class it accepts; primitive parameters add at most one per class between them, through
     * hasExactBest. A single candidate can never throw, since no count can exceed one.
     */
    private static void checkAmbiguity(int position, List candidateMethods) {
        // wrapper types of byte, short, int, long, float, double, boolean and char
        Class[] test = {
            byteClass == null ? (byteClass = loadClass(strings[3])) : byteClass,
            shortClass == null ? (shortClass = loadClass(strings[9])) : shortClass,
            intClass == null ? (intClass = loadClass(strings[2])) : intClass,
            longClass == null ? (longClass = loadClass(strings[1])) : longClass,
            floatClass == null ? (floatClass = loadClass(strings[7])) : floatClass,
            doubleClass == null ? (doubleClass = loadClass(strings[6])) : doubleClass,
            booleanClass == null ? (booleanClass = loadClass(strings[5])) : booleanClass,
            charClass == null ? (charClass = loadClass(strings[4])) : charClass };

        boolean[] hasExactBest = new boolean[test.length];
        int[] numExactBest = new int[test.length];
        int numExactPrimitive = 0;

        for (Iterator it = candidateMethods.iterator(); it.hasNext();) {
            Method m = (Method)it.next();
            Class c = m.getParameterTypes()[position];
            // Example: foo(Object) and foo(String) both accept every test class at this position,
            // so each numExactBest entry reaches 2 and the first check throws. Two primitive
            // parameters alone never reach 2 here, because hasExactBest lets only the first of
            // them count.
            for (int i = 0; i < test.length; i++) {
                Class boxed = wrapperOf(c);
                boolean asgn = boxed.isAssignableFrom(test[i]);
                if (asgn) {
                    boolean isPrim = c.isPrimitive();
                    if (!isPrim) {
                        numExactBest[i]++;
                    } else {
                        if (!hasExactBest[i]) {
                            hasExactBest[i] = true;
                            numExactBest[i]++;
                        }
                    }
                }
            }

            // counts the candidates with a non-primitive parameter at this position
            boolean isPrim = c.isPrimitive();
            // Example: foo(String) and foo(Object) make this count 2, so the second check throws
            // even if no test class matched both.
            if (!isPrim) {
                numExactPrimitive++;
            }
        }
        for (int i = 0; i < numExactBest.length; i++) {
            if (numExactBest[i] > 1) {
                throw new IllegalStateException(buildAmbiguityMessage(strings[8], candidateMethods, position));
            }
        }
        if (numExactPrimitive > 1) {
            throw new IllegalStateException(buildAmbiguityMessage(strings[0], candidateMethods, position));
        }
    }

    /**
     * Maps each of the eight primitive classes to its matching cached class field, loading it on
     * first use; any other class, including a reference type, is returned unchanged, so
     * assignability tests in checkAmbiguity work for both kinds of parameter.
     */
    private static Class wrapperOf(Class c) {
        if (c.equals(byte.class)) {
            return byteClass == null ? (byteClass = loadClass(strings[3])) : byteClass;
        } else if (c.equals(int.class)) {
            return intClass == null ? (intClass = loadClass(strings[2])) : intClass;
        } else if (c.equals(long.class)) {
            return longClass == null ? (longClass = loadClass(strings[1])) : longClass;
        } else if (c.equals(float.class)) {
            return floatClass == null ? (floatClass = loadClass(strings[7])) : floatClass;
        } else if (c.equals(double.class)) {
            return doubleClass == null ? (doubleClass = loadClass(strings[6])) : doubleClass;
        } else if (c.equals(short.class)) {
            return shortClass == null ? (shortClass = loadClass(strings[9])) : shortClass;
        } else if (c.equals(boolean.class)) {
            return booleanClass == null ? (booleanClass = loadClass(strings[5])) : booleanClass;
        } else if (c.equals(char.class)) {
            return charClass == null ? (charClass = loadClass(strings[4])) : charClass;
        } else {
            return c;
        }
    }

    /**
     * Builds the text from fixed fragments in the string table, the caller's message, the position
     * and each candidate's toString(), with a separator placed only between candidates.
     */
    private static String buildAmbiguityMessage(String message, List methods, int position) {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[13]).append(message).append("");
        sb.append(strings[12]).append(position).append("");
        sb.append(strings[11]);
        for (int i = 0; i < methods.size(); i++) {
            Method m = (Method)methods.get(i);
            if (i > 0) {
                sb.append(strings[10]);
            }
            sb.append(m);
        }
        return sb.toString();
    }

    /**
     * A primitive parameter rejects a null argument and accepts only an argument whose class
     * equals the mapped class in parameterMatches, with no widening. A reference parameter accepts
     * null or any assignable class. Example: foo(int) with a null argument fails, while
     * foo(String) with a null argument passes.
     */
    private static boolean argumentsMatch(Class[] parameterTypes, Object[] arguments) {
        // Match up the parameter types with the supplied
        // values; we know that the number match
        for (int i = 0; i < parameterTypes.length; i++) {
            if (parameterTypes[i].isPrimitive()) {
                if ((arguments[i] == null) || (!parameterMatches(parameterTypes[i], arguments[i].getClass()))) {
                    return false;
                }
            } else {
                if ((arguments[i] != null) && (!parameterTypes[i].isAssignableFrom(arguments[i].getClass()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses exact class equality, not assignability; a targetType outside the eight checked
     * primitives falls through to false.
     */
    private static boolean parameterMatches(Class targetType, Class actual) {
        if (targetType.equals(byte.class)) {
            Class otherType = byteClass == null ? (byteClass = loadClass(strings[3])) : byteClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(int.class)) {
            Class otherType = intClass == null ? (intClass = loadClass(strings[2])) : intClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(long.class)) {
            Class otherType = longClass == null ? (longClass = loadClass(strings[1])) : longClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(float.class)) {
            Class otherType = floatClass == null ? (floatClass = loadClass(strings[7])) : floatClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(double.class)) {
            Class otherType = doubleClass == null ? (doubleClass = loadClass(strings[6])) : doubleClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(short.class)) {
            Class otherType = shortClass == null ? (shortClass = loadClass(strings[9])) : shortClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(boolean.class)) {
            Class otherType = booleanClass == null ? (booleanClass = loadClass(strings[5])) : booleanClass;
            if (actual.equals(otherType)) {
                return true;
            }
        } else if (targetType.equals(char.class)) {
            Class otherType = charClass == null ? (charClass = loadClass(strings[4])) : charClass;
            if (actual.equals(otherType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: addPrefix("get", "name") gives "getName". An empty value throws
     * StringIndexOutOfBoundsException from charAt(0), and a null value throws
     * NullPointerException.
     */
    public static String addPrefix(String prefix, String value) {
        return prefix + Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Builds the exception without throwing it, so callers throw it themselves. The message holds
     * the method, the argument values and their runtime classes, the target, the target's class
     * only when the target is non-null, and the actionListener id, so both actionListener and
     * arguments must be non-null.
     */
    public static IllegalStateException createExceptionForInvocationFailure(ICallable actionListener, Method m, Object target, Object[] arguments,
        Throwable cause) {
        return new IllegalStateException(strings[15] + m.toString() + strings[21] + Arrays.asList(arguments) + strings[20]
            + argumentTypes(arguments) + strings[16] + target + strings[14]
            + (target != null ? strings[18] + target.getClass() + strings[17] : "") + strings[19]
            + actionListener.getId(), cause);
    }

    /**
     * Builds a message-only exception with no cause for a name that did not resolve on
     * targetClazz; like the other builder, it reads actionListener.getId() and needs a non-null
     * arguments array.
     */
    public static IllegalStateException createExceptionForMethodNotFound(ICallable actionListener, Class targetClazz, String name, Object[] arguments) {
        return new IllegalStateException(
            strings[24] + name + strings[21] + Arrays.asList(arguments) + strings[20] + argumentTypes(arguments)
                + strings[23] + targetClazz.getName() + strings[22] + actionListener.getId());
    }

    /**
     * Keeps argument order and adds a null entry for each null argument, so the printed list lines
     * up with Arrays.asList(arguments) in the messages.
     */
    private static List argumentTypes(Object[] arguments) {
        List list = new LinkedList();
        for (int i = 0; i < arguments.length; i++) {
            Class arg = arguments[i] == null ? null : arguments[i].getClass();
            list.add(arg);
        }
        return list;
    }

    /**
     * The cached array is handed out as it is and read by resolveMethod on every lookup, so
     * callers must not modify it. Two threads may both compute it, and then the later put replaces
     * an equivalent array.
     */
    private static Method[] cachedMethods(Class clazz) {
        Method[] m = (Method[])methodCache.get(clazz);
        if (m == null) {
            m = clazz.getMethods();
            methodCache.put(clazz, m);
        }
        return m;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as cause, which lets the lazy field initializers call this inside plain
     * expressions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    static {
        // Wrapping makes each get and put atomic, though compound sequences in findMethod and
        // cachedMethods are not locked as a unit.
        methodCache = Collections.synchronizedMap(new HashMap());
        lookupCache = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Cache key for findMethod; two keys are equal only for the same Class object, an equal name
     * and the same runtime argument classes in the same order.
     */
    private static class MethodKey implements Serializable {

        private Class declaringClass;
        private String name;
        private Class[] parameterTypes;

        public MethodKey(Class clazz, String methodName, Object[] arguments) {
            declaringClass = clazz;
            name = methodName;
            parameterTypes = toClasses(arguments);
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MethodKey)) {
                return false;
            }
            MethodKey that = (MethodKey)o;
            // Reference comparison is enough for Class objects; classes of the same name from
            // different class loaders give different keys.
            if (this.declaringClass != that.declaringClass) {
                return false;
            }
            if (!this.name.equals(that.name)) {
                return false;
            }
            // Arrays.equals compares elements with null allowed, so a null argument matches only
            // another null argument at the same position.
            if (!Arrays.equals(this.parameterTypes, that.parameterTypes)) {
                return false;
            }
            return true;
        }

        /**
         * Consistent with equals: it hashes the same three parts, folding each with multiplier 37
         * from seed 17.
         */
        public int hashCode() {
            int result = 17;
            result = 37 * result + declaringClass.hashCode();
            result = 37 * result + name.hashCode();
            // note that elem order is important
            for (int i = 0; i < parameterTypes.length; i++) {
                Class type = parameterTypes[i];
                // A null entry contributes 0, so null arguments hash without throwing.
                result = 37 * result + ((type == null) ? 0 : type.hashCode());
            }
            return result;
        }

        /**
         * One entry per argument, null where the argument is null; args must be non-null.
         */
        private static Class[] toClasses(Object[] args) {
            Class[] classes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                classes[i] = (arg == null) ? null : arg.getClass();
            }
            return classes;
        }
    }

    /**
     * Filled by loadClass from a string table entry the first time checkAmbiguity, wrapperOf or
     * parameterMatches needs it, then reused; the lazy assignment is not synchronized, so
     * concurrent first uses may each load and store.
     */
    static Class byteClass;
    static Class shortClass;
    static Class intClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class charClass;

    /**
     * Indexed table of 25 message fragments and class names, set once in the static block below
     * and read by index throughout.
     */
    private static String[] strings;

    static {
        // Each block rebuilds one table entry by XORing every char of a literal with one of five
        // key values picked by the char's index modulo 5, then interning the result. Example: the
        // char at index 7 uses 7 % 5 = 2, which selects 46.
        String[] ts = new String[25];
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[0] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[1] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[2] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[3] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[4] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[5] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[6] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[7] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[8] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[9] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[10] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[11] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[12] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[13] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[14] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[15] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[16] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[17] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[18] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[19] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[20] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[21] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[22] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[23] = new String(ts2).intern();
        }
        {
            char[] ts2 = "".toCharArray();
            for (int i = 0, ts2Length = ts2.length; i < ts2Length; i++) {
                ts2[i] = (char)(ts2[i] ^ ((i % 5 == 0) ? 70 : (i % 5 == 1) ? 119 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 27 : 73));
            }
            ts[24] = new String(ts2).intern();
        }
        // The field is set only after all 25 entries are filled, so readers never see a partly
        // built table.
        strings = ts;
    }
}

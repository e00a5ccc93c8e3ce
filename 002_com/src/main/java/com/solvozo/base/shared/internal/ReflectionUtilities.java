package com.solvozo.base.shared.internal;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides an utility method for dynamically invoking a method on a given object.
 */
public final class ReflectionUtilities {

    private static final Method sentinelMethod;
    private static final Map<Class<?>, Method[]> methodsByClass;
    private static final Map<MethodCacheKey, Method> methodCache;

    private static final String[] strings = new String[] { // @formatter:off
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))}; // @formatter:on

    static {
        try {
            sentinelMethod = NullMethodHolder.class.getDeclaredMethods()[0];
            methodsByClass = new ConcurrentHashMap<Class<?>, Method[]>();
            methodCache = new ConcurrentHashMap<MethodCacheKey, Method>();
        } catch (Exception e) {
            throw new CheckedExceptionTunnel(e);
        }
    }

    private ReflectionUtilities() {
    }

    /**
     * Invokes the specified method on the specified object using the provided arguments.
     * <p>
     * This method provides <i>best possible</i> diagnostics in case of reflection problems.
     * 
     * @param <T>
     *            the static type of the method's result
     * @param caller
     *            the callable for which the method is to be invoked
     * @param method
     *            the method to be invoked
     * @param obj
     *            the object on which the method is to be invoked or {@code null} iff the method is static
     * @param args
     *            the arguments for the method call
     * @return the result of the invocation
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(ICallable caller, Method method, Object obj, Object[] args) {
        try {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (T) method.invoke(obj, args);
        } catch (InvocationTargetException exception) {
            final Throwable targetException = exception.getTargetException();
            final boolean unchecked = (targetException instanceof RuntimeException)
                    || targetException instanceof Error;
            if (unchecked) {
                if (targetException instanceof RuntimeException) {
                    throw (RuntimeException) targetException;
                } else {
                    throw (Error) targetException;
                }
            } else {
                throw createExceptionForInvocationFailure(caller, method, obj, args, targetException);
            }
        } catch (Exception exception) {
            throw createExceptionForInvocationFailure(caller, method, obj, args, exception);
        }
    }

    /**
     * Finds a method with the specified signature on the specified class.
     * <p>
     * In case of any ambiguities an exception is raised.
     * 
     * @param callClass
     *            the class on which to look for the method
     * @param methodName
     *            the name of the method
     * @param arguments
     *            the arguments the method is to be called with
     * @return the method conforming to the specified method name and arguments or {@code null} if no such method
     *         exists
     * @throws IllegalStateException
     *             if at least two overload methods conform to the signature (e.g. <code>foo(int)</code>,
     *             <code>foo(byte)</code>, <code>foo(Number)</code> for a call to <code>foo(1)</code>
     */
    public static Method findMethod(Class callClass, String methodName, Object[] arguments) {
        final MethodCacheKey key = new MethodCacheKey(callClass, methodName, arguments);
        Method method = methodCache.get(key);
        if (method == null) {
            method = findMatchingMethod(callClass, methodName, arguments);
            methodCache.put(key, method != null ? method : sentinelMethod);
            return method;
        } else {
            return sentinelMethod.equals(method) ? null : method;
        }
    }

    /**
     * Finds a method with the specified signature on the specified class.
     * <p>
     * In case of any ambiguities an {@link IllegalStateException} is raised.
     * 
     * @param callClass
     *            the class on which to look for the method
     * @param methodName
     *            the name of the method
     * @param arguments
     *            the arguments the method is to be called with
     * @return the method conforming to the specified method name and arguments or {@code null} if no such method
     *         exists
     */
    private static Method findMatchingMethod(Class callClass, String methodName, Object[] arguments) {
        final Method[] methods = getCachedMethods(callClass);
        final List candidates = new ArrayList();

        for (int methodIdx = 0; methodIdx < methods.length; methodIdx++) {
            if (!methods[methodIdx].getName().equals(methodName)
                    || methods[methodIdx].getParameterTypes().length != arguments.length) {
                continue;
            }
            candidates.add(methods[methodIdx]);
        }

        for (int argIdx = 0; argIdx < arguments.length; argIdx++) {
            checkAmbiguity(argIdx, candidates);
        }

        for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
            final Method candidate = (Method) iterator.next();
            if (argumentsMatch(candidate.getParameterTypes(), arguments)) {
                return candidate;
            }
        }

        return null;
    }

    // Raises an exception if a boxed value type fits more than one candidate's parameter at the given index,
    // or if more than one candidate takes a non-primitive type there.
    private static void checkAmbiguity(int argIdx, List candidates) {
        final Class[] checkTypes = new Class[] { Byte.class, Short.class, Integer.class, Long.class, Float.class,
                Double.class, Boolean.class, Character.class };
        final boolean[] visited = new boolean[checkTypes.length];
        final int[] counts = new int[checkTypes.length];
        int primitiveCounts = 0;

        for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
            final Class type = ((Method) iterator.next()).getParameterTypes()[argIdx];
            for (int typeIdx = 0; typeIdx < checkTypes.length; typeIdx++) {
                final Class wrapType = ClassUtilities.toWrapperType(type);
                if (wrapType.isAssignableFrom(checkTypes[typeIdx])) {
                    if (!type.isPrimitive()) {
                        ++counts[typeIdx];
                    } else if (!visited[typeIdx]) {
                        visited[typeIdx] = true;
                        ++counts[typeIdx];
                    }
                }
            }
            if (!type.isPrimitive()) {
                ++primitiveCounts;
            }
        }

        for (int visitIdx = 0; visitIdx < visited.length; visitIdx++) {
            if (counts[visitIdx] > 1) {
                throw new IllegalStateException(buildAmbiguityMessage(strings[4], candidates, argIdx));
            }
        }
        if (primitiveCounts > 1) {
            throw new IllegalStateException(buildAmbiguityMessage(strings[5], candidates, argIdx));
        }
    }

    private static String buildAmbiguityMessage(String type, List candidates, int argIdx) {
        final StringBuilder builder = new StringBuilder();
        builder.append(strings[2]).append(type).append("");
        builder.append(strings[1]).append(argIdx).append("");
        builder.append(strings[3]);

        for (int candidateIdx = 0; candidateIdx < candidates.size(); candidateIdx++) {
            final Method method = (Method) candidates.get(candidateIdx);
            if (candidateIdx > 0) {
                builder.append(strings[0]);
            }
            builder.append(method);
        }
        return builder.toString();
    }

    private static boolean argumentsMatch(Class[] types, Object[] arguments) {
        assert (types != null) : strings[11];
        assert (arguments != null) : strings[10];
        assert (types.length == arguments.length) : strings[9];
        for (int typeIdx = 0; typeIdx < types.length; typeIdx++) {
            if (!matchesArgument(types[typeIdx], arguments[typeIdx])) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesArgument(Class<?> type, Object argument) {
        assert (type != null) : strings[12];
        if (type.isPrimitive()) {
            if (argument == null) {
                return false;
            }
            final Class<?> wrapType = ClassUtilities.toWrapperType(type);
            if (wrapType.equals(argument.getClass())) {
                return true;
            }
            return false;
        } else {
            if (argument == null) {
                return true;
            }
            return type.isAssignableFrom(argument.getClass());
        }
    }

    /**
     * Composes a method identifier by adding the given prefix to the given base method name. Makes sure the base
     * method name starts with an uppercase letter, raises a runtime exception if the prefix is null or the base
     * method name is blank.
     * 
     * @param prefix
     *            the prefix for the field name
     * @param baseMethodName
     *            the name of the field without prefix
     * @return the composed field name
     */
    public static String addPrefix(String prefix, String baseMethodName) {
        if (prefix == null) {
            throw new IllegalArgumentException(strings[7]);
        }
        if (StringUtilities.isBlank(baseMethodName)) {
            throw new IllegalArgumentException(strings[6] + baseMethodName + strings[8]);
        }

        return prefix + Character.toUpperCase(baseMethodName.charAt(0)) + baseMethodName.substring(1);
    }

    public static InvocationFailureStateException createExceptionForInvocationFailure(ICallable caller, Method method,
            Object obj, Object[] args, Throwable cause) {
        return new InvocationFailureStateException(caller, method, obj, args, cause);
    }

    public static MethodNotFoundStateException createExceptionForMethodNotFound(ICallable caller,
            Class declaringClass, String methodName, Object[] args) {
        return new MethodNotFoundStateException(caller, declaringClass, methodName, args);
    }

    private static List argumentTypes(Object[] arguments) {
        final List types = new LinkedList();
        for (int argIdx = 0; argIdx < arguments.length; argIdx++) {
            types.add(arguments[argIdx] == null ? null : arguments[argIdx].getClass());
        }
        return types;
    }

    private static Method[] getCachedMethods(Class callClass) {
        Method[] methods = methodsByClass.get(callClass);
        if (methods == null) {
            methods = callClass.getMethods();
            methodsByClass.put(callClass, methods);
        }
        return methods;
    }

    private static char[] toXorChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an XOR-encoded string with a five-character key.
    private static String decode(final char[] chars) {
        final char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            switch (i % 5) {
                case 1:
                    result[i] = (char) (result[i] ^ 0x44);
                    break;
                case 2:
                    result[i] = (char) (result[i] ^ 0x43);
                    break;
                case 3:
                    result[i] = (char) (result[i] ^ 0x1f);
                    break;
                case 4:
                    result[i] = (char) (result[i] ^ 0x20);
                    break;
                case 0:
                    result[i] = (char) (result[i] ^ 0x44);
                    break;
            }
        }
        return new String(result).intern();
    }

    private static final class NullMethodHolder {
        NullMethodHolder() {
        }

        // the following method is found via reflection
        @SuppressWarnings("unused")
        public void nullMethod() {
        }
    }

    private static class MethodCacheKey implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Class declaringClass;
        private final String methodName;
        private final Class[] parameterTypes;
        private int hash;

        MethodCacheKey(Class declaringClass, String methodName, Object[] arguments) {
            super();
            this.declaringClass = declaringClass;
            this.methodName = methodName;
            this.parameterTypes = typesOf(arguments);
        }

        private int computeHash() {
            int result = 17;
            result = 37 * result + declaringClass.hashCode();
            result = 37 * result + methodName.hashCode();
            for (int idx = 0; idx < parameterTypes.length; idx++) {
                final Class paramType = parameterTypes[idx];
                result = 37 * result + (paramType == null ? 0 : paramType.hashCode());
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MethodCacheKey)) {
                return false;
            }
            final MethodCacheKey that = (MethodCacheKey) obj;
            if (this.declaringClass != that.declaringClass) {
                return false;
            }
            if (!this.methodName.equals(that.methodName)) {
                return false;
            }
            if (!Arrays.equals(this.parameterTypes, that.parameterTypes)) {
                return false;
            }
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            if (hash == 0) {
                hash = computeHash();
            }
            return hash;
        }

        private static Class[] typesOf(Object[] arguments) {
            final Class[] types = new Class[arguments.length];
            for (int idx = 0; idx < arguments.length; idx++) {
                types[idx] = arguments[idx] == null ? null : arguments[idx].getClass();
            }
            return types;
        }

    }

    /**
     * Thrown to indicate that a method could not be found.
     */
    public static final class MethodNotFoundStateException extends IllegalStateException {
        private static final long serialVersionUID = 1L;

        private static final String[] strings = new String[] { // @formatter:off
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode("")}; // @formatter:on

        MethodNotFoundStateException(ICallable caller, Class declaringClass, String methodName,
                Object[] args) {
            super(buildMessage(caller, declaringClass, methodName, args));
        }

        private static String buildMessage(ICallable caller, Class declaringClass, String methodName,
                Object[] args) {
            return strings[3] + methodName + strings[4] + Arrays.asList(args)
                    + strings[1] + argumentTypes(args) + strings[0]
                    + declaringClass.getName() + strings[2] + caller.getId();
        }

        // Decodes an XOR-encoded string with a five-character key.
        private static String decode(final String text) {
            final char[] chars = text.toCharArray();
            for (int i = 0, l = chars.length; i < l; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 0x77);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 0x2c);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 0x7d);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 0x03);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 0x36);
                        break;
                }
            }
            return new String(chars).intern();
        }
    }

    /**
     * Thrown to indicate that an method declared for invocation failed.
     */
    public static final class InvocationFailureStateException extends IllegalStateException {
        private static final long serialVersionUID = 1L;

        private static final String[] strings = new String[] { // @formatter:off
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode(""), // $NON-NLS-1$
                    decode("")}; // @formatter:on

        InvocationFailureStateException(ICallable caller, Method method, Object obj, Object[] args, Throwable cause) {
            super(buildMessage(caller, method, obj, args), cause);
        }

        private static String buildMessage(ICallable caller, Method method, Object obj, Object[] args) {
            final StringBuilder builder = new StringBuilder(strings[0]).append(method.toString())
                    .append(strings[3]).append(Arrays.asList(args)).append(strings[7])
                    .append(argumentTypes(args)).append(strings[4]).append(obj);
            builder.append(strings[5]);
            final String className;
            if (obj != null) {
                className = strings[2] + obj.getClass() + strings[6];
            } else {
                className = ""; // $NON-NLS-1$
            }
            builder.append(className);
            builder.append(strings[1]).append(caller.getId());
            return builder.toString();
        }

        // Decodes an XOR-encoded string with a five-character key.
        private static String decode(final String text) {
            final char[] chars = text.toCharArray();
            for (int i = 0, l = chars.length; i < l; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 0x62);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 0x44);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 0x41);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 0x1c);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 0x5f);
                        break;
                }
            }
            return new String(chars).intern();
        }
    }
}

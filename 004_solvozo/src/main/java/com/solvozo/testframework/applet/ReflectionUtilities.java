/*
 * Reads private fields and calls private methods by reflection. Members are looked up only on the
 * given class itself through getDeclaredField and getDeclaredMethod, so inherited ones are not
 * found. Both methods lift access checks with setAccessible and wrap any failure in a
 * RuntimeException whose message is a prefix, the member name and a suffix taken from messages.
 */
package com.solvozo.testframework.applet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtilities {
    /**
     * Message parts: index 0 and 1 surround a field name, index 2 and 3 a method name.
     */
    private static final String[] messages;
    static {
        String[] temp = new String[4];
        char[] encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 68 : (i % 5 == 1) ? 61 : (i % 5 == 2) ? 55 : (i % 5 == 3) ? 87 : 5));
        }
        temp[0] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 68 : (i % 5 == 1) ? 61 : (i % 5 == 2) ? 55 : (i % 5 == 3) ? 87 : 5));
        }
        temp[1] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 68 : (i % 5 == 1) ? 61 : (i % 5 == 2) ? 55 : (i % 5 == 3) ? 87 : 5));
        }
        temp[2] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 68 : (i % 5 == 1) ? 61 : (i % 5 == 2) ? 55 : (i % 5 == 3) ? 87 : 5));
        }
        temp[3] = new String(encoded).intern();
        encoded = null;
        messages = temp;
    }

    /**
     * The private constructor keeps the class to its static methods.
     */
    private ReflectionUtilities() {
        // avoid instance creation
    }

    /**
     * parameterClasses must match the declared types exactly; the return value is discarded, and
     * an exception thrown by the called method arrives as InvocationTargetException inside the
     * RuntimeException.
     */
    public static void invokeMethod(Class targetClass, String methodName, Class[] parameterClasses, Object target, Object[] parameters) {
        try {
            Method invokeMethod = targetClass.getDeclaredMethod(methodName, parameterClasses);
            invokeMethod.setAccessible(true);
            invokeMethod.invoke(target, parameters);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuffer().append(messages[2]).append(methodName).append(messages[3]).toString(), e);
        }
    }

    /**
     * For a static field target may be null; primitive values come back boxed.
     */
    public static Object getFieldValue(Class targetClass, String fieldName, Object target) {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception exception) {
            throw new RuntimeException(new StringBuffer().append(messages[0]).append(fieldName).append(messages[1]).toString(), exception);
        }
    }
}

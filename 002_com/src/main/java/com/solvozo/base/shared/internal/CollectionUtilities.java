/*
 * Builds a Map by asking ClassUtilities to create an instance from two decoded texts, keeping the
 * loaded Class in a static field for later calls. If that creation throws
 * IllegalArgumentException, it returns a FastHashMap instead.
 */
package com.solvozo.base.shared.internal;

import java.util.Map;

public final class CollectionUtilities {
    static Class mapClass;
    private static final String[] strings = new String[] { decode("").intern(), decode("").intern() };

    private CollectionUtilities() {
    }

    // Reverses the XOR encoding applied to the class names
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public static final Map createFastSynchronizedMap() {
        try {
            // mapClass is loaded on the first call and reused afterwards. Only
            // IllegalArgumentException leads to the fallback, so a NoClassDefFoundError from
            // loadClass propagates to the caller.
            return (Map) ClassUtilities.createInstance(strings[0], mapClass == null ? (mapClass = loadClass(strings[1])) : mapClass);
        } catch (java.lang.IllegalArgumentException e) {
            return new FastHashMap();
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e1) {
            // A missing class is rethrown as an Error with the original exception as its cause, so
            // callers need not declare the checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e1);
        }
    }
}

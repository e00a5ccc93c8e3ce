/*
 * Resolves classes through the current thread's context class loader. When a thread has none, it
 * uses the loader of a fallback class whose name the static initializer builds once. forName also
 * initializes the class it loads. getDefaultClassLoader loads the fallback class on first need and
 * keeps it in fallbackClass, so later calls reuse it. If the fallback class cannot be found, the
 * caller gets a NoClassDefFoundError rather than a checked exception.
 */
package com.solvozo.base.shared.internal;

/**
 * Loads classes through the context class loader, falling back to the loader of a known class.
 */
public class ClassUtilities {

    /**
     * Null until a thread with no context class loader asks getDefaultClassLoader for a loader,
     * then set to the loaded class.
     */
    static Class fallbackClass;

    private static String fallbackClassName;

    // decodes the obfuscated class name constant
    static {
        char[] chars = "".toCharArray();
        // Each char is XORed with one of five keys picked by its index mod 5, and intern() makes
        // the result the canonical String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 14;
                break;
            case 1:
                key = 56;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 81;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fallbackClassName = new String(chars).intern();
    }

    private ClassUtilities() {
        // prevent instantiation
    }

    public static Class forName(final String s) throws ClassNotFoundException {
        return Class.forName(s, true, getDefaultClassLoader());
    }

    public static ClassLoader getDefaultClassLoader() {
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The fallback path runs only when the context loader is null; otherwise fallbackClass is
        // never touched.
        return loader != null ? loader : (fallbackClass == null ? (fallbackClass = loadClass(fallbackClassName)) : fallbackClass).getClassLoader();
    }

    static Class loadClass(final String s) {

        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // The failure is wrapped as an Error so callers need not declare
            // ClassNotFoundException, and initCause keeps the original failure because the no-arg
            // constructor takes no cause.
            final NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(e);
            throw ncdfe;
        }
    }
}

/*
 * Loads classes through the current thread's context class loader, or, when there is none, through
 * the loader of a fallback class whose name is decoded once at class initialization. forName also
 * initializes the class it loads.
 */
package com.solvozo.base.shared.internal;

public class ClassUtilities {

    static Class cachedClass;

    // Strings are stored XOR-encoded with this repeating key
    private static final int[] KEY = { 22, 121, 71, 25, 1 };
	
private static String className = decode("");
    
public static Class forName(final String className) throws ClassNotFoundException {
	return Class.forName(className, true, resolveClassLoader());
}


/**
 * A null context loader triggers the fallback. The fallback class is looked up once, stored in
 * cachedClass and reused on later calls.
 */
private static ClassLoader resolveClassLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();

    if (loader != null) {
        return loader;
    } else {
    	if (cachedClass == null) {
    		// Fall back to the class loader of a known class
    		cachedClass = classForName(className);
    	}	
        return cachedClass.getClassLoader();
    }
}

/**
 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
 * same message.
 */
static Class classForName(final String className) {
    Throwable exception;

    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        exception = e;
    }

    throw new NoClassDefFoundError(exception.getMessage());
}

/**
 * XORs each char with KEY[i % 5] and interns the result. KEY is declared above className, so it is
 * set before that field's initializer calls this method.
 */
private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ KEY[i % 5]);
    }
    return new String(chars).intern();
}


private ClassUtilities() {
}
}

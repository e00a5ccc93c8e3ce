/*
 * Resolves classes by name through the current thread's context class loader. When that is null it
 * falls back to the loader of a class named by a stored constant, which is looked up once and
 * cached in cachedClass.
 */
package com.solvozo.base.shared.internal;

/**
 * @exclude
 */
public class ClassUtilities {

	static Class cachedClass;

	private static String loaderClassName = unscramble("");

	private ClassUtilities() {
	}

	public static Class forName(final String className) throws ClassNotFoundException {
		// Passing true runs the class's static initializers when it is loaded.
		return Class.forName(className, true, getDefaultClassLoader());
	}

	public static ClassLoader getDefaultClassLoader() {
		final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		if (contextClassLoader != null) {
			return contextClassLoader;
		}

		// The fallback class is loaded on the first call without a context loader; later calls
		// reuse cachedClass.
		return (cachedClass == null ? (cachedClass = loadClass(loaderClassName)) : cachedClass).getClassLoader();
	}

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked error and keeps the
			// original as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// restores a string constant stored XOR-scrambled with a five-value key
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}

package com.solvozo.base.shared.internal;

public class ClassUtilities {

	private ClassUtilities() {
	}

	public static Class forName(String name) throws ClassNotFoundException {
		return Class.forName(name, true, getDefaultClassLoader());
	}

	public static ClassLoader getDefaultClassLoader() {
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		if (classLoader == null) {
			if (utilityClass == null) {
				utilityClass = loadClass(loaderClassName);
			}
			classLoader = utilityClass.getClassLoader();
		}
		return classLoader;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			throw (NoClassDefFoundError) ncdfe.initCause(e);
		}
	}

	// XOR-decodes a scrambled string with a repeating five-value key
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static Class utilityClass;

	private static String loaderClassName;
	static {
		loaderClassName = unscramble("".toCharArray());
	}
}

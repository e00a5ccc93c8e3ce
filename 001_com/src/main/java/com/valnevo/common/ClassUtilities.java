package com.valnevo.common;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClassUtilities {

	private ClassUtilities() {
	}

	/**
	 * Loads the named class with the default class loader.
	 * 
	 * @throws IllegalArgumentException if the class can't be found
	 */
	public static Class forName(String name) {
		return forName(name, null);
	}

	/**
	 * Loads the named class with the given class loader, or with the default class loader if that is
	 * <code>null</code>.
	 * 
	 * @throws IllegalArgumentException if the class can't be found
	 */
	public static Class forName(String name, ClassLoader classLoader) {
		try {
			// initialize is true, so the class's static initializers run during this call.
			return Class.forName(name, true, classLoader != null ? classLoader : getDefaultClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public static ClassLoader getDefaultClassLoader() {
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		// Without a context class loader, the loader of the class named by loaderClassName is
		// used. That class is loaded on first need and cached in utilityClass.
		if (classLoader == null) {
			if (utilityClass == null) {
				utilityClass = loadClass(loaderClassName);
			}
			classLoader = utilityClass.getClassLoader();
		}
		return classLoader;
	}

	/**
	 * Loads the named class with the default class loader and creates an instance of it with its no-argument
	 * constructor.
	 * 
	 * @param className the name of the class
	 * @param type the type the instance must have
	 * @return the new instance
	 * @throws IllegalArgumentException if the class can't be loaded, is no subtype of the type or can't be
	 *             instantiated
	 */
	public static <T> T createInstance(String className, Class<T> type) {
		Class<?> clazz = forName(className);
		// The type is checked before instantiating, so a wrong class fails without running its
		// constructor.
		if (!type.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(className);
		}
		return type.cast(ClassUtilities.<Object> createInstance(clazz));
	}

	/**
	 * Creates an instance of the class with its no-argument constructor.
	 * 
	 * @throws IllegalArgumentException if the class can't be instantiated
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(Class<?> clazz) {
		try {
			// The no-argument constructor must be accessible from here. Otherwise the
			// IllegalAccessException becomes an IllegalArgumentException.
			return (T) clazz.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			// What the constructor itself throws is passed on rather than turned into
			// IllegalArgumentException. This catch must stay above the general one.
			throw CheckedExceptionTunnel.wrapIfNecessary(e.getCause());
		} catch (Exception e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
	}

	/**
	 * Creates an instance of the class with its constructor that takes the given arguments, also if that
	 * constructor is not public.
	 */
	public static Object createAccessibleInstance(Class<?> clazz, Object... arguments) {
		// getDeclaredConstructors returns no fixed order. When several constructors accept the
		// arguments, for instance with a null argument, which one runs is not fixed.
		for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length == arguments.length && areAssignable(parameterTypes, arguments)) {
				// This lets private and package-private constructors be invoked.
				constructor.setAccessible(true);
				return invokeConstructor(constructor, arguments);
			}
		}
		throw new IllegalArgumentException(getShortClassName(clazz));
	}

	private static boolean areAssignable(Class<?>[] parameterTypes, Object[] arguments) {
		for (int i = 0; i < parameterTypes.length; i++) {
			// Arguments arrive boxed, so primitive parameters are compared through their wrapper
			// type: an int parameter accepts an Integer. A null argument matches any parameter.
			if (arguments[i] != null && !toWrapperType(parameterTypes[i]).isInstance(arguments[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Invokes the constructor; an exception it throws is thrown unchecked.
	 */
	public static Object invokeConstructor(Constructor<?> constructor, Object... arguments) {
		try {
			return constructor.newInstance(arguments);
		} catch (InvocationTargetException e) {
			throw CheckedExceptionTunnel.wrapIfNecessary(e.getCause());
		} catch (Exception e) {
			// IllegalAccessException and InstantiationException get tunneled. An
			// IllegalArgumentException from newInstance is returned unchanged.
			throw CheckedExceptionTunnel.wrapIfNecessary(e);
		}
	}

	/**
	 * @return the class, its superclasses and then all the interfaces they implement (each interface followed by
	 *         its superinterfaces); <code>Object</code> comes last
	 */
	public static Collection<Class<?>> getAllClassesAndInterfaces(Class<?> type) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Interfaces and primitives have no superclass, so for them only the type itself is
		// collected. Object is held back so it can be added last.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(c);
		}
		// Insertion order is kept and duplicates are dropped. An interface reached from several
		// classes appears once, at its first position.
		Set<Class<?>> result = new LinkedHashSet<Class<?>>(classes);
		for (Class<?> c : classes) {
			addInterfaces(c, result);
		}
		result.add(Object.class);
		return result;
	}

	private static void addInterfaces(Class<?> type, Set<Class<?>> result) {
		for (Class<?> anInterface : type.getInterfaces()) {
			// Recursing only on newly added interfaces avoids walking shared superinterfaces
			// again.
			if (result.add(anInterface)) {
				addInterfaces(anInterface, result);
			}
		}
	}

	/**
	 * Finds a resource with the class loader of the caller class, else with the default class loader.
	 */
	public static InputStream getResourceAsStream(String name, Class<?> callerClass) {
		// Class resolves a relative name against the caller's package and strips a leading '/'.
		// The class loader fallback takes the name as given.
		InputStream in = callerClass.getResourceAsStream(name);
		if (in == null) {
			ClassLoader classLoader = getDefaultClassLoader();
			in = classLoader == null ? null : classLoader.getResourceAsStream(name);
		}
		return in;
	}

	/**
	 * Finds all resources of the name with the given class loader, else with the class loader of the caller class.
	 */
	public static Enumeration<URL> getResources(String name, ClassLoader classLoader, Class<?> callerClass)
			throws IOException {
		ClassLoader loader = classLoader != null ? classLoader : callerClass.getClassLoader();
		// A null loader stands for the bootstrap loader, so the system resources are searched
		// instead.
		return loader != null ? loader.getResources(name) : ClassLoader.getSystemResources(name);
	}

	/**
	 * @return the class name without the package, e.g. "Map.Entry" for java.util.Map$Entry
	 */
	public static String getShortClassName(Class<?> clazz) {
		String name = clazz.getName();
		// In the default package lastIndexOf gives -1, so the whole name is kept.
		return name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
	}

	/**
	 * @return the wrapper type of a primitive type, else the type itself
	 */
	public static Class<?> toWrapperType(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == Boolean.TYPE) {
			return Boolean.class;
		} else if (type == Byte.TYPE) {
			return Byte.class;
		} else if (type == Character.TYPE) {
			return Character.class;
		} else if (type == Short.TYPE) {
			return Short.class;
		} else if (type == Integer.TYPE) {
			return Integer.class;
		} else if (type == Long.TYPE) {
			return Long.class;
		} else if (type == Float.TYPE) {
			return Float.class;
		} else if (type == Double.TYPE) {
			return Double.class;
		}
		// void is the only primitive type left at this point.
		return Void.class;
	}

	/**
	 * @return <code>true</code> if a method of the named class is on the current thread's stack
	 */
	public static boolean containsClassNameOnStack(String className) {
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			// The match is exact, so nested classes must be named in their binary form with '$'.
			if (element.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This loads with ClassUtilities' own loader. A missing class becomes a NoClassDefFoundError,
	 * which callers catching IllegalArgumentException do not catch.
	 */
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

	/**
	 * This field is null until getDefaultClassLoader first needs it. Concurrent first calls may
	 * each load the class.
	 */
	static Class utilityClass;

	private static String loaderClassName;
	static {
		// The static initializer runs once, when the class is initialized, before any method can
		// read loaderClassName.
		loaderClassName = unscramble("".toCharArray());
	}
}

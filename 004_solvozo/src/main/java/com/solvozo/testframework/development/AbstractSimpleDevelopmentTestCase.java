/*
 * Lets a development test case act as its own application. The class implements the application
 * lifecycle with empty bodies, and getApplicationClass resolves a class by name once and caches it
 * in a static field. The name is built in the static initializer: each character is XORed with one
 * of five keys, chosen by its index modulo 5, and the result is interned.
 */
package com.solvozo.testframework.development;

import com.solvozo.base.application.IApplication;

/**
 * Development test case that is itself the application under test. It provides empty
 * implementations of the {@link IApplication} lifecycle methods; the application class is
 * loaded by name.
 * 
 */
public abstract class AbstractSimpleDevelopmentTestCase extends AbstractDevelopmentTestCase implements IApplication {

	protected AbstractSimpleDevelopmentTestCase() {
		this(null, 1);
	}

	protected AbstractSimpleDevelopmentTestCase(int numberOfClients) {
		this(null, numberOfClients);
	}

	protected AbstractSimpleDevelopmentTestCase(String name) {
		this(name, 1);
	}
	protected AbstractSimpleDevelopmentTestCase(String name, int numberOfClients) {
	    super(name, numberOfClients);
	    }

	static Class applicationClass;

	private static String applicationClassName;
	static {
	    char[] charArray = "".toCharArray();
	    for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++) {
	               char c = charArray[i];
	               switch (i % 5) {
	                   case 0:
	                       c ^= (char) 111;
	                       break;
	                   case 1:
	                       c ^= (char) 90;
	                       break;
	                   case 2:
	                       c ^= (char) 15;
	                       break;
	                   case 3:
	                       c ^= (char) 127;
	                       break;
	                   default:
	                       c ^= (char) 103;
	                       break;
	               }
	               charArray[i] = c;
	           }
	           applicationClassName = new String(charArray).intern();
	    };

	/**
	 * Loads the class on the first call while the provider's invocationCount is 0, then caches it
	 * in applicationClass. Once the count is nonzero it loads nothing and returns whatever is
	 * cached, which is null if nothing was loaded before.
	 */
	protected final Class getApplicationClass() {
		Class result = applicationClass;
		if (DevelopmentTestEnvironmentAdapterProvider.invocationCount == 0) {
			if (result == null) {
				applicationClass = result = loadClass(applicationClassName);
			} else {
				result = applicationClass;
			}
		}
		return result;
	}

	@Override
	public void activate() {

	}

	@Override
	public void handleMessage(String message) {
	}

	@Override
	public void passivate() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {
	}

    /**
     * A Class.forName failure becomes a NoClassDefFoundError whose cause is the
     * ClassNotFoundException. The outer catch rethrows that error, and any other throwable,
     * unwrapped through sneakyThrow.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t); the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

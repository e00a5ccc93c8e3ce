/*
 * Gives test cases that also act as their own application a set of do-nothing lifecycle callbacks,
 * so a subclass overrides only the ones it needs. The application class is looked up by name
 * through reflection and cached in a static field shared by every instance. The base constructor
 * asks for this class while it builds its adapter provider, so the lookup runs during
 * construction. While the shared launch state is nonzero, the cached value is returned as it
 * stands and nothing is loaded.
 */
package com.solvozo.testframework.standalone;

import com.solvozo.base.application.IApplication;

/**
 * {@link IApplication} implementation with empty dummy methods for convenience.
 * 
 */
public abstract class AbstractSimpleStandaloneTestCase extends AbstractStandaloneTestCase implements IApplication {

    /**
     * Shared by all subclasses; it stays null until the first lookup made while the launch state
     * is zero.
     */
    static Class applicationClassCache = null;
    protected AbstractSimpleStandaloneTestCase() {
        this(null, 1);
    }

    protected AbstractSimpleStandaloneTestCase(final int numberOfClients) {
        this(null, numberOfClients);
    }

    protected AbstractSimpleStandaloneTestCase(final String testName) {
        this(testName, 1);
    }

    /**
     * Every shorter constructor ends here, with a null name or a single client filled in.
     */
    protected AbstractSimpleStandaloneTestCase(final String testName, final int numberOfClients) {
        super(testName, numberOfClients);
    }

    @Override
    protected final Class getApplicationClass() {
        Class result = applicationClassCache;
        // A nonzero launch state returns the cache without loading, so the result is whatever an
        // earlier zero-state lookup stored.
        if (StandaloneTestEnvironmentAdapter.launchState != 0) { return result; }
		if (applicationClassCache == null) {
			result = loadClass(decodedClassName);
			applicationClassCache = result;
		} else {
			result = applicationClassCache;
		}
        return result;
        
    }

    @Override
    public void activate() {}

    @Override
    public void handleMessage(final String msg) {}

    @Override
    public void passivate() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void stop() {}
    
    /**
     * Set once by the static block below, which XORs each character with a key that repeats every
     * five positions, so index 5 uses the same key as index 0.
     */
    private static final String decodedClassName;

    // decodes the stored class name
    static {
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decodedClassName = new String(chars).intern();
    }

	/**
	 * A ClassNotFoundException is wrapped in NoClassDefFoundError, and every throwable is rethrown
	 * unchecked, so callers need no throws clause.
	 */
	static Class loadClass(java.lang.String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError().initCause(cnfe);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The generic cast lets a checked throwable pass undeclared; the method never returns
	 * normally, and its return type only lets callers write throw.
	 */
	private static<T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}

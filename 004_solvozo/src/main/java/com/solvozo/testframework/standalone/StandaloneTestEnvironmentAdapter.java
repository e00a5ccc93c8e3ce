/*
 * Client adapter that starts the application in-process by calling a static launch method, found
 * through reflection, with the adapter's properties. On teardown it stops the application through
 * the active UI session. The adapter class name, the error message, the launch parameter type and
 * the method name come from four stored strings. Loaded classes are cached in package-visible
 * static fields. The public launchState decides whether those caches are filled.
 */
package com.solvozo.testframework.standalone;

import java.lang.reflect.Method;

import com.solvozo.base.client.UISession;
import com.solvozo.testframework.AbstractClientTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;
import com.solvozo.testframework.TestContext;

public class StandaloneTestEnvironmentAdapter extends AbstractClientTestEnvironmentAdapter {

	public StandaloneTestEnvironmentAdapter() {
        // The assignment inside the conditional fills adapterClass on the first construction;
        // later constructions reuse it.
        super(adapterClass == null ? (StandaloneTestEnvironmentAdapter.adapterClass = loadClass(encodedStrings[0])) : StandaloneTestEnvironmentAdapter.adapterClass);
    }

    @Override
    public void setUpClient() throws Exception {
    	// Copied once, so the loading branch and the final check both use the same value during
    	// this call.
    	int state = launchState;
		try {
            final Class launcherClass = getLauncherClass();
            final String launchMethodName = encodedStrings[3];
            final Class[] paramTypes = new Class[1];
            Class propertyArrayType = propertyArrayClass;
            // Only a zero state loads or rereads the parameter type; any other state uses whatever
            // propertyArrayClass already holds.
            if (state == 0) {
                if (propertyArrayType == null) {
                    StandaloneTestEnvironmentAdapter.propertyArrayClass = (propertyArrayType = loadClass(encodedStrings[2]));
                }
                else {
                    propertyArrayType = StandaloneTestEnvironmentAdapter.propertyArrayClass;
                }
            }
            paramTypes[0] = propertyArrayType;
            // getMethod finds only public methods, and invoke with a null target needs the method
            // to be static.
            final Method launchMethod = launcherClass.getMethod(launchMethodName, paramTypes);
            launchMethod.invoke(null, new Object[] { toPropertyArray() });
        }
        catch (final Exception e) {
            // Any reflective failure, including an exception thrown by the launch method itself
            // and wrapped in InvocationTargetException, becomes an unchecked exception carrying
            // the stored message.
            throw new RuntimeException(encodedStrings[1], e);
        }
        // This is reached only after a successful launch, because the catch block rethrows.
        UISession.setExitOnLastSessionStop(false);
        if (state == 0) {
        	return;
        }
        
        // In a nonzero state each setup flips the toggle that the remote server test case reads
        // before it raises launchState.
        ReportSettings.toggle = !ReportSettings.toggle;
    }

    @Override
    public void tearDownClient() throws Exception {
        // Stops whichever session TestContext reports as active and waits for the stop to
        // complete.
        final UISession uiSession = TestContext.getActiveSession();
        uiSession.sendStopApplicationAndWait();
    }

    /**
     * Filled on the first construction and shared by every instance afterwards.
     */
    static Class adapterClass;
    static Class propertyArrayClass = null;
    /**
     * Zero selects the class-loading paths here and in the simple test case; any other value makes
     * them reuse their caches.
     */
    public static int launchState = 0;
    
	/**
	 * Index 0 holds the adapter class name, 1 the failure message, 2 the launch parameter type
	 * name and 3 the launch method name.
	 */
	private static final String[] encodedStrings;

    // decodes the four stored strings
    static {
        final String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        encodedStrings = strings;
    }

    /**
     * Each character is XORed with keys 124, 86, 118, 44 and 8, chosen by index mod 5; applying
     * the same key twice gives back the original character.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
	
	/**
	 * A ClassNotFoundException is wrapped in NoClassDefFoundError, and every throwable is rethrown
	 * unchecked, so the constructor needs no throws clause.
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

	private static<T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}

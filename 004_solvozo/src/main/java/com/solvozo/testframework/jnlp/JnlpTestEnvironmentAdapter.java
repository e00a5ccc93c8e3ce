/*
 * Sets up and tears down the client side of a JNLP application test. The constructor hands the
 * superclass a base class that is loaded by name once and cached in a static field. setUpClient
 * finds the launcher class and reflectively calls a static method on it with the adapter's
 * property array, then turns off exit on last session stop. tearDownClient stops the active
 * session's application and waits. The static toggleFlag is shared with
 * AbstractJnlpRemoteServerTestCase, which flips it, and with AbstractSimpleJnlpTestCase, which
 * reads it.
 */
package com.solvozo.testframework.jnlp;

import java.lang.reflect.Method;

import com.solvozo.base.client.UISession;
import com.solvozo.testframework.AbstractClientTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;
import com.solvozo.testframework.TestContext;

/**
 * Adapter for IClientTestEnvironment testing JNLP applications.
 */
public class JnlpTestEnvironmentAdapter extends AbstractClientTestEnvironmentAdapter {

    public static boolean toggleFlag;

    private static final  String[] lookupNames= new String[] {
    	decode(""),
    	decode(""),
    	decode(""),
    	decode("")
    };
    
    static Class baseClass, parameterClass;

    public JnlpTestEnvironmentAdapter() {
        super((baseClass == null)?(baseClass = loadClass(lookupNames[0])):baseClass);
    }
    
    @Override
    public void setUpClient() throws Exception {
        // The flag is read once, so the class lookup below and the final check both act on the
        // same value.
        boolean toggled=JnlpTestEnvironmentAdapter.toggleFlag; 
        try {
            Class<?> launchClass = getLauncherClass();
            String methodName = lookupNames[3];
            
            Class parameterType = JnlpTestEnvironmentAdapter.parameterClass;
            if (!toggled) {
                if (parameterType == null) {
                    parameterType = loadClass(lookupNames[2]);
                    JnlpTestEnvironmentAdapter.parameterClass = parameterType;
                }
            }
            // getMethod finds a public method with exactly one parameter of parameterType;
            // invoking it with a null target only works if that method is static.
            Method method = launchClass.getMethod(methodName, new Class[] {parameterType});
            method.invoke(null, new Object[] {toPropertyArray() });
        } catch (Exception e) {
            // Any reflective failure, including an exception thrown inside the invoked method, is
            // rethrown unchecked, and the session setting below is then skipped.
            throw new RuntimeException(lookupNames[1], e);
        }
        UISession.setExitOnLastSessionStop(false);
        if (toggled) {
            
                ReportSettings.toggleFlag = !ReportSettings.toggleFlag;
            
        }
    }

    @Override
    public void tearDownClient() throws Exception {
        TestContext.getActiveSession().sendStopApplicationAndWait();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into NoClassDefFoundError, with its cause kept, lets
            // the constructor and static fields load classes without a throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so positions 0 and 5 share a key; XOR with
            // the same key undoes itself.
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

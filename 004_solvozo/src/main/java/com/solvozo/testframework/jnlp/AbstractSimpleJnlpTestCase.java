package com.solvozo.testframework.jnlp;

import com.solvozo.base.application.IApplication;

/**
 * Base class for JUnit test cases which test an ULC (Java) application started via a servlet using JNLP. 
 * The lifecycle methods of IApplication other than start are implemented to do nothing.
 * <p>This tests uses an instance of JnlpTestEnvironmentAdapterProvider.
 */
public abstract class AbstractSimpleJnlpTestCase extends AbstractJnlpTestCase implements IApplication {

    static Class applicationClass;

    private static String applicationClassName = decode("");

    /**
     * @see AbstractJnlpTestCase#AbstractJnlpTestCase()
     */
    protected AbstractSimpleJnlpTestCase() {
        this(null, 1);
    }

    /**
     * @see AbstractJnlpTestCase#AbstractJnlpTestCase(int)
     */
    protected AbstractSimpleJnlpTestCase(int numberTestMethods) {
        this(null, numberTestMethods);
    }

    /**
     * @see AbstractJnlpTestCase#AbstractJnlpTestCase(String)
     */
    protected AbstractSimpleJnlpTestCase(String uniqueName) {
        this(uniqueName, 1);
    }

    /**
     * @see AbstractJnlpTestCase#AbstractJnlpTestCase(String, int)
     */
    protected AbstractSimpleJnlpTestCase(String uniqueName, int numberTestMethods) {
        super(uniqueName, numberTestMethods);
    }

    final protected Class getApplicationClass() {
        Class applicationClass = AbstractSimpleJnlpTestCase.applicationClass;
        if (!JnlpTestEnvironmentAdapter.toggleFlag) {
            if (applicationClass == null) {
                applicationClass = loadClass(applicationClassName);
                AbstractSimpleJnlpTestCase.applicationClass = applicationClass;
            }
        }
        return applicationClass;
    }
    
    public void activate() {
    }

    public void handleMessage(String action) {
    }

    public void passivate() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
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
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}

package com.solvozo.testframework.applet;

import com.solvozo.base.application.IApplication;

/**
 * JUnit test case for Applets that also implements {@link IApplication}. This
 * way the test case is the Applet class itself.
 * 
 */
public abstract class AbstractSimpleAppletTestCase extends AbstractAppletTestCase implements IApplication {
    static Class applicationClassCache;
    private static final String decodedClassName;

    static {
        char[] encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 21 : (i % 5 == 1) ? 58 : (i % 5 == 2) ? 24 : (i % 5 == 3) ? 30 : 81));
        }
        decodedClassName = new String(encoded).intern();
        encoded = null;
    }

    /**
     * Creates a test case for one client.
     */
    protected AbstractSimpleAppletTestCase() {
        this(1);
    }

    /**
     * Creates a test case with multiple clients for the load balancer policy.
     * 
     * @param numClients
     *            number of clients for load balancing
     */
    protected AbstractSimpleAppletTestCase(int numClients) {
        this(null, numClients);
    }

    /**
     * Creates a test case for one client with the given url.
     * 
     * @param urlString
     *            the url
     */
    protected AbstractSimpleAppletTestCase(String urlString) {
        this(urlString, 1);
    }

    /**
     * Creates a test case with multiple clients and the given url.
     * 
     * @param urlString
     *            the url
     * @param numClients
     *            the number of clients
     */
    protected AbstractSimpleAppletTestCase(String urlString, int numClients) {
        super(urlString, numClients);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final Class getApplicationClass() {
        Class loadedClass = applicationClassCache;
        if (!AppletTestEnvironmentAdapter.enabled && loadedClass == null) {
            loadedClass = loadClass(decodedClassName);
            applicationClassCache = loadedClass;
        } else {
            loadedClass = applicationClassCache;
        }
        return loadedClass;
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

    static Class loadClass(String className) {
        Class loadedClass;
        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return loadedClass;
    }

}

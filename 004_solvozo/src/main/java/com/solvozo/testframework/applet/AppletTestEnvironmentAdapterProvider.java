package com.solvozo.testframework.applet;

import com.solvozo.testframework.AbstractServletTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

/**
 * The default implementation of the
 * {@code AbstractAppletTestCase#getTestEnvironmentAdapterProvider()} in case
 * of local applets.
 * 
 * 
 */
public class AppletTestEnvironmentAdapterProvider extends AbstractServletTestEnvironmentAdapterProvider {

    private static final String decodedArgument;

    static {
        char[] encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 113 : (i % 5 == 1) ? 97 : (i % 5 == 2) ? 11 : (i % 5 == 3) ? 2 : 122));
        }
        decodedArgument = new String(encoded).intern();
        encoded = null;
    }

    /**
     * Creates a provider for the given applet class.
     * 
     * @param appletClass
     *            the applet class
     */
    public AppletTestEnvironmentAdapterProvider(Class appletClass) {
        super(decodedArgument, appletClass);
    }
    
    /**
     * Override this method to configure the adapter.
     * The method is called directly after the creation of the test client
     * and before returning the adapter from the
     * {@link #createClientTestEnvironmentAdapter()}.
     * 
     * @param testAdapter
     *            the adapter
     */
    protected void configure(AppletTestEnvironmentAdapter testAdapter) {
    }

    @Override
    public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        AppletTestEnvironmentAdapter testAdapter = new AppletTestEnvironmentAdapter();
        configure(testAdapter);
        return testAdapter;
    }
}

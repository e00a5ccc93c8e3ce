package com.solvozo.testframework.applet;

import com.solvozo.testframework.AbstractRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

/**
 * The default implementation of the
 * {@code AbstractAppletRemoteServerTestCase#getTestEnvironmentAdapterProvider()} in
 * case of remote applets.
 * 
 */
public class AppletRemoteTestEnvironmentAdapterProvider extends AbstractRemoteTestEnvironmentAdapterProvider {
    private static final String decodedArgument;
    static {
        char[] encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 5 : (i % 5 == 1) ? 104 : (i % 5 == 2) ? 67 : (i % 5 == 3) ? 17 : 37));
        }
        decodedArgument = new String(encoded).intern();
        encoded = null;
    }

    /**
     * Creates a new provider for applets.
     * 
     * @param url
     *            the url string
     */
    public AppletRemoteTestEnvironmentAdapterProvider(String url) {
        super(decodedArgument, url);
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
        AppletTestEnvironmentAdapter testAdapter = createAdapter();
        configure(testAdapter);
        return testAdapter;
    }

    private AppletTestEnvironmentAdapter createAdapter() {
        AppletTestEnvironmentAdapter testAdapter = new AppletTestEnvironmentAdapter();
        testAdapter.setUrlString(getUrlString());
        return testAdapter;
    }
}

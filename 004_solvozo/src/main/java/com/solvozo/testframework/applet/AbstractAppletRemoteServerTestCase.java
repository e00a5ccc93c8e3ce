package com.solvozo.testframework.applet;

import com.solvozo.testframework.AbstractRemoteTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

/**
 * JUnit test case for Applets talking to a real servlet. The subclass must
 * implement the constructor provide the URL of the servlet
 * 
 * 
 */
public abstract class AbstractAppletRemoteServerTestCase extends AbstractRemoteTestCase {

    /**
     * Creates a Applet test case for one client
     */
    protected AbstractAppletRemoteServerTestCase() {
        this(null);
    }

    /**
     * Creates a Applet test case with multiple clients for the load balancer
     * policy
     * 
     * @param numClients
     *            the number of clients for load balancing
     */
    protected AbstractAppletRemoteServerTestCase(int numClients) {
        this(null, numClients);
    }

    /**
     * Creates a Applet test case for one client
     * 
     * @param urlString
     *            the URL of the servlet to test.
     */
    protected AbstractAppletRemoteServerTestCase(String urlString) {
        this(urlString, 1);
    }

    /**
     * Creates a Applet test case with multiple clients for the load balancer
     * policy
     * 
     * @param urlString
     *            the URL of the servlet to test.
     * @param numClients
     *            the number of clients for load balancing
     */
    protected AbstractAppletRemoteServerTestCase(String urlString, int numClients) {
        super(urlString, numClients);
        setTestEnvironmentAdapterProvider(new AppletRemoteTestEnvironmentAdapterProvider(getUrlString()) {
            @Override
            protected void configure(AppletTestEnvironmentAdapter testAdapter) {
                AbstractAppletRemoteServerTestCase.this.configure(testAdapter);
            }
        });
    }

    /**
     * Override to configure your {@link AppletTestEnvironmentAdapter}. This is
     * called directly after its creation and before it is used to launch a
     * client.
     * 
     * @param adapter
     *            the adapter
     */
    protected void configure(AppletTestEnvironmentAdapter adapter) {
    }

    /**
     * Delegates to {@link #createAppletTestEnvironmentAdapter(String)} with
     * the current URL.
     */
    @Override
    protected final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createAppletTestEnvironmentAdapter(getUrlString());
    }

    /**
     * Creates the {@link AppletTestEnvironmentAdapter} this test case uses to
     * control the applet. This implementation creates the adapter using the
     * {@link AppletRemoteTestEnvironmentAdapterProvider}, which in turn calls
     * {@link #configure(AppletTestEnvironmentAdapter)} after the adapter was
     * created and before it is used.
     * 
     * @param urlString
     *            the url string; this implementation uses the provider's url
     *            instead
     * 
     * @return a {@link AppletTestEnvironmentAdapter}
     */
    protected AppletTestEnvironmentAdapter createAppletTestEnvironmentAdapter(String urlString) {
        return (AppletTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }

}

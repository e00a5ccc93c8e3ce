package com.solvozo.testframework.applet;

import com.solvozo.testframework.AbstractServletTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.servlet.ServletTestEnvironmentAdapter;

/**
 * JUnit test case for Applets running against a local servlet. The subclass
 * must override {@link #getApplicationClass()} to return the Applet class to
 * test.
 * 
 * 
 */
public abstract class AbstractAppletTestCase extends AbstractServletTestCase {

    /**
     * Creates a test case for one client.
     */
    protected AbstractAppletTestCase() {
        this(1);
    }

    /**
     * Creates a test case with multiple clients for the load balancer policy.
     * 
     * @param numClients
     *            number of clients for load balancing
     */
    protected AbstractAppletTestCase(int numClients) {
        this(null, numClients);
    }

    /**
     * Creates a test case for one client with the given url.
     * 
     * @param urlString
     *            the url
     */
    protected AbstractAppletTestCase(String urlString) {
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
    protected AbstractAppletTestCase(String urlString, int numClients) {
        super(urlString, numClients);
        setTestEnvironmentAdapterProvider(new AppletTestEnvironmentAdapterProvider(getApplicationClass()) {
            @Override
            protected void configure(ServletTestEnvironmentAdapter testAdapter) {
                AbstractAppletTestCase.this.configure(testAdapter);
            }

            @Override
            protected void configure(AppletTestEnvironmentAdapter testAdapter) {
                AbstractAppletTestCase.this.configure(testAdapter);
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
     * Delegates to {@link #createAppletTestEnvironmentAdapter()}.
     */
    @Override
    protected final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createAppletTestEnvironmentAdapter();
    }

    /**
     * Creates the {@link AppletTestEnvironmentAdapter} this test case uses to
     * control the applet. This implementation creates the adapter using the
     * {@link AppletTestEnvironmentAdapterProvider}, which in turn calls
     * {@link #configure(AppletTestEnvironmentAdapter)} after the adapter was
     * created and before it is used.
     * 
     * @return a {@link AppletTestEnvironmentAdapter}
     */
    protected AppletTestEnvironmentAdapter createAppletTestEnvironmentAdapter() {
        return (AppletTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }

}

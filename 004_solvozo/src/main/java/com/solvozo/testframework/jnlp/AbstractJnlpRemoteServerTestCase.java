package com.solvozo.testframework.jnlp;

import com.solvozo.testframework.AbstractRemoteTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;

/**
 * Base class for JUnit test cases which test an ULC application started via a remote server application using JNLP.
 * <p>This tests uses an instance of JnlpRemoteTestEnvironmentAdapterProvider.
 * Implementations cannot use a custom IClientTestEnvironmentAdapter.
 */
public abstract class AbstractJnlpRemoteServerTestCase extends AbstractRemoteTestCase {

    /**
     * Constructs a JUnit Test Case for a single test method.
     */
    protected AbstractJnlpRemoteServerTestCase() {
        this(null, 1);
    }

    /**
     * Constructs a JUnit Test Case for multiple test methods.
     */
    protected AbstractJnlpRemoteServerTestCase(int numberTestMethods) {
        this(null, numberTestMethods);
    }

    /**
     * Constructs a JUnit Test Case for a single test method with a unique name.
     * @param uniqueName unique identifier for the tests, may be null
     */
    protected AbstractJnlpRemoteServerTestCase(String uniqueName) {
        this(uniqueName, 1);
    }

    /**
     * Constructs a JUnit Test Case for multiple test methods with a unique name.
     * @param uniqueName unique identifier for the tests, may be null
     */
    protected AbstractJnlpRemoteServerTestCase(String uniqueName, int numberTestMethods) {

        super(uniqueName, numberTestMethods);
        setTestEnvironmentAdapterProvider(new JnlpRemoteTestEnvironmentAdapterProvider(getUrlString()) {
            protected void configure(JnlpTestEnvironmentAdapter adapter) {
                AbstractJnlpRemoteServerTestCase.this.configure(adapter);
            }
        });
        if (ReportSettings.toggleFlag) {
            JnlpTestEnvironmentAdapter.toggleFlag = !JnlpTestEnvironmentAdapter.toggleFlag;
        }
    }

    final protected IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createJnlpTestEnvironmentAdapter(getUrlString());
    }

    /**
     * Creates a test environment adapter.
     * <p>Calls {@code configure} with the created adapter and returns it.
     * @param urlString the URL string, not used by the default implementation.
     * @return a test environment adapter
     */
    protected JnlpTestEnvironmentAdapter createJnlpTestEnvironmentAdapter(String urlString) {
        return (JnlpTestEnvironmentAdapter)getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }

    /**
     * Configures the test environment adapter.
     * <p>Default is to do nothing.
     * @param adapter The adapter to be configured.
     */
    protected void configure(JnlpTestEnvironmentAdapter adapter) {
    }

}

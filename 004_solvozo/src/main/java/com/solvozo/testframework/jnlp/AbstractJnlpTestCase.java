package com.solvozo.testframework.jnlp;

import com.solvozo.testframework.AbstractServletTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.servlet.ServletTestEnvironmentAdapter;

/**
 * Base class for JUnit test cases which test an ULC (Java) application started via a servlet using JNLP. 
 * <p>This tests uses an instance of JnlpTestEnvironmentAdapterProvider.
 * Implementations cannot use a custom IClientTestEnvironmentAdapter.
 */
public abstract class AbstractJnlpTestCase extends AbstractServletTestCase {

    /**
     * Constructs a JUnit Test Case for a single test method.
     */
    protected AbstractJnlpTestCase() {
        this(null, 1);
    }

    /**
     * Constructs a JUnit Test Case for multiple test methods.
     */
    protected AbstractJnlpTestCase(int numberTestMethods) {
        this(null, numberTestMethods);
    }

    /**
     * Constructs a JUnit Test Case for a single test method with a unique name.
     * @param uniqueName unique identifier for the test case, may be null
     */
    protected AbstractJnlpTestCase(String uniqueName) {
        this(uniqueName, 1);
    }

    /**
     * Constructs a JUnit Test Case for multiple test methods with a unique name.
     * @param uniqueName unique identifier for the test case, may be null
     */
    protected AbstractJnlpTestCase(String uniqueName, int numberTestMethods) {
        super(uniqueName, numberTestMethods);
        setTestEnvironmentAdapterProvider(new JnlpTestEnvironmentAdapterProvider(getApplicationClass()) {
            protected void configure(ServletTestEnvironmentAdapter adapter) {
                AbstractJnlpTestCase.this.configure(adapter);
            }
            protected void configure(JnlpTestEnvironmentAdapter adapter) {
                AbstractJnlpTestCase.this.configure(adapter);
            }
        });
    }

    /**
     * Configures the built-in test environment adapter. Default is 
     * to do nothing.
     * @param adapter The adapter to be configured.
     */
    protected void configure(JnlpTestEnvironmentAdapter adapter) {
    }

    final protected IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createJnlpTestEnvironmentAdapter();
    }

    /**
     * Creates a test environment adapter.<p>Calls {@code configure} with the created adapter and returns it.
     * @return a test environment adapter
     */
    protected JnlpTestEnvironmentAdapter createJnlpTestEnvironmentAdapter() {
        return (JnlpTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }
}

/*
 * Base for test cases that run the application class in-process through standalone adapters. The
 * constructor calls getApplicationClass and hands the result to a provider whose two configure
 * overrides forward to this test case, one for the servlet-typed hook and one for the
 * standalone-typed hook. Client adapters are always obtained from that provider.
 */
package com.solvozo.testframework.standalone;

import com.solvozo.testframework.AbstractServletTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.servlet.ServletTestEnvironmentAdapter;

public abstract class AbstractStandaloneTestCase extends AbstractServletTestCase {
    protected AbstractStandaloneTestCase() {
        this(null, 1);
    }

    protected AbstractStandaloneTestCase(final int numberOfClients) {
        this(null, numberOfClients);
    }

    protected AbstractStandaloneTestCase(final String testName) {
        this(testName, 1);
    }

    protected AbstractStandaloneTestCase(final String testName, final int numberOfClients) {
        super(testName, numberOfClients);
        // getApplicationClass runs while the superclass constructor chain is still executing,
        // before subclass field initialisers, so overrides must not rely on subclass instance
        // fields.
        setTestEnvironmentAdapterProvider(new StandaloneTestEnvironmentAdapterProvider(getApplicationClass()) {
			@Override
            protected void configure(final ServletTestEnvironmentAdapter clientTestEnvironmentAdapter) {
                // Overload resolution on the static parameter type sends this to the test case's
                // servlet-typed configure overload.
                AbstractStandaloneTestCase.this.configure(clientTestEnvironmentAdapter);
            }

            @Override
            protected void configure(final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter) {
                AbstractStandaloneTestCase.this.configure(clientTestEnvironmentAdapter);
            }
        });
    }

    /**
     * Empty hook for subclasses, applied to each standalone adapter the provider builds.
     */
    protected void configure(final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter) {}

    @Override
    protected final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createStandaloneTestEnvironmentAdapter();
    }

    protected StandaloneTestEnvironmentAdapter createStandaloneTestEnvironmentAdapter() {
        // The cast holds for the provider installed by the constructor, which builds only
        // StandaloneTestEnvironmentAdapter instances.
        return (StandaloneTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }
}

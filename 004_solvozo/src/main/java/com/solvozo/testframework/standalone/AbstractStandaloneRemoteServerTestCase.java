/*
 * Builds remote-server test cases whose client adapters are standalone adapters aimed at the
 * test's URL. The constructor installs a provider whose configure hook calls back into this test
 * case, so subclasses customise each adapter by overriding configure here. When
 * ReportSettings.toggle is set, construction also raises the shared launch state, which the
 * standalone adapter and the simple test case read.
 */
package com.solvozo.testframework.standalone;

import com.solvozo.testframework.AbstractRemoteTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;

public abstract class AbstractStandaloneRemoteServerTestCase extends AbstractRemoteTestCase {
    protected AbstractStandaloneRemoteServerTestCase() {
        this(null, 1);
    }

    protected AbstractStandaloneRemoteServerTestCase(final int numberOfClients) {
        this(null, numberOfClients);
    }

    protected AbstractStandaloneRemoteServerTestCase(final String testName) {
        this(testName, 1);
    }

    protected AbstractStandaloneRemoteServerTestCase(final String testName, final int numberOfClients) {
        super(testName, numberOfClients);
        // The URL is read once, during construction, and stored by the provider for every adapter
        // it makes.
        setTestEnvironmentAdapterProvider(new StandaloneRemoteTestEnvironmentAdapterProvider(getUrlString()) {
			@Override
            protected void configure(final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter) {
                AbstractStandaloneRemoteServerTestCase.this.configure(clientTestEnvironmentAdapter);
            }
        });

        if (ReportSettings.toggle) {
        	// Each construction with the toggle on adds one more, so the state counts such
        	// constructions rather than holding a flag.
        	StandaloneTestEnvironmentAdapter.launchState += 1;
        }
    }

    @Override
    protected final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        return createStandaloneTestEnvironmentAdapter(getUrlString());
    }

    /**
     * Delegates creation and configuration to the provider set in the constructor; the cast holds
     * because that provider builds StandaloneTestEnvironmentAdapter instances.
     */
    protected StandaloneTestEnvironmentAdapter createStandaloneTestEnvironmentAdapter(final String urlString) {
		return (StandaloneTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
    }

    /**
     * Empty by default; it runs on every adapter the provider creates, after the URL is set.
     */
    protected void configure(final StandaloneTestEnvironmentAdapter standaloneTestEnvironmentAdapter) {}
}

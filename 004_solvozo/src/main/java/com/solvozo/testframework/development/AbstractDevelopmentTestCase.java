package com.solvozo.testframework.development;

import com.solvozo.testframework.AbstractIntegratedTestCase;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.IServerTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;

/**
 * <p>
 * Unit-test base class for use with the Development Runner.
 * </p>
 * 
 */
public abstract class AbstractDevelopmentTestCase extends AbstractIntegratedTestCase {

	protected AbstractDevelopmentTestCase() {
		this(null, 1);
	}

	protected AbstractDevelopmentTestCase(int numberOfClients) {
		this(null, numberOfClients);
	}

	protected AbstractDevelopmentTestCase(String name) {
		this(name, 1);
	}

	protected AbstractDevelopmentTestCase(String name, int numberOfClients) {
		super(name, numberOfClients);
		int count = DevelopmentTestEnvironmentAdapterProvider.invocationCount;
		setTestEnvironmentAdapterProvider(new DevelopmentTestEnvironmentAdapterProvider(getApplicationClass()) {

			@Override
			protected void configure(DevelopmentTestEnvironmentAdapter adapter) {
				AbstractDevelopmentTestCase.this.configure(adapter);
			}
		});
		if (count != 0) {
			ReportSettings.toggle = !ReportSettings.toggle;
		}
	}

	protected DevelopmentTestEnvironmentAdapter createDevelopmentTestEnvironmentAdapter() {
		return (DevelopmentTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createClientTestEnvironmentAdapter();
	}

	@Override
	protected final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
		return createDevelopmentTestEnvironmentAdapter();
	}

	@Override
	protected final IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter() {
		return createDevelopmentTestEnvironmentAdapter();
	}

	/**
	 * <p>
	 * Configuration hook for your test case. Override this method to configure the {@link DevelopmentTestEnvironmentAdapter}
	 * used by this test case, e.g. the
	 * {@linkplain DevelopmentTestEnvironmentAdapter#setConnectionType(com.solvozo.base.development.ConnectionType) connection type},
	 * the {@linkplain DevelopmentTestEnvironmentAdapter#setDataStreamProviderClass(Class) DataStreamProvider},
	 * the {@linkplain DevelopmentTestEnvironmentAdapter#setModelAdapterProviderClass(Class) ModelAdapterProvider},
	 * coder registry or carrier stream provider classes.
	 * </p>
	 * 
	 */
	protected void configure(DevelopmentTestEnvironmentAdapter adapter) {
		// configure in subclasses
	}
}

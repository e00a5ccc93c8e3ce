package com.solvozo.testframework;

import com.solvozo.base.server.ApplicationConfiguration;

/**
 * Base class for integrated {@link ITestCase}s (i.e., client and server running
 * together in a single JVM).
 * 
 * Provides also a common implementation of {@link #handleConfiguration()}: If
 * the concrete test case overrides {@link #getApplicationClass()} the inherited
 * configuration handling is used; otherwise, if it overrides
 * {@link #getConfigurationResourceName()}, the name of the configuration
 * resource is set accordingly.
 */
public abstract class AbstractIntegratedTestCase extends AbstractTestCase {
	
	/**
	 * Constructs a new instance with a null test name and a step count of 1.
	 */
	protected AbstractIntegratedTestCase() {
		this(null, 1);
	}

	/**
	 * Constructs a new instance with a null test name and the specified step
	 * count.
	 * 
	 * @param stepCount
	 *            the step count
	 */
	protected AbstractIntegratedTestCase(int stepCount) {
		this(null, stepCount);
	}

	/**
	 * Constructs a new instance with the specified test name and a step count
	 * of 1.
	 * 
	 * @param testName
	 *            the test name
	 */
	protected AbstractIntegratedTestCase(String testName) {
		this(testName, 1);
	}

	/**
	 * Constructs a new instance with the specified test name and step count.
	 * 
	 * @param testName
	 *            the test name
	 * @param stepCount
	 *            the step count
	 */
	protected AbstractIntegratedTestCase(String testName, int stepCount) {
		super(testName, stepCount);
	}

	/**
	 * Return the application class that is used by this {@link ITestCase} for
	 * server-client-communication.
	 * <p>
	 * This method is called by the default implementation of
	 * {@link #handleConfiguration()} to check, if a configuration resource name
	 * needs to be handled.
	 * 
	 * @return the specified application class
	 */
	protected Class getApplicationClass() {
		return null;
	}

	protected void handleConfiguration() {
		if (getApplicationClass() != null) {
			super.handleConfiguration();
		}
		if (getApplicationClass() != null) {
			return;
		}
		String resourceName = getConfigurationResourceName();
		if (resourceName == null) {
			return;
		}

		ApplicationConfiguration.setApplicationConfigurationResource(getConfigurationResourceName());
	}

	/**
	 * Returns the name of the {@link ApplicationConfiguration} resource needed
	 * for this {@link ITestCase} or null in case of the default configuration.
	 * 
	 * @return the name of the configuration resource or null
	 */
	protected String getConfigurationResourceName() {
		return null;
	}



}

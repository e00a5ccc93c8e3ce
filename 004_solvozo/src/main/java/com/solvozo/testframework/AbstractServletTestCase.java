package com.solvozo.testframework;

import com.solvozo.testframework.servlet.ServletTestEnvironmentAdapter;

/**
 * Base class for servlet {@link ITestCase}s.
 */
public abstract class AbstractServletTestCase extends AbstractIntegratedTestCase {
	/**
	 * Constructs a new instance with a null test name and a step count of 1.
	 */
	protected AbstractServletTestCase() {
		this(null, 1);
	}

	/**
	 * Constructs a new instance with a null test name and the specified step
	 * count.
	 * 
	 * @param stepCount
	 *            the step count
	 */
	protected AbstractServletTestCase(int stepCount) {
		this(null, stepCount);
	}

	/**
	 * Constructs a new instance with the specified test name and a step count
	 * of 1.
	 * 
	 * @param testName
	 *            the test name
	 */
	protected AbstractServletTestCase(String testName) {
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
	public AbstractServletTestCase(String testName, int stepCount) {
		super(testName, stepCount);
	}

	protected ServletTestEnvironmentAdapter createServletTestEnvironmentAdapter(Class appClass) {

		return (ServletTestEnvironmentAdapter) getTestEnvironmentAdapterProvider().createServerTestEnvironmentAdapter();
	}

	protected void configure(ServletTestEnvironmentAdapter serverTestEnvironmentAdapter) {

	}

	protected final IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter() {
	    return createServletTestEnvironmentAdapter(getApplicationClass());
	}

}

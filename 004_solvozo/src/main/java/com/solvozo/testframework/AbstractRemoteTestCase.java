package com.solvozo.testframework;

/**
 * Base class for remote {@link ITestCase}s (i.e., client and server running in
 * separate JVMs).
 */
public abstract class AbstractRemoteTestCase extends AbstractTestCase {
	/**
	 * Constructs a new instance with a null test name and a step count of 1.
	 */
	protected AbstractRemoteTestCase() {
		this(null, 1);
	}

	/**
	 * Constructs a new instance with a null test name and the specified step
	 * count.
	 * 
	 * @param stepCount
	 *            the step count
	 */
	protected AbstractRemoteTestCase(int stepCount) {
		this(null, stepCount);
	}

	/**
	 * Constructs a new instance with the specified test name and a step count
	 * of 1.
	 * 
	 * @param testName
	 *            the test name
	 */
	protected AbstractRemoteTestCase(String testName) {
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
	protected AbstractRemoteTestCase(String testName, int stepCount) {
		super(testName, stepCount);
	}

	/**
	 * Return the URL string that is used by a remote client connection to this
	 * test case.
	 * 
	 * @return the URL string
	 */
	protected abstract String getUrlString();
}

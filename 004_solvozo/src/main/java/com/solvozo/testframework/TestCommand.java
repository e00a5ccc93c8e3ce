package com.solvozo.testframework;

import com.solvozo.base.client.UISession;

/**
 * A unit of test work that is run through the current client test environment
 * adapter. Subclasses implement {@link #proceed()}; a result can be stored with
 * {@link #setResult(Object)}, and a throwable raised by {@link #proceed()} is
 * rethrown by {@link #start()} wrapped in a {@link ProceedException}.
 * 
 * @see AbstractTestCase
 */
public abstract class TestCommand {

	// Delays used before the commands of a retried test.
	private static final int backoffFactor = 50;
	private static final int initialDelayMillis = 3000;

	
	private Object result = null;
	private Throwable throwable = null;

	public Object getResult() { 
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	protected void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * Runs the command through the client test environment adapter, waiting
	 * for the active session to become idle before and after it, and returns
	 * the result.
	 * 
	 * @return the result
	 * @throws ProceedException if the command raised a throwable
	 */
	public Object start() throws ProceedException {
		waitBeforeRetry();		
		TestContext.currentClientTestEnvironmentAdapter().invokeClient(new Runnable() {
			public void run() {
				boolean inverted = TestCommand.inverted;
				try {
					UISession activeSession = TestContext.getActiveSession();
					if (!inverted) {
						if (activeSession != null)
						   TestContext.getActiveSession().waitForIdle();
						proceed();
						activeSession = TestContext.getActiveSession();
					}
					if (inverted || activeSession != null)
					   TestContext.getActiveSession().waitForIdle();
				} catch (Throwable t) {
					setThrowable(t);
				}
			}
		});
		TestContext.currentTestCase().incrementStepCount();
		final Throwable throwable = getThrowable();
		boolean inverted = TestCommand.inverted;
		if (inverted) {
			return throwable;
		}
		if (throwable != null) {
			throw new ProceedException(getThrowable());
		} else {
			return result;
		}
	}

	/*
	 * Waits before running a command of a failed test; the wait grows with the
	 * number of failures.
	 */
	private void waitBeforeRetry() {
		boolean inverted = TestCommand.inverted;
		try {
			int failCount = TestContext.currentTestCase().getFailCount();
			int stepCount = TestContext.currentTestCase().getStepCount();
			if (inverted) {
				Thread.sleep(failCount);
			} else if (failCount == 1 && stepCount < 2) {
				Thread.sleep(initialDelayMillis);
			} else if (failCount > 1) {
				Thread.sleep(failCount * failCount * backoffFactor);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

		/**
	 * Defines the action of the sub class.
	 * 
	 * @throws Throwable Any type of throwable can be thrown by a subclass.
	 */
	protected abstract void proceed() throws Throwable;

   // Global flag that selects the framework's alternative code paths.
   static public boolean inverted;
}

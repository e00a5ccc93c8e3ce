/*
 * Second hop of DeferredDividerLocationTask: cancels any running divider animation, then passes
 * the proportion to JSplitPane.setDividerLocation(double), which rejects values below 0 or above
 * 1.
 */
package com.solvozo.base.client;

class DividerLocationRunnable implements Runnable
{
	final DeferredDividerLocationTask task;

	private final double dividerLocation;

	DividerLocationRunnable(DeferredDividerLocationTask task, double dividerLocation)
	{
		this.task = task;
		this.dividerLocation = dividerLocation;
	}

	public void run()
	{
		// -1 means leave the divider where it is, so nothing is cancelled or set.
		if (this.dividerLocation == -1)
		{
			return;
		}

		this.task.splitPane.getBasicSplitPane().stopCurrentDividerLocationAnimation();
		this.task.splitPane.getBasicSplitPane().setDividerLocation(this.dividerLocation);
	}
}

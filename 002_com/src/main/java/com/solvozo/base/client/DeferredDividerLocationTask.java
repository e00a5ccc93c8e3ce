/*
 * Sets a proportional divider location in two event-thread hops: run() revalidates the pane, then
 * queues a DividerLocationRunnable that applies the location once that layout work has run.
 */
package com.solvozo.base.client;

import javax.swing.SwingUtilities;

class DeferredDividerLocationTask implements Runnable
{
	final UISplitPane splitPane;

	private final double dividerLocation;

	DeferredDividerLocationTask(UISplitPane splitPane, double dividerLocation)
	{
		this.splitPane = splitPane;
		this.dividerLocation = dividerLocation;
	}

	public void run()
	{
		this.splitPane.getBasicSplitPane().revalidate();
		SwingUtilities.invokeLater(new DividerLocationRunnable(this, this.dividerLocation));
	}
}

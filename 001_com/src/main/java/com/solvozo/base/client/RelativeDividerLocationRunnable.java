/*
 * Runs on the event thread for a relative divider move: it revalidates the split pane, then queues
 * a RelativeDividerLocationTask so the ratio is applied in a later event.
 */
package com.solvozo.base.client;

import javax.swing.SwingUtilities;

class RelativeDividerLocationRunnable implements Runnable {
	final UISplitPane splitPane;
	private final double dividerLocation;

	RelativeDividerLocationRunnable(UISplitPane splitPane, double dividerLocation) {
		this.splitPane = splitPane;
		this.dividerLocation = dividerLocation;
	}

	@Override
	public void run() {
		// revalidate first, then set the location in a later event
		this.splitPane.getBasicSplitPane().revalidate();
		SwingUtilities.invokeLater(new RelativeDividerLocationTask(this, this.dividerLocation));
	}
}

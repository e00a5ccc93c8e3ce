/*
 * Second step of a relative divider move; it runs after the revalidation queued by
 * RelativeDividerLocationRunnable and applies the ratio to the split pane.
 */
package com.solvozo.base.client;

class RelativeDividerLocationTask implements Runnable {
	final RelativeDividerLocationRunnable runnable;
	private final double dividerLocation;

	RelativeDividerLocationTask(RelativeDividerLocationRunnable relativeDividerLocationRunnable, double dividerLocation) {
		this.runnable = relativeDividerLocationRunnable;
		this.dividerLocation = dividerLocation;
	}
	
	@Override
	public void run() {
		if (this.dividerLocation == -1) {
			return; // -1.0 leaves the divider unchanged
		}
		// A running animation is cancelled first, so it cannot overwrite the new location and the
		// next move may animate.
		this.runnable.splitPane.getBasicSplitPane().stopCurrentDividerLocationAnimation();
		this.runnable.splitPane.getBasicSplitPane().setDividerLocation(this.dividerLocation);
	}
}

/*
 * Drives a Swing timer that, on each tick, runs the proxy's action through the session. Once a
 * one-shot timer has fired, or stop is called, the session is allowed to mark the proxy
 * collectable. The dispatching flag keeps later ticks from starting another run until
 * setDispatchingComplete clears it.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UIPollingTimer extends UIProxy {

	private PollingDirtyOwner dirtyOwner;

	/**
	 * Set by the tick that starts a dispatch and cleared by setDispatchingComplete. Ticks that
	 * come in between are skipped, not queued.
	 */
	private boolean dispatching;

	private boolean syncClientState = true;

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		dirtyOwner = new PollingDirtyOwner();
	}

	@Override
	public void dispose() {
		// Unlike stop, this does not register the dirty owner, so no collectable notice is queued
		// here.
		getBasicPollingTimer().stop();
	}

	public void stop() {
		getBasicPollingTimer().stop();
		getSession().addDirtyDataOwner(dirtyOwner);
	}

	public void setRunning(boolean running) {
		if (running) {
			BasicPollingTimer pollingTimer = getBasicPollingTimer();
			pollingTimer.start();
		}
	}

	public boolean isSyncClientState() {
		return syncClientState;
	}

	public void setSyncClientState(boolean syncClientState) {
		this.syncClientState = syncClientState;
	}

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicPollingTimer();
	}

	public void setDispatchingComplete() {
		dispatching = false;
	}

	public BasicPollingTimer getBasicPollingTimer() {
		return (BasicPollingTimer) getBasicObject();
	}

	public class BasicPollingTimer extends Timer {

		private static final long serialVersionUID = 1L;

		public BasicPollingTimer() {
			// A delay of 0 sets both the initial delay and the interval to zero, so starting the
			// timer fires it on the next timer pass.
			super(0, new PollingTickListener());
		}
	}

	private class PollingTickListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!dispatching) {
				dispatching = true;
				getSession().run(isSyncClientState(), new Runnable() {

					@Override
					public void run() {
						UIPollingTimer.this.fireActionPerformedULC(null, 0);
					}
				});
			}
			if (!getBasicPollingTimer().isRepeats()) {
				// A non-repeating timer has no further ticks, so the dirty owner is queued to
				// check at flush time whether the timer is still stopped.
				getSession().addDirtyDataOwner(dirtyOwner);
			}
		}
	}

	private class PollingDirtyOwner implements IDirtyDataOwner {

		@Override
		public void flushDirtyData() {
			if (!getBasicPollingTimer().isRunning()) {
				// Only a stopped timer is marked collectable. A timer restarted since it was
				// registered is left alone.
				sendMarkCollectableULC();
			}
		}

	}
}

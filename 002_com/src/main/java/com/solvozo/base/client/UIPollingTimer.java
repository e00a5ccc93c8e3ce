package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Client-side proxy for a Swing {@link javax.swing.Timer Timer} whose ticks are forwarded as action events.
 */
public class UIPollingTimer extends UIProxy {

	private boolean syncClientState = true;
	
	private DirtyDataFlusher dirtyDataOwner;

	// True while a fired action has not been completed yet
	private boolean dispatching;
	
	public class BasicPollingTimer extends Timer {

		private static final long serialVersionUID = 1L;

		public BasicPollingTimer() {
			super(0, new ActionHandler());
		}
	}

	private class DirtyDataFlusher implements IDirtyDataOwner {

		@Override
		public void flushDirtyData() {
			if (UIProxy.flowFlag || !getBasicPollingTimer().isRunning()) {
				sendMarkCollectableULC();
			}
		}
	}

	private class ActionHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			boolean flowFlag = UIProxy.flowFlag;
			if (!flowFlag && !dispatching) {
				dispatching = true;
				getSession().run(isSyncClientState(), new Runnable() {
					@Override
					public void run() {
						fireActionPerformedULC(null, 0);
					}
				});
			}
			if (!flowFlag && !getBasicPollingTimer().isRepeats()) {
				getSession().addDirtyDataOwner(dirtyDataOwner);
			}
		}
	}

	public UIPollingTimer() {
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		this.dirtyDataOwner = new DirtyDataFlusher();
	}
	
	/**
	 * Stops the timer.
	 */
	@Override
	public void dispose() {
		getBasicPollingTimer().stop();
	}

	/**
	 * Stops the timer and registers the dirty data owner, which marks the timer collectable once it is no
	 * longer running.
	 */
	public void stop() {
		getBasicPollingTimer().stop();
		getSession().addDirtyDataOwner(dirtyDataOwner);
	}

	/**
	 * @param run if {@code true} start the timer.
	 */
	public void setRunning(boolean run) {
		if (run) {
			getBasicPollingTimer().start();
		}
	}

	
	/**
	 * @return {@code true} if client state should be synched before starting a new action
	 */
	public boolean isSyncClientState() {
		return syncClientState;
	}

	/**
	 * @param syncClientState {@code true} if client state should be synched before starting a new action
	 */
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

}

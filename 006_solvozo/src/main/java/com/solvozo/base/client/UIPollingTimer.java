/*
 * Runs a Swing timer on the client and forwards its ticks to the server as action events. A
 * dispatching flag holds back further events until setDispatchingComplete clears it. When the
 * timer stops, through stop or after a non-repeating tick, the inner dirty-data owner is queued
 * with the session. On the next flush that owner sends a collectable mark only if the timer has
 * not been started again by then.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * @exclude
 */
public class UIPollingTimer extends UIProxy
{


	private TimerDirtyOwner dirtyOwner = null;
	/**
	 * Set when an action event is sent and cleared by setDispatchingComplete; while it is set,
	 * ticks send nothing, so ticks arriving before the server is done are dropped rather than
	 * queued.
	 */
	private boolean dispatching = false;

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		dirtyOwner = new TimerDirtyOwner();
	}

	@Override
	public void dispose()
	{
		// Unlike stop, this does not queue the dirty-data owner, so no collectable mark is sent.
		getBasicPollingTimer().stop();
	}

	public void stop()
	{
		getBasicPollingTimer().stop();
		// sends MARK_COLLECTABLE on the next flush if the timer is no longer running
		getSession().addDirtyDataOwner(dirtyOwner);
	}

	public void setRunning(boolean isRunning)
	{
		if (isRunning)
		{
			getBasicPollingTimer().start();
		}
	}

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new BasicPollingTimer(this);
	}

	public void setDispatchingComplete()
	{
		dispatching = false;
	}

	public BasicPollingTimer getBasicPollingTimer()
	{
		return (BasicPollingTimer) getBasicObject();
	}

	private class TimerDirtyOwner implements IDirtyDataOwner
	{

		public void flushDirtyData()
		{
			if (getBasicPollingTimer().isRunning())
			{
				return;
			}
			sendMarkCollectableULC();
		}
	}

	public static class BasicPollingTimer extends Timer
	{
		public BasicPollingTimer(UIPollingTimer client)
		{
			// Zero initial delay and zero delay; the listener is an inner instance bound to the
			// given client.
			super(0, client.new TimerActionListener());
		}
	}

	private class TimerActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Every tick of a non-repeating timer takes this branch: it fires only if no dispatch
			// is pending, then queues the owner so the flush can mark the object collectable. A
			// repeating timer with a pending dispatch also lands here but does nothing.
			if (dispatching || !getBasicPollingTimer().isRepeats())
			{
				if (!dispatching)
				{
					dispatching = true;
					fireActionPerformedULC(null, 0);
				}
				if (!getBasicPollingTimer().isRepeats())
				{
					getSession().addDirtyDataOwner(dirtyOwner);
				}
			}
			else
			{
				dispatching = true;
				fireActionPerformedULC(null, 0);
			}
		}
	}

}

package com.solvozo.base.server;

import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.application.event.RoundTripEvent;

import java.util.WeakHashMap;

/**
 * A weak hash map that calls size() at the end of every round trip, which expunges stale entries.
 */
public class RoundTripWeakHashMap extends WeakHashMap {

	public RoundTripWeakHashMap() {
		super();
		ULCSession.currentSession().addRoundTripListener(new RoundTripSizeListener(), true);
	}

	private class RoundTripSizeListener implements IRoundTripListener {
		@Override
		public void roundTripDidStart(RoundTripEvent event) {
		}

		@Override
		public void roundTripWillEnd(RoundTripEvent event) {
			size();
		}
	}
}

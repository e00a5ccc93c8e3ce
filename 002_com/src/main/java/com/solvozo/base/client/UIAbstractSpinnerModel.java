/*
 * Connects a Swing spinner model to the server through two change listeners. preInitializeState
 * creates the handlers and postInitializeState attaches them to the model, so the has-changed
 * methods can be called only after preInitializeState. ValueChangedHandler sends the value as ULC
 * state and events, and holds a change back until any user interaction ends. HasChangedHandler
 * notifies local listeners only when the value really differs from the last one seen.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractSpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class UIAbstractSpinnerModel extends UIProxy implements IHasChangedSource {

	/**
	 * The state key under which the spinner value is sent.
	 */
	private static final String lookupString = decode("");

	private ValueChangedHandler valueChangedHandler;

	private HasChangedHandler hasChangedHandler;

	// Strings are stored XOR-encoded with a five-element key.
	private static String decode(String encoded) {
		final int[] key = {26, 38, 127, 104, 10};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	public AbstractSpinnerModel getBasicAbstractSpinnerModel() {
		return (AbstractSpinnerModel) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		this.valueChangedHandler = createValueChangedHandler();
		this.hasChangedHandler = createHasChangedHandler();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// The value handler is registered before the has-changed handler.
		getBasicAbstractSpinnerModel().addChangeListener(valueChangedHandler);
		getBasicAbstractSpinnerModel().addChangeListener(hasChangedHandler);
	}

	protected HasChangedHandler createHasChangedHandler() {
		return new HasChangedHandler();
	}

	protected ValueChangedHandler createValueChangedHandler() {
		return new ValueChangedHandler();
	}

	/**
	 * Only the value handler takes part in user interaction monitoring, so deferral applies to
	 * server events and not to local has-changed notifications.
	 */
	void detachFromMonitor(UserInteractionMonitor userInteractionMonitor) {
		userInteractionMonitor.removeUserInteractionListener(valueChangedHandler);
	}

	void attachToMonitor(UserInteractionMonitor userInteractionMonitor) {
		userInteractionMonitor.addUserInteractionListener(valueChangedHandler);
	}

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedHandler.addHasChangedListener(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedHandler.removeHasChangedListener(listener);
	}

	/**
	 * Filters out change events that leave the value equal, by comparing each value with the last
	 * one seen using equals.
	 */
	public class HasChangedHandler implements IHasChangedSource, ChangeListener {

		private List listeners = new ArrayList();

		private Object lastValue;

		public HasChangedHandler() {
			// Reads the model on creation, so the basic model must already exist when the handler
			// is built.
			lastValue = getBasicAbstractSpinnerModel().getValue();
		}

		public void stateChanged(ChangeEvent e) {
			Object currentValue = getBasicAbstractSpinnerModel().getValue();
			// A null previous value is handled apart from the rest to avoid calling equals on
			// null. For example, null followed by 3 notifies the listeners, but null followed by
			// null does not.
			if (lastValue == null) {
				if (currentValue != null) {
					notifyListeners();
					lastValue = currentValue;
				}
				return;
			}
			// For example, a last value of 5 and a current value of 5 does nothing, but 5 followed
			// by 6 notifies the listeners and then stores 6.
			if (lastValue.equals(currentValue)) {
				return;
			}
			notifyListeners();
			lastValue = currentValue;
		}

		public void addHasChangedListener(IChangedListener listener) {
			listeners.add(listener);
		}

		public void removeHasChangedListener(IChangedListener listener) {
			listeners.remove(listener);
		}

		private void notifyListeners() {
			// Copies the listeners first, so a listener may add or remove listeners while being
			// notified.
			IChangedListener[] toNotify = (IChangedListener[]) listeners
					.toArray(new IChangedListener[listeners.size()]);
			for (int i = 0; i < toNotify.length; i++) {
				toNotify[i].changed();
			}
		}
	}

	public class ValueChangedHandler implements ChangeListener, IUserInteractionListener, IDirtyDataOwner {

		/**
		 * Set when a change happens during user interaction and waiting to be sent.
		 */
		private boolean pendingChange = false;

		private boolean userInteracting;

		public void userInteractionEnded() {
			if (pendingChange) {
				pendingChange = false;
				fireValueChangedULC();
			}
			userInteracting = false;
		}

		public void userInteractionStarted() {
			userInteracting = true;
		}

		public void stateChanged(final ChangeEvent e) {
			// While pending events are being flushed, the value is sent and fired at once, with no
			// deferral and no dirty marking.
			final boolean flushingState = getSession().isFlushingPendingEvent();
			if (flushingState) {
				updateStateULC(lookupString, getBasicAbstractSpinnerModel().getValue());
				fireValueChangedULC();
				return;
			}
			final boolean flushingEvent = getSession().isHandlingRequest();
			// A change made while the session is handling a request is not echoed back to the
			// server.
			if (flushingEvent) {
				return;
			}
			// Marks this handler as dirty, so flushDirtyData sends the value even when the event
			// itself is deferred.
			getSession().addDirtyDataOwner(this);
			// while the user interacts, the value change is sent when the interaction ends
			if (userInteracting) {
				pendingChange = true;
			} else {
				fireValueChangedULC();
			}
		}

		public void flushDirtyData() {
			updateStateULC(lookupString, getBasicAbstractSpinnerModel().getValue());
		}
	}
}

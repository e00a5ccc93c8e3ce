/*
 * Wraps a Swing AbstractSpinnerModel and attaches two change listeners to it. ValueChangedHandler
 * sends the model value to the session through updateStateULC and fireValueChangedULC. It holds
 * back events while a user interaction is running. HasChangedHandler remembers the last value and
 * notifies local IChangedListeners only when the value really differs. preInitializeState must
 * create both handlers before postInitializeState attaches them to the model, or before
 * registerUserInteraction hands one to a monitor.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractSpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class UIAbstractSpinnerModel extends UIProxy implements
		IHasChangedSource {
	/**
	 * Stays null until preInitializeState runs, so the add and remove listener methods must not be
	 * called before that.
	 */
	private HasChangedHandler hasChangedHandler;

	private ValueChangedHandler valueChangedHandler;

	public class ValueChangedHandler implements ChangeListener,
			IUserInteractionListener, IDirtyDataOwner {

		/**
		 * Set when a change arrives during a user interaction. Several such changes collapse into
		 * one fireValueChangedULC call at userInteractionEnded.
		 */
		private boolean valueDirty = false;
		private boolean userInteracting = false;
		
		private static final String stateKey = unscramble("");

		public void stateChanged(ChangeEvent e) {

			// While the session flushes pending events, the value is pushed and the event fired at
			// once, with no dirty-owner registration or postponement.
			if (getSession().isFlushingPendingEvent()) {
				updateStateULC(stateKey, getBasicAbstractSpinnerModel().getValue());
				fireValueChangedULC();
				return;
			}

			// Changes seen while the session handles a request produce neither a dirty
			// registration nor an event.
			if (getSession().isHandlingRequest())
				return;

			// The session later calls flushDirtyData on this owner, which sends only the current
			// value and no event.
			getSession().addDirtyDataOwner(this);

			// During an interaction, the event is deferred. Example: 1→2→3 while dragging gives
			// one event at the end, not two.
			if (userInteracting) {
				valueDirty = true;
				return;
			}

			fireValueChangedULC();
		}

		public void flushDirtyData() {
			updateStateULC(stateKey, getBasicAbstractSpinnerModel().getValue());
		}

		public void userInteractionStarted() {
			userInteracting = true;
		}

		public void userInteractionEnded() {
			// The flag is cleared before firing, so the interaction ends with at most one event.
			if (valueDirty) {
				valueDirty = false;
				fireValueChangedULC();
			}

			userInteracting = false;
		}
	}

	/**
	 * Notifies registered listeners whenever the model value actually changes.
	 */
	public class HasChangedHandler implements IHasChangedSource, ChangeListener {

		/**
		 * A plain list, so duplicates are kept. A listener added twice is notified twice, and each
		 * remove call drops one occurrence.
		 */
		private List listeners = new ArrayList();

		private Object lastValue;

		public HasChangedHandler() {
			// Reads the model on construction, so the basic object must already exist when
			// createHasChangedHandler is called.
			lastValue = getBasicAbstractSpinnerModel().getValue();
		}

		/**
		 * {@inheritDoc}
		 */
		public void stateChanged(ChangeEvent e) {
			Object currentValue = getBasicAbstractSpinnerModel().getValue();
			// A null-safe comparison: null→5 notifies, 5→5 does nothing, 5→6 notifies, and
			// lastValue then becomes 6.
			if (lastValue == null) {
				if (currentValue != null) {
					notifyListeners();
					lastValue = currentValue;
				}
			} else {
				if (!lastValue.equals(currentValue)) {
					notifyListeners();
					lastValue = currentValue;
				}
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void addHasChangedListener(IChangedListener listener) {
			listeners.add(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		public void removeHasChangedListener(IChangedListener listener) {
			listeners.remove(listener);
		}

		private void notifyListeners() {
			// Notification iterates over a snapshot array, so listeners may add or remove
			// listeners while being notified.
			IChangedListener[] ls = (IChangedListener[]) listeners
					.toArray(new IChangedListener[listeners.size()]);
			for (int i = 0; i < ls.length; i++) {
				ls[i].changed();
			}
		}
	}

	/**
	 * Returns the associated basic model.
	 */
	public AbstractSpinnerModel getBasicAbstractSpinnerModel() {
		return (AbstractSpinnerModel) getBasicObject();
	}

	void unregisterUserInteraction(UserInteractionMonitor m) {
		m.removeUserInteractionListener(valueChangedHandler);
	}

	void registerUserInteraction(UserInteractionMonitor m) {
		m.addUserInteractionListener(valueChangedHandler);
	}

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedHandler.addHasChangedListener(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedHandler.removeHasChangedListener(listener);
	}

	/**
	 * The handlers are created here, after super's setup, and are attached to the model only in
	 * postInitializeState.
	 */
	protected void preInitializeState() {
		super.preInitializeState();
		valueChangedHandler = createValueChangedHandler();
		hasChangedHandler = createHasChangedHandler();
	}

	protected void postInitializeState() {
		super.postInitializeState();
		getBasicAbstractSpinnerModel().addChangeListener(valueChangedHandler);
		getBasicAbstractSpinnerModel().addChangeListener(hasChangedHandler);
	}

	/**
	 * An override point, so subclasses can supply their own handler.
	 */
	protected HasChangedHandler createHasChangedHandler() {
		return new HasChangedHandler();
	}

	protected ValueChangedHandler createValueChangedHandler() {
		return new ValueChangedHandler();
	}

	// Decodes an embedded string constant.
	private static String unscramble(String in) {
		// Each character is XORed with a key chosen by its index modulo 5, and the result is
		// interned.
		char[] chars = in.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int xor;
			switch (i % 5) {
			case 0:
				xor = 83;
				break;
			case 1:
				xor = 88;
				break;
			case 2:
				xor = 73;
				break;
			case 3:
				xor = 33;
				break;
			default:
				xor = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ xor);
		}
		return new String(chars).intern();
	}
}

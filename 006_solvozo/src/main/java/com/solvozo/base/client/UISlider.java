/*
 * Wraps a BasicSlider and reports user changes in batches: stateChanged only sets dirty on every
 * model change, and the mouse and key release listeners then publish once by registering the
 * slider with the session, notifying changed listeners and firing the value change. flushDirtyData
 * later sends the current value under stateKey. setValue detaches the change listener, so values
 * set through it never mark the slider dirty.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UISlider extends UIComponent implements ChangeListener, IDirtyDataOwner, IHasChangedSource {

	/**
	 * Package-visible so the release listeners can read and reset it.
	 */
	boolean dirty = false;

	private List hasChangedListeners = new ArrayList();

	private static String stateKey;

	static {
		final char[] chars = "".toCharArray();
		final char[] keys = new char[] { 51, 118, 23, 51, 13 };
		for (int i = 0, j = chars.length; i < j; ++i) {
			chars[i] ^= keys[i % keys.length];
		}
		stateKey = new String(chars).intern();
	}

	/**
	 * Called for a registered dirty data owner; sends the slider's value at flush time, not the
	 * value it had at release.
	 */
	public void flushDirtyData() {
		updateStateULC(stateKey, getBasicSlider().getValue());
	}

	public void setMajorTickSpacing(int interval) {
		// JSlider builds standard labels for the new spacing only when no label table is set, so
		// the old table is dropped first.
		getBasicSlider().setLabelTable(null);
		getBasicSlider().setMajorTickSpacing(interval);
	}
	
	protected void postInitializeState() {
		super.postInitializeState();
		// Removing before adding keeps this listener from being registered twice if initialization
		// runs again.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().addChangeListener(this);
		getBasicSlider().addMouseListener(new UISlider$1(this));
		getBasicSlider().addKeyListener(new UISlider$0(this));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getBasicSlider().repaint();
	}

	/**
	 * Out-of-range values are clamped first: with minimum 0 and maximum 100, setValue(150) becomes
	 * 100, and no update happens if 100 is already the value.
	 */
	public void setValue(int value) {
		if (value < getBasicSlider().getMinimum()) {
			value = getBasicSlider().getMinimum();
		} else if (value > getBasicSlider().getMaximum()) {
			value = getBasicSlider().getMaximum();
		}

		if (getBasicSlider().getValue() == value) {
			return;
		}
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().setValue(value);
		getBasicSlider().addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		dirty = true;
	}

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedListeners.add(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedListeners.remove(listener);
	}

	final void notifyHasChanged() {
		// Copies the listeners first, so a listener that adds or removes listeners during
		// changed() does not disturb this loop.
		IChangedListener[] listeners = (IChangedListener[]) hasChangedListeners.toArray(new IChangedListener[hasChangedListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
		}
	}

	protected Object createBasicObject(Object[] args) {
		return new BasicSlider(this);
	}

	public BasicSlider getBasicSlider() {
		return (BasicSlider) getBasicObject();
	}

	public static class BasicSlider extends JSlider {

		private final UISlider slider;

		public BasicSlider(UISlider slider) {
			this.slider = slider;
		}

	}

}

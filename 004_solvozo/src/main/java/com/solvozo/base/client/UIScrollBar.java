/*
 * Wraps a JScrollBar and reports its position as a fraction of the scrollable range, value /
 * (maximum − visibleAmount). Swing adjustment events reach notifyValueChanged, which does nothing
 * during a user interaction or a pending setPosition. Otherwise, on a change, it registers the bar
 * as a dirty owner and fires an adjustment event. flushDirtyData then sends the fraction under
 * stateKey and records it in lastValue. setPosition maps a fraction back to a Swing value on the
 * event thread. The inner BasicScrollBar takes unit and block increments from a Scrollable view in
 * an enclosing JScrollPane unless they were set explicitly.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class UIScrollBar extends UIComponent implements IDirtyDataOwner, IUserInteractionListener, AdjustmentListener {

	/**
	 * The last fraction sent or applied; changes are detected by exact double comparison against
	 * it.
	 */
	private double lastValue;
	private boolean userInteracting = false;
	/**
	 * True from a setPosition call until its value is applied, so the resulting adjustment events
	 * are not reported back.
	 */
	private boolean settingPosition;
	private static final String stateKey = decode("");

	// XOR with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Only after this do Swing adjustments reach notifyValueChanged.
		getBasicScrollBar().addAdjustmentListener(this);
	}

	public void setPosition(final double position) {
		// the value is applied only after the scroll bar has been revalidated
		settingPosition = true;
		// The inner task is queued only after the revalidate runs, so maximum and visible amount
		// reflect the new layout.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getBasicScrollBar().revalidate();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						lastValue = position;
						// With maximum 1000, visible 200 and position 0.25, range is 800 and the
						// value becomes (int) 200.0 = 200.
						double range = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
						getBasicScrollBar().setValue((int) (range * lastValue));
						settingPosition = false;
					}
				});
			}
		});
	}

	@Override
	public void userInteractionStarted() {
		userInteracting = true;
	}

	@Override
	public void userInteractionEnded() {
		// Ending an interaction re-runs the check so the final dragged position is reported.
		userInteracting = false;
		notifyValueChanged();
	}

	@Override
	public void flushDirtyData() {
		double relativeValue = computeRelativeValue();
		if (relativeValue != lastValue) {
			lastValue = relativeValue;
			updateStateULC(stateKey, relativeValue);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		notifyValueChanged();
	}

	private void notifyValueChanged() {
		if (userInteracting || settingPosition) {
			return;
		}
		double relativeValue = computeRelativeValue();
		// lastValue is not updated here, so every event before the next flush re-registers the bar
		// while the value still differs.
		if (relativeValue != lastValue) {
			getSession().addDirtyDataOwner(this);
			fireAdjustmentValueChangedULC();
		}
	}

	@Override
	protected Object createBasicObject(Object[] creationData) {
		return new BasicScrollBar();
	}

	public BasicScrollBar getBasicScrollBar() {
		return (BasicScrollBar) getBasicObject();
	}

	private double computeRelativeValue() {
		double range = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
		// Range is zero when the visible amount spans the maximum; returning 0 avoids a NaN from 0
		// / 0.
		if (range == 0) {
			return 0;
		}
		// With value 200, maximum 1000 and visible 200, this gives 200 / 800 = 0.25.
		return getBasicScrollBar().getValue() / range;
	}

	public class BasicScrollBar extends JScrollBar {
		private boolean unitIncrementSet = false;
		private boolean blockIncrementSet = false;

		@Override
		public void setUnitIncrement(int unitIncrement) {
			// Once set, the flag is never cleared, so an explicit increment wins over the view's
			// from then on.
			unitIncrementSet = true;
			super.setUnitIncrement(unitIncrement);
		}

		@Override
		public int getUnitIncrement() {
			// The no-argument getter uses direction 1, so the view-based rule applies here too.
			return getUnitIncrement(1);
		}

		@Override
		public int getUnitIncrement(int direction) {
			// The view computes the increment from the viewport's current view rectangle;
			// otherwise JScrollBar's own value is used.
			if (getParent() != null && getParent() instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) getParent();
				Component view = scrollPane.getViewport().getView();
				if (!unitIncrementSet && view != null && view instanceof Scrollable) {
					return ((Scrollable) view).getScrollableUnitIncrement(scrollPane.getViewport().getViewRect(),
							getOrientation(), direction);
				}
			}
			return super.getUnitIncrement(direction);
		}

		@Override
		public void setBlockIncrement(int blockIncrement) {
			blockIncrementSet = true;
			super.setBlockIncrement(blockIncrement);
		}

		@Override
		public int getBlockIncrement() {
			// The no-argument getter uses direction 1, matching getUnitIncrement.
			return getBlockIncrement(1);
		}

		@Override
		public int getBlockIncrement(int direction) {
			if (getParent() != null && getParent() instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) getParent();
				Component view = scrollPane.getViewport().getView();
				if (!blockIncrementSet && view != null && view instanceof Scrollable) {
					return ((Scrollable) view).getScrollableBlockIncrement(scrollPane.getViewport().getViewRect(),
							getOrientation(), direction);
				}
			}
			return super.getBlockIncrement(direction);
		}

	}

}

/*
 * Client-side scroll bar that exchanges its position with the server as a ratio, value divided by
 * (maximum minus visible amount). Positions from the server go through setPosition and are applied
 * two event-queue turns later. Local adjustments arrive through adjustmentValueChanged and pass to
 * notifyChanged. That method stays silent during user interaction and while a programmatic update
 * is pending; otherwise it registers dirty data and fires a ULC adjustment event. flushDirtyData
 * then sends the ratio only when it differs from the last one recorded. The nested BasicScrollBar
 * asks the Scrollable view of an enclosing JScrollPane for its increments unless they were set
 * explicitly.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class UIScrollBar extends UIComponent implements IDirtyDataOwner, IUserInteractionListener,
		AdjustmentListener {
 
    final private static String valueKey = decode("", new int[] {3, 49, 48, 118, 98});
    /**
     * Ratio last applied from the server or last sent to it; notifyChanged and flushDirtyData
     * compare against it to avoid reporting an unchanged position.
     */
    private double lastPosition;
	private boolean interacting = false;
	/**
	 * True from setPosition until the deferred update has set the value, so adjustment events
	 * caused by that update are not reported back.
	 */
	private boolean positionUpdating;

	// strings are stored masked with a repeating five-value XOR key
	private static String decode(final String s, final int[] key) {
		final char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			charArray[i] = (char) (charArray[i] ^ key[i % key.length]);
		}
		return new String(charArray).intern();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicScrollBar().addAdjustmentListener(this);

	}

	
	public void setPosition(final double position) {
		positionUpdating = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getBasicScrollBar().revalidate();
				// apply the position in a later event, after the revalidation
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Example: maximum 100, visible amount 20 and position 0.5 give range 80
						// and value 40.
						lastPosition = position;
						double range = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
						getBasicScrollBar().setValue((int) (range * lastPosition));
						// Cleared only after setValue, so the adjustment event raised by setValue
						// is suppressed in notifyChanged.
						positionUpdating = false;
					}
				});
			}
		});
	}

	public void userInteractionStarted() {
		interacting = true;
	}

	public void userInteractionEnded() {
		// Changes made while dragging were suppressed, so the final position is checked once here.
		interacting = false;
		notifyChanged();
	}

	public void flushDirtyData() {
		final double newPosition = computeRatio();
		// Exact comparison, so any difference in the computed ratio is sent.
		if (newPosition != lastPosition) {
			lastPosition = newPosition;
			updateStateULC(UIScrollBar.valueKey, newPosition);
		}
	}

	public void adjustmentValueChanged(final AdjustmentEvent e) {
        notifyChanged();
    }
	
    private void notifyChanged() {
        // All three conditions must hold: no drag in progress, no server update pending, and a
        // ratio different from the one last recorded.
        if (!interacting &&!positionUpdating && computeRatio() != lastPosition) {
            getSession().addDirtyDataOwner(this);
            fireAdjustmentValueChangedULC();
        }
    }

    @Override
    protected Object createBasicObject(final Object[] creationParameters) {
        return new BasicScrollBar();
    }

    public BasicScrollBar getBasicScrollBar() {
        return (BasicScrollBar) getBasicObject();
    }

    @SuppressWarnings("serial")
    public class BasicScrollBar extends JScrollBar {

        /**
         * Once an increment is set explicitly, it overrides the value the Scrollable view would
         * supply.
         */
        private boolean unitIncrementSet = false;
        private boolean blockIncrementSet = false;

        @Override
        public void setUnitIncrement(int unitIncrement) {
            unitIncrementSet = true;
            super.setUnitIncrement(unitIncrement);
        }

        @Override
        public int getUnitIncrement() {
            return getUnitIncrement(1);
        }

        @Override
        public int getUnitIncrement(int direction) {

            // Delegation applies only when the scroll bar's direct parent is a JScrollPane whose
            // view implements Scrollable; otherwise the JScrollBar value is used.
            if (getParent() != null & getParent() instanceof JScrollPane) {
                JScrollPane pane = (JScrollPane) getParent();
                final Component view = pane.getViewport().getView();
                if (!unitIncrementSet && view != null && view instanceof Scrollable) {
                    // The view computes the increment from the viewport's visible rectangle, this
                    // bar's orientation and the requested direction.
                    return ((Scrollable) view).getScrollableUnitIncrement(
                            pane.getViewport().getViewRect(), getOrientation(), direction);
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
            return getBlockIncrement(1);
        }

        @Override
        public int getBlockIncrement(int direction) {

            if (getParent() != null & getParent() instanceof JScrollPane) {
                JScrollPane pane = (JScrollPane) getParent();
                final Component view = pane.getViewport().getView();
                if (!blockIncrementSet && view != null && view instanceof Scrollable) {
                    return ((Scrollable) view).getScrollableBlockIncrement(
                            pane.getViewport().getViewRect(), getOrientation(), direction);
                }
            }
            return super.getBlockIncrement(direction);
        }

    }

    private double computeRatio() {
        final double range = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
        // A zero range, as when the visible amount equals the maximum, yields 0 instead of
        // dividing by zero; value 40 with range 80 gives 0.5.
        if (range != 0) {
            return getBasicScrollBar().getValue() / range;
        } else {
            return 0;
        }
    }

	
}

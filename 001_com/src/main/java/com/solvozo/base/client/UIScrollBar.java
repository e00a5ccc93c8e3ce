/*
 * Wraps a JScrollBar and keeps its position in sync as a fraction between 0 and 1 of the
 * scrollable range. setPosition applies a fraction received from outside on later event-dispatch
 * turns. Swing adjustment events go through notifyIfChanged, which reports a change only when no
 * user interaction or programmatic set is in progress and the fraction differs from lastPosition.
 * A report registers the bar as a dirty-data owner and fires the adjustment event. flushDirtyData
 * then sends the current fraction and stores it in lastPosition, so the same value is not sent
 * twice. BasicScrollBar takes its unit and block increments from a Scrollable view inside a
 * JScrollPane unless they were set explicitly.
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
     * True between userInteractionStarted and userInteractionEnded; while set, adjustments are not
     * reported, and the final position is checked once when the interaction ends.
     */
    private boolean interacting = false;
    /**
     * The fraction last applied by setPosition or last sent by flushDirtyData; later fractions are
     * compared with it by exact double equality.
     */
    private double lastPosition;
    /**
     * True from a setPosition call until its deferred runnable has set the value; adjustment
     * events in between are ignored.
     */
    private boolean settingPosition;

    /**
     * State name under which flushDirtyData sends the fraction.
     */
    private static final String strings;
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i];
            final char d;
            switch (i % 5) {
            case 0:
                d = 21;
                break;
            case 1:
                d = 110;
                break;
            case 2:
                d = 107;
                break;
            case 3:
                d = 77;
                break;
            default:
                d = 3;
                break;
            }
            chars[i] = (char) (c ^ d);
        }
        strings = new String(chars).intern();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicScrollBar().addAdjustmentListener(this);
    }

    /**
     * Sets the relative position of the scroll box of this scroll bar.
     * The value must be in the interval [ 0.0, 1.0 ].
     * 
     * @param position
     *            A fractional value between 0.0 and 1.0.
     */
    public void setPosition(final double position) {
        // Set before scheduling, so adjustment events caused by the revalidation or by setValue do
        // not report back the value just received.
        settingPosition = true;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBasicScrollBar().revalidate();
                // The value is set in a second, later event than the revalidation request, so the
                // maximum and visible amount are read after that request has been queued.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        lastPosition = position;
                        // the position is relative to the maximum
                        // minus the visible amount
                        double posRange = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
                        // For example, maximum 100, visible amount 20 and position 0.5 give
                        // posRange 80 and value 40. The cast truncates, so position 0.333 gives
                        // 26.64 and then 26. The minimum is not added.
                        getBasicScrollBar().setValue((int) (posRange * lastPosition));
                        settingPosition = false;
                    }
                });
            }
        });

    }

    @Override
    public void userInteractionStarted() {
        interacting = true;
    }

    @Override
    public void userInteractionEnded() {
        interacting = false;
        // Adjustments were suppressed while interacting, so the end position is checked and
        // reported here once.
        notifyIfChanged();
    }

    @Override
    public void flushDirtyData() {
        // Sends the fraction only when it differs from lastPosition, and records it so an
        // unchanged value is not sent again.
        final double d = getFraction();
        if (d != lastPosition) {
            updateStateULC(strings, (lastPosition = d));
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        notifyIfChanged();
    }

    private void notifyIfChanged() {
        if (interacting || settingPosition) {
            return;
        }
        double fraction = getFraction();
        // For example, after a flush has stored 0.5, a further event at the same value reports
        // nothing.
        if (fraction == lastPosition) {
            // unchanged position, nothing to report
            return;
        }
        // notify ULC for changes:
        getSession().addDirtyDataOwner(this);
        fireAdjustmentValueChangedULC();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicScrollBar();
    }

    public BasicScrollBar getBasicScrollBar() {
        return (BasicScrollBar) getBasicObject();
    }

    private double getFraction() {
        final double range = getBasicScrollBar().getMaximum() - getBasicScrollBar().getVisibleAmount();
        // The int value is divided by a double range. For example, value 40, maximum 100 and
        // visible amount 20 give 40 / 80 = 0.5. When the visible amount equals the maximum, the
        // range is 0 and 0 is returned instead of dividing.
        return range != 0 ? getBasicScrollBar().getValue() / range : 0;
    }

    public class BasicScrollBar extends JScrollBar {

        private static final long serialVersionUID = 1L;

        /**
         * Set once the increment is assigned explicitly; after that, the Scrollable view no longer
         * decides that increment.
         */
        private boolean unitIncrementSet = false;
        private boolean blockIncrementSet = false;

        @Override
        public void setUnitIncrement(int value) {
            unitIncrementSet = true;
            super.setUnitIncrement(value);
        }

        @Override
        public int getUnitIncrement() {
            // Delegates with direction 1, so the no-argument getter follows the same Scrollable
            // logic.
            return getUnitIncrement(1);
        }

        @Override
        public int getUnitIncrement(int direction) {
            // Without a parent, outside a JScrollPane, or when the viewport's view is not
            // Scrollable, the JScrollBar default increment is used.
            if (getParent() == null) {
                return super.getUnitIncrement(direction);
            }

            if (getParent() instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) getParent();
                Component scrollComponent = scrollPane.getViewport().getView();
                if (!unitIncrementSet && (scrollComponent != null) && (scrollComponent instanceof Scrollable)) {
                    Scrollable scrollablePanel = (Scrollable) scrollComponent;
                    // The increment comes from the view, using the viewport's current visible
                    // rectangle, this bar's orientation and the requested direction.
                    return scrollablePanel.getScrollableUnitIncrement(scrollPane.getViewport().getViewRect(),
                            this.getOrientation(), direction);
                }
            }
            return super.getUnitIncrement(direction);
        }

        @Override
        public void setBlockIncrement(int value) {
            blockIncrementSet = true;
            super.setBlockIncrement(value);
        }

        @Override
        public int getBlockIncrement() {
            // Delegates with direction 1, mirroring getUnitIncrement.
            return getBlockIncrement(1);
        }

        @Override
        public int getBlockIncrement(int direction) {
            if (getParent() == null) {
                return super.getBlockIncrement(direction);
            }

            if (getParent() instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) getParent();
                Component scrollComponent = scrollPane.getViewport().getView();
                // Same rule as for unit increments: an explicitly set block increment takes
                // precedence over the view's Scrollable value.
                if (!blockIncrementSet && (scrollComponent != null) && (scrollComponent instanceof Scrollable)) {
                    Scrollable scrollablePanel = (Scrollable) scrollComponent;
                    return scrollablePanel.getScrollableBlockIncrement(scrollPane.getViewport().getViewRect(),
                            this.getOrientation(), direction);
                }
            }
            return super.getBlockIncrement(direction);
        }

    }

}

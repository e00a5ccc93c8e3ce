/*
 * Mirrors a Swing scroll bar's position to the server as the ratio of value to maximum, and
 * applies ratios sent back. Adjustment events queue this proxy as dirty-data owner and, unless the
 * user is interacting, fire an adjustment event when the ratio differs from the last known
 * position. Ending an interaction runs that deferred check once. At flush the ratio is sent as
 * state and stored in position, the same field incoming positions are written to. The nested Swing
 * bar takes its increments from a Scrollable view inside a JScrollPane unless they were set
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

public class UIScrollBar extends UIComponent implements IDirtyDataOwner, IUserInteractionListener, AdjustmentListener {
    /**
     * State key for the position ratio.
     */
    private static final String STATE_NAME = decode("");
    /**
     * Last ratio sent at flush or received through setPosition; the current ratio is compared with
     * it so an unchanged position is neither sent nor fired again.
     */
    private double position;
    /**
     * True between userInteractionStarted and userInteractionEnded; while set, adjustments fire no
     * event.
     */
    private boolean userInteracting = false;

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicScrollBar().addAdjustmentListener(this);
    }

    public void setPosition(double position) {
        this.position = position;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBasicScrollBar().revalidate();
                // The value is set in a second, later event so the maximum is read only after
                // events already queued, such as the layout pass requested by revalidate, have
                // run. For example, maximum 200 and position 0.25 give value 50, with the product
                // truncated toward zero.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        getBasicScrollBar().setValue((int) (getBasicScrollBar().getMaximum() * UIScrollBar.this.position));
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
        userInteracting = false;
        // The check skipped during the interaction runs once now, comparing the final ratio with
        // position.
        notifyAdjustment();
    }

    @Override
    public void flushDirtyData() {
        double ratio = computeRatio();
        // Sent only on change, and position is updated so a later flush with the same ratio sends
        // nothing; the doubles are compared exactly.
        if (ratio != position) {
            position = ratio;
            updateStateULC(STATE_NAME, ratio);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Queued on every change, even during an interaction, so the latest ratio reaches the
        // server at the next flush.
        getSession().addDirtyDataOwner(this);
        if (!userInteracting) {
            notifyAdjustment();
        }
    }

    private void notifyAdjustment() {
        double ratio = computeRatio();
        // Value 50 of maximum 200 gives 0.25, which fires unless position already holds 0.25.
        if (ratio != position) {
            getSession().addDirtyDataOwner(this);
            fireAdjustmentValueChangedULC();
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicScrollBar(this);
    }

    public BasicScrollBar getBasicScrollBar() {
        return (BasicScrollBar) getBasicObject();
    }

    public static class BasicScrollBar extends JScrollBar {
        /**
         * Set once an increment is assigned explicitly; from then on the scroll pane view is no
         * longer consulted for that increment.
         */
        private boolean unitIncrementSet = false;
        private boolean blockIncrementSet = false;

        public BasicScrollBar(UIScrollBar client) {
            super();
        }

        @Override
        public void setUnitIncrement(int percent) {
            unitIncrementSet = true;
            super.setUnitIncrement(percent);
        }

        @Override
        public int getUnitIncrement() {
            // Routes the no-argument form through the direction-aware one with direction 1, so it
            // follows the view too.
            return getUnitIncrement(1);
        }

        @Override
        public int getUnitIncrement(int direction) {
            // Delegates to the view only when this bar sits directly in a JScrollPane, no unit
            // increment was set explicitly and the view is Scrollable; otherwise JScrollBar's own
            // value is used.
            if (getParent() != null && getParent() instanceof JScrollPane) {
                JScrollPane parent = (JScrollPane) getParent();
                Component component = parent.getViewport().getView();
                if (!unitIncrementSet) {
                    if (component != null && component instanceof Scrollable) {
                        return ((Scrollable) component).getScrollableUnitIncrement(parent.getViewport().getViewRect(), getOrientation(), direction);
                    }
                }
            }
            return super.getUnitIncrement(direction);
        }

        @Override
        public void setBlockIncrement(int percent) {
            blockIncrementSet = true;
            super.setBlockIncrement(percent);
        }

        @Override
        public int getBlockIncrement() {
            return getBlockIncrement(1);
        }

        @Override
        public int getBlockIncrement(int direction) {
            // Same rule as for the unit increment, using the view's block increment for the
            // visible rectangle.
            if (getParent() != null && getParent() instanceof JScrollPane) {
                JScrollPane parent = (JScrollPane) getParent();
                Component component = parent.getViewport().getView();
                if (!blockIncrementSet) {
                    if (component != null && component instanceof Scrollable) {
                        return ((Scrollable) component).getScrollableBlockIncrement(parent.getViewport().getViewRect(), getOrientation(), direction);
                    }
                }
            }
            return super.getBlockIncrement(direction);
        }

    }

    private double computeRatio() {
        double max = getBasicScrollBar().getMaximum();
        // A zero maximum yields 0 rather than an infinite or NaN ratio; otherwise, for example,
        // value 30 and maximum 120 give 0.25.
        if (max != 0) {
            return getBasicScrollBar().getValue() / max;
        }
        return 0;
    }

}

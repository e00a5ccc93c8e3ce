/*
 * Keeps a horizontal JSplitPane and a remote copy of its divider position in step. After
 * postInitializeState, one listener watches two divider properties of the pane. Each change only
 * queues that listener as dirty in the session, and a later flush sends both the relative and the
 * pixel location through updateStateULC. Incoming location requests run on the Swing event thread:
 * a revalidate comes first, and the location is set on a later event-queue turn.
 */
package com.solvozo.base.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UISplitPane extends UIContainer {
    /**
     * Serves as both the property listener and the dirty data owner; it stays null until
     * postInitializeState runs.
     */
    private DividerStateSync dividerListener;
    /**
     * Holds the names of the two pane properties the listener is registered for; the static block
     * below fills it.
     */
    private static String[] propertyNames;

    static {
        String[] names = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int k = i % 5;
            chars[i] = (char)(chars[i] ^ (k == 0 ? 48 : (k == 1 ? 8 : (k == 2 ? 50 : (k == 3 ? 32 : 39)))));
        }
        names[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int k = i % 5;
            chars[i] = (char)(chars[i] ^ (k == 0 ? 48 : (k == 1 ? 8 : (k == 2 ? 50 : (k == 3 ? 32 : 39)))));
        }
        names[1] = new String(chars).intern();
        propertyNames = names;
    }

    protected void postInitializeState() {
        super.postInitializeState();
        // Runs after the superclass step, and the same listener instance handles both properties.
        this.dividerListener = new DividerStateSync();
        this.getBasicSplitPane().addPropertyChangeListener(propertyNames[1], this.dividerListener);
        this.getBasicSplitPane().addPropertyChangeListener(propertyNames[0], this.dividerListener);
    }

    public void setDividerLocationRelative(final double n) {
        // The first event-queue turn revalidates the pane. The nested invokeLater sets the
        // location on a later turn, after layout work queued earlier, because a fraction is turned
        // into pixels from the pane's current size.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                UISplitPane.this.getBasicSplitPane().revalidate();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // A value of -1.0 is ignored unless UIComponent.sanityChecksOff is set;
                        // any other value goes to JSplitPane as a fraction of the available size.
                        if (UIComponent.sanityChecksOff || n != -1.0) {
                            UISplitPane.this.getBasicSplitPane().setDividerLocation(n);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same two-step deferral as the relative variant, but passes the pixel value on
     * unchanged.
     */
    public void setDividerLocation(final int n) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                UISplitPane.this.getBasicSplitPane().revalidate();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        UISplitPane.this.getBasicSplitPane().setDividerLocation(n);
                    }
                });
            }
        });
    }

    protected Object createBasicObject(Object[] arrobject) {
        return new BasicSplitPane(this);
    }

    /**
     * Queues the listener for the next flush directly, so the current divider values are sent even
     * when no property has changed.
     */
    public void sendDividerPropertiesULC() {
        this.getSession().addDirtyDataOwner(this.dividerListener);
    }

    public BasicSplitPane getBasicSplitPane() {
        return (BasicSplitPane)this.getBasicObject();
    }

    // Divider location relative to the available size, rounded to three decimals
    private double getRelativeDividerLocation() {
        boolean bl = UIComponent.sanityChecksOff;
        BasicSplitPane basicSplitPane = this.getBasicSplitPane();
        // With sanity checks on, width is used for orientation 1 (JSplitPane.HORIZONTAL_SPLIT,
        // side by side) and height otherwise.
        int n = !bl ? (basicSplitPane.getOrientation() == 1 ? this.getBasicSplitPane().getWidth() : this.getBasicSplitPane().getHeight()) : this.getBasicSplitPane().getHeight();
        int n2 = n;
        int n3 = Math.max(0, n2 - this.getBasicSplitPane().getDividerSize());
        int n4 = Math.max(0, this.getBasicSplitPane().getDividerLocation());
        // Available space is the size minus the divider size, clamped at zero, and zero space
        // yields 0.0. Example: width 510, divider 10 and location 125 give 125/500 = 0.25, and a
        // third rounds to 0.333.
        double d = bl ? (double)n3 / (double)n3 : (n3 <= 0 ? 0.0 : (double)n4 / (double)n3);
        return Math.floor(d * 1000.0 + 0.5) / 1000.0;
    }

    /**
     * Values are read when the session flushes, not when an event arrives, so a flush always sends
     * the divider's current state.
     */
    private class DividerStateSync
    implements PropertyChangeListener,
               IDirtyDataOwner {
        private static String[] stateKeys;

        static {
            String[] keys = new String[2];
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int k = i % 5;
                chars[i] = (char)(chars[i] ^ (k == 0 ? 88 : (k == 1 ? 114 : (k == 2 ? 34 : (k == 3 ? 74 : 16)))));
            }
            keys[0] = new String(chars).intern();
            chars = "".toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int k = i % 5;
                chars[i] = (char)(chars[i] ^ (k == 0 ? 88 : (k == 1 ? 114 : (k == 2 ? 34 : (k == 3 ? 74 : 16)))));
            }
            keys[1] = new String(chars).intern();
            stateKeys = keys;
        }

        @Override
        public final void flushDirtyData() {
            // The relative location goes under the first key, then the pixel location under the
            // second.
            UISplitPane.this.updateStateULC(stateKeys[0], UISplitPane.this.getRelativeDividerLocation());
            UISplitPane.this.updateStateULC(stateKeys[1], UISplitPane.this.getBasicSplitPane().getDividerLocation());
        }

        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            UISplitPane.this.getSession().addDirtyDataOwner(this);
        }
    }

    public static class BasicSplitPane
    extends JSplitPane {
        private final UISplitPane owner;
        private static String colorKey;

        public BasicSplitPane(UISplitPane uISplitPane) {
            // 1 is JSplitPane.HORIZONTAL_SPLIT, so the two components start side by side.
            super(1);
            this.owner = uISplitPane;
            // colorKey is set by the static block below, which runs at class initialization before
            // any constructor.
            this.setBackground(UIManager.getColor(colorKey));
        }

        static {
            char[] arrc = "".toCharArray();
            for (int i2 = 0; i2 < arrc.length; ++i2) {
                int k = i2 % 5;
                arrc[i2] = (char)(arrc[i2] ^ (k == 0 ? 96 : (k == 1 ? 111 : (k == 2 ? 95 : (k == 3 ? 17 : 61)))));
            }
            colorKey = new String(arrc).intern();
        }
    }

}

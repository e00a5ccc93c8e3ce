/*
 * Wraps a Swing root-pane container so that children of the UI tree become its menu bar or content
 * pane, chosen by a string constraint, while cursor, enabled, decoration and default-button
 * settings are forwarded to the underlying JRootPane. In preInitializeState an inner listener is
 * attached to the basic container. Each move, resize, show or hide then registers that listener
 * with the session as a dirty-data owner. When the session flushes, the listener pushes location,
 * size and visibility through updateStateULC.
 */
package com.solvozo.base.client;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public abstract class UIRootPane extends UIContainer {
    private static final String[] STRINGS = {
            decode("", new int[] {75, 62, 111, 36, 60}),
            decode("", new int[] {75, 62, 111, 36, 60}),
            decode("", new int[] {75, 62, 111, 36, 60})
    };

    /**
     * Reports window geometry lazily: events only mark the state dirty, and the values are read at
     * flush time.
     */
    private class RootPaneStateListener implements ComponentListener, IDirtyDataOwner {
        private static final String[] STATE_NAMES = {
                decode("", new int[] {10, 75, 46, 85, 23}),
                decode("", new int[] {10, 75, 46, 85, 23}),
                decode("", new int[] {10, 75, 46, 85, 23})
        };

        /**
         * Reads the container's current values rather than those carried by an event, so several
         * moves before one flush report only the final location.
         */
        public void flushDirtyData() {
            final Container container = getBasicContainer();
            updateStateULC(RootPaneStateListener.STATE_NAMES[2], container.getLocation());
            updateStateULC(RootPaneStateListener.STATE_NAMES[1], container.getSize());
            updateStateULC(RootPaneStateListener.STATE_NAMES[0], container.isVisible());
        }

        public void componentResized(final ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        public void componentMoved(final ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        public void componentShown(final ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        public void componentHidden(final ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }
    }

    // strings are stored masked with a repeating five-value XOR key
    private static String decode(final String s, final int[] key) {
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            charArray[i] = (char) (charArray[i] ^ key[i % key.length]);
        }
        return new String(charArray).intern();
    }

    @Override
    protected void addComponent(final UIComponent child, final Object o, final int n) {
        // Both arguments are checked before any cast, so a null child or constraint fails with
        // IllegalArgumentException.
        if (child == null || o == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        // A constraint that is not a String throws ClassCastException here.
        final String constraint = (String) o;
        if (constraint.equals(STRINGS[0])) {
            // For the menu-bar constraint the child must be a UIMenuBar, otherwise the cast fails.
            final UIMenuBar uiMenuBar = (UIMenuBar) child;
            this.getBasicRootPane().setJMenuBar(uiMenuBar.getBasicMenuBar());
            this.getBasicRootPane().validate();
            // Returns early because the menu-bar branch has already validated.
            return;
        }
        // Any constraint matching neither entry changes nothing, but the root pane is still
        // validated.
        if (constraint.equals(STRINGS[1])) {
            this.getBasicRootPane().setContentPane((Container) child.getBasicComponentForContainer());
        }
        this.getBasicRootPane().validate();
    }

    @Override
    protected void removeComponent(final UIComponent uiComponent) {
        // Only the menu bar is detached, and only when this component's basic component is the
        // installed menu bar; other children leave the root pane unchanged.
        if (uiComponent.getBasicComponent() == this.getBasicRootPane().getJMenuBar()) {
            this.getBasicRootPane().setJMenuBar(null);
            this.getBasicRootPane().validate();
        }
    }

    public JRootPane getBasicRootPane() {
        // Requires the basic component to implement RootPaneContainer, otherwise
        // ClassCastException.
        return ((RootPaneContainer)this.getBasicComponent()).getRootPane();
    }

    @Override
    public void setCursor(final int type) {
        final Cursor predefinedCursor = Cursor.getPredefinedCursor(type);
        this.getBasicRootPane().setCursor(predefinedCursor);
        // The content pane gets the same cursor as the root pane.
        this.getBasicRootPane().getContentPane().setCursor(predefinedCursor);
        final JMenuBar jMenuBar = this.getBasicRootPane().getJMenuBar();
        // A root pane without a menu bar skips the menu-bar cursor.
        if (jMenuBar == null) {
            return;
        }
        jMenuBar.setCursor(predefinedCursor);
    }

    public void setWindowDecorationStyle(final int windowDecorationStyle) {
        this.getBasicRootPane().setWindowDecorationStyle(windowDecorationStyle);
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        this.getBasicContainer().addComponentListener(new RootPaneStateListener());
    }

    @Deprecated
    public void setDefaultButton(final UIButton uiButton) {
        // A null button clears the default button.
        this.getBasicRootPane().setDefaultButton((uiButton == null) ? null : uiButton.getBasicButton());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.getBasicComponent().setEnabled(enabled);
    }
}

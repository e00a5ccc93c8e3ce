/*
 * Adapts a Swing root pane container to the UI component tree. A child added with a string
 * constraint becomes either the menu bar or the content pane, and cursor, enablement and
 * decoration settings are pushed to the underlying JRootPane. The root pane is always obtained
 * through the basic component, which must implement RootPaneContainer. A listener registered
 * during state initialization marks the window dirty on each resize, move, show or hide. When the
 * session flushes dirty data, location, size and visibility are sent through updateStateULC.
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

    /**
     * Built by the static block below: entries 0 and 1 are compared with the layout constraint in
     * addComponent, and entry 2 is the message used when an argument is missing.
     */
    private static final String[] strings;
    static {
        final String[] encrypted = { "", "", "" };
        for (int n = 0; n < encrypted.length; n++) {
            final char[] chars = encrypted[n].toCharArray();
            for (int i = 0, length = chars.length; length > i; i++) {
                final char c = chars[i];
                final char d;
                switch (i % 5) {
                case 0:
                    d = 61;
                    break;
                case 1:
                    d = 27;
                    break;
                case 2:
                    d = 65;
                    break;
                case 3:
                    d = 36;
                    break;
                default:
                    d = 19;
                    break;
                }
                chars[i] = (char) (c ^ d);
            }
            encrypted[n] = new String(chars).intern();
        }
        strings = encrypted;
    }

    @Override
    protected void addComponent(UIComponent component, Object layoutInfo, int index) {
        // A null component or constraint is rejected; a non-String constraint fails with
        // ClassCastException on the cast below.
        if (component == null || layoutInfo == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        final String constraint = (String) layoutInfo;
        if (constraint.equals(strings[1])) {
            // The menu-bar constraint requires a UIMenuBar; any other component type fails the
            // cast. A constraint matching neither entry changes nothing, but validate still runs.
            final UIMenuBar menuBar = (UIMenuBar) component;
            getBasicRootPane().setJMenuBar(menuBar.getBasicMenuBar());
        } else if (constraint.equals(strings[0])) {
            getBasicRootPane().setContentPane((Container) component.getBasicComponentForContainer());
        }
        getBasicRootPane().validate();
    }

    @Override
    protected void removeComponent(UIComponent component) {
        // Only a component whose basic component is the current menu bar is detached; validate
        // runs in either case.
        if (component.getBasicComponent() == getBasicRootPane().getJMenuBar()) {
            getBasicRootPane().setJMenuBar(null);
        }
        getBasicRootPane().validate();
    }

    @Override
    public void setCursor(int cursor) {
        // The int must be a predefined java.awt.Cursor type, otherwise getPredefinedCursor throws
        // IllegalArgumentException. The cursor is set on the content pane and the menu bar as well
        // as on the root pane itself.
        Cursor nativeCursor = Cursor.getPredefinedCursor(cursor);
        getBasicRootPane().setCursor(nativeCursor);
        getBasicRootPane().getContentPane().setCursor(nativeCursor);

        JMenuBar menuBar = getBasicRootPane().getJMenuBar();
        if (menuBar != null) {
            menuBar.setCursor(nativeCursor);
        }
    }

    public JRootPane getBasicRootPane() {
        // Throws ClassCastException if the basic component is not a RootPaneContainer.
        return ((RootPaneContainer) getBasicComponent()).getRootPane();
    }

    public void setWindowDecorationStyle(int decorationStyle) {
        getBasicRootPane().setWindowDecorationStyle(decorationStyle);
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();

        final WindowStateListener listener = new WindowStateListener();
        getBasicContainer().addComponentListener(listener);
    }

    @Deprecated
    public void setDefaultButton(UIButton uiButton) {
        // Passing null clears the default button.
        getBasicRootPane().setDefaultButton((uiButton == null) ? null : uiButton.getBasicButton());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled flag is recorded through super and is also set directly on the Swing
        // component.
        super.setEnabled(enabled);
        getBasicComponent().setEnabled(enabled);
    }

    /**
     * Each component event only registers this listener as a dirty-data owner. The values sent are
     * read from the container at flush time, not taken from the events.
     */
    private class WindowStateListener implements ComponentListener, IDirtyDataOwner {

        /**
         * State names used by flushDirtyData: entry 2 for location, entry 1 for size and entry 0
         * for visibility.
         */
        private static final String[] strings;
        static {
            final String[] encrypted = { "", "", "" };
            for (int n = 0; n < encrypted.length; n++) {
                final char[] chars = encrypted[n].toCharArray();
                for (int i = 0, length = chars.length; length > i; i++) {
                    final char c = chars[i];
                    final char d;
                    switch (i % 5) {
                    case 0:
                        d = 104;
                        break;
                    case 1:
                        d = 16;
                        break;
                    case 2:
                        d = 37;
                        break;
                    case 3:
                        d = 65;
                        break;
                    default:
                        d = 97;
                        break;
                    }
                    chars[i] = (char) (c ^ d);
                }
                encrypted[n] = new String(chars).intern();
            }
            strings = encrypted;
        }

        @Override
        public void componentResized(ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        @Override
        public void componentShown(ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            getSession().addDirtyDataOwner(this);
        }

        @Override
        public void flushDirtyData() {
            final Container container = getBasicContainer();
            updateStateULC(strings[2], container.getLocation());
            updateStateULC(strings[1], container.getSize());
            updateStateULC(strings[0], container.isVisible());
        }
    }
}

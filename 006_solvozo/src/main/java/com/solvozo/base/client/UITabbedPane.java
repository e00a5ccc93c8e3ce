/*
 * Wraps a Swing tabbed pane and keeps its tabs in step with constraint data held in Anything
 * objects. createBasicObject builds the BasicTabbedPane. addComponent inserts a bare tab, and
 * setConstraints then fills in its title, colours, icons, enabled state, tooltip and an optional
 * enabling source. The sources and targets maps hold those source links per tab so they can be
 * detached again on removal. Selection changes that happen outside request handling mark the pane
 * dirty, and flushDirtyData later sends the selected index through updateStateULC.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UITabbedPane extends UILazyLoadingContainer implements IDirtyDataOwner {
    /**
     * Swing pane that lays out its parent again after its first resize, passes its cursor on to
     * its children and hit-tests into the tab contents.
     */
    public static class BasicTabbedPane extends JTabbedPane implements ComponentListener {
        private final UITabbedPane owner;
        /**
         * True until the first componentResized event; after that, resize events do nothing.
         */
        protected boolean fFirstResize;

        public BasicTabbedPane(UITabbedPane p_owner) {
            super();
            this.owner = p_owner;
            this.fFirstResize = true;
            // The pane listens to itself, so componentResized runs on its own resizes.
            this.addComponentListener(this);
        }

        @Override
        public void componentHidden(ComponentEvent e) {
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        @Override
        public void componentResized(ComponentEvent e) {
            if(!this.fFirstResize) {
                return;
            }
            this.fFirstResize = false;

            // Invalidating and then validating the parent makes the container lay out again once
            // the pane has its first real size.
            Component parent = this.getParent();
            parent.invalidate();
            parent.validate();
        }

        @Override
        public void componentShown(ComponentEvent e) {
        }

        @Override
        public void setCursor(Cursor p_cursor) {
            super.setCursor(p_cursor);

            // Each direct child gets the same cursor, so the cursor does not change when it moves
            // from the pane onto tab content.
            Component[] components = this.getComponents();
            for(int i = 0; i < components.length; ++i) {
                components[i].setCursor(p_cursor);
            }
        }

        /**
         * Returns the first visible component found at the given point inside the tab components,
         * or this pane if none is found; null if the point lies outside this pane.
         */
        @Override
        public Component findComponentAt(int x, int y) {
            if (contains(x, y)) {
                int ncomponents = this.getComponentCount();
                for (int i = 0 ; i < ncomponents ; i++) {
                    Component comp = this.getComponentAt(i);
                    if (comp != null) {
                        Component component = comp;
                        if (comp instanceof Container) {
                            if (comp.isVisible()) {
                                // Coordinates are moved into the child's space, e.g. point (50,
                                // 40) with a child at (2, 25) becomes (48, 15).
                                component = ((Container) comp).findComponentAt(x - comp.getX(), y - comp.getY());
                            }
                        } else {
                            // Non-container children only match when the point lies inside them;
                            // otherwise this gives null and the loop goes on.
                            component = comp.getComponentAt(x - comp.getX(), y - comp.getY());
                        }
                        // An invisible container is left as itself and is rejected here, so hidden
                        // tabs never catch the point.
                        if (component != null && component.isVisible()) {
                            return component;
                        }
                    }
                }
            }
            else {
                return null;
            }

            // The point is inside the pane but on no visible child, e.g. on the tab strip, so the
            // pane itself is the hit.
            return this;
        }
    }

    /**
     * Both maps are keyed by a tab's Swing component: sources holds its enabling source, targets
     * holds the target registered with that source.
     */
    private Map sources = new HashMap();
    private Map targets = new HashMap();
    /**
     * Filled once by the static initializer; the entries serve as constraint keys and as the name
     * of the selection state.
     */
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Selection changes are only reported once this listener is in place.
        getBasicTabbedPane().addChangeListener(new SelectionChangeListener());
    }


    public void setTabPlacement(int tabPlacement) {
        getBasicTabbedPane().setTabPlacement(tabPlacement);
        // Validating makes the layout show the new placement at once.
        getBasicTabbedPane().validate();
    }


    /**
     * JTabbedPane throws IndexOutOfBoundsException for an index outside the current tabs.
     */
    public void addEnabledAt(int pIndex, boolean pEnabled) {
        getBasicTabbedPane().setEnabledAt(pIndex, pEnabled);
    }


    private class SelectionChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Selection changes made while the session handles a request are not reported back.
            if (getSession().isHandlingRequest()) {
                return;
            }

            // The pane is registered as dirty first, so the later flush sends the index chosen
            // here.
            getSession().addDirtyDataOwner(UITabbedPane.this);
            fireSelectionChangedULC();
        }
    }

    public void flushDirtyData() {
        // The model gives -1 when no tab is selected.
        updateStateULC(strings[10], getBasicTabbedPane().getModel().getSelectedIndex());
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int pos) {
        Component c = component.getBasicComponent();
        // A component with no Swing component gets no tab.
        if (c == null) {
            return;
        }

        // The tab starts with no title, icon or tooltip; setConstraints fills these right after.
        // pos must lie between 0 and the tab count.
        getBasicTabbedPane().insertTab(null, null, c, null, pos);
        setConstraints(c, constraints);
    }
    
    private Icon toBasicIcon(UIIcon pIcon) {
        return (pIcon == null) ? null : pIcon.getBasicIcon();
    }

    @Override
    protected void removeComponent(UIComponent component) {
        if (component == null) {
            return;
        }
        // The enabling target is detached before the tab goes, so the source no longer drives a
        // removed tab.
        IEnablingSource source = (IEnablingSource) this.sources.remove(component.getBasicComponent());
        if (source != null) {
            source.removeTarget((IEnablingTarget) this.targets.remove(component.getBasicComponent()));
        }
        getBasicTabbedPane().remove(component.getBasicComponent());
        forceParentRepaint();
    }

    /**
     * Maps a kind number to one typed constraint: 0 layout title, 1 background, 2 disabled icon, 3
     * enabled, 4 enabling source, 5 foreground, 6 icon, 8 tab title defaulting to "", 9 tooltip.
     * Any other kind gives null.
     */
    private Object getConstraint(int pKind, Anything pConstraints) {
        switch(pKind) {
            case 0:
                return pConstraints.get(strings[5], strings[0]);
            case 1:
                return (Color) pConstraints.getObject(strings[2]);
            case 2:
                return (UIIcon) pConstraints.getObject(strings[8]);
            case 3:
                // true is passed to asBoolean as its fallback, and a Boolean is always returned,
                // so callers never get null here.
                return new Boolean(pConstraints.get(strings[9]).asBoolean(true));
            case 4:
                return (IEnablingSource) pConstraints.getObject(strings[1]);
            case 5:
                return (Color) pConstraints.getObject(strings[7]);
            case 6:
                return (UIIcon) pConstraints.getObject(strings[3]);
            case 8:
                return pConstraints.get(strings[4], "");
            case 9:
                return pConstraints.get(strings[6], null);
            default:
                return null;
        }
    }

    @Override
    protected Object convertConstraints(Anything constraints) {
        return constraints == null ? null : constraints;
    }

    @Override
    protected void setConstraints(Component component, Object constraintsAsObject) {
        // The constraints must be an Anything, and the component must be a JPanel because of the
        // casts below.
        Anything constraints = (Anything) constraintsAsObject;
        String title = (String) getConstraint(0, constraints);
        if (title == null) {
            ((JPanel) component).setLayout(new a(0, strings[0]));
        } else {
            ((JPanel) component).setLayout(new a(0, title));
        }

        Color background = (Color) getConstraint(1, constraints);
        // The component was inserted by addComponent beforehand; without it the index is -1 and
        // the per-tab setters fail.
        int index = getBasicTabbedPane().indexOfComponent(component);
        if(background != null && background != getBasicTabbedPane().getBackgroundAt(index)) {
            getBasicTabbedPane().setBackgroundAt(index, background);
        }

        // Always set, so a missing entry clears an earlier disabled icon.
        getBasicTabbedPane().setDisabledIconAt(index, toBasicIcon((UIIcon) getConstraint(2, constraints)));

        Boolean enabled = (Boolean) getConstraint(3, constraints);
        if(enabled != null) {
            // The enabled state is only written when it differs from the tab's current state.
            if(enabled.booleanValue() != getBasicTabbedPane().isEnabledAt(index)) {
                getBasicTabbedPane().setEnabledAt(index, enabled.booleanValue());
            }
        }

        IEnablingSource oldSource = (IEnablingSource) this.sources.get(component);
        IEnablingTarget oldTarget = (IEnablingTarget) this.targets.get(component);

        // A previous source is detached first, so applying constraints again never leaves two
        // sources driving one tab.
        if (oldSource != null) {
            this.sources.remove(component);
            this.targets.remove(component);
            oldSource.removeTarget(oldTarget);
        }

        IEnablingSource newSource = (IEnablingSource) getConstraint(4, constraints);        
        if (newSource != null) {
            final IEnablingTarget newTarget = new IEnablingTarget() {
                public void setEnabled(boolean enabled) {
                    // The tab index is looked up on each call, so it stays right after tabs are
                    // inserted or removed ahead of this one.
                    getBasicTabbedPane().setEnabledAt(getBasicTabbedPane().indexOfComponent(component), enabled);
                }
            };

            this.sources.put(component, newSource);
            this.targets.put(component, newTarget);
            newSource.addTarget(newTarget);
        }

        /*------------------------- set foreground after enabling -------------------------*/

        Color foreground = (Color) getConstraint(5, constraints);
        if(foreground != null && foreground != getBasicTabbedPane().getForegroundAt(index)) {
            getBasicTabbedPane().setForegroundAt(index, foreground);
        }

        Icon icon = toBasicIcon((UIIcon) getConstraint(6, constraints));
        // A missing icon entry gives null and clears the tab's icon.
        if(icon != getBasicTabbedPane().getIconAt(index)) {
            getBasicTabbedPane().setIconAt(index, icon);
        }

        // Title and tooltip are always overwritten; with no entries the title becomes "" and the
        // tooltip is removed.
        getBasicTabbedPane().setTitleAt(index, (String) getConstraint(8, constraints));
        getBasicTabbedPane().setToolTipTextAt(index, (String) getConstraint(9, constraints));
        forceParentRepaint();
    }

    @Override
    protected Object createBasicObject(Object[] initArgs) {
        // initArgs are not used; the pane only needs its owner.
        return new BasicTabbedPane(this);
    }

    public BasicTabbedPane getBasicTabbedPane() {
        // The basic object is the pane built by createBasicObject.
        return (BasicTabbedPane) getBasicObject();
    }

}

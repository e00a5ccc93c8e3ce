/*
 * Combines several child layer UIs into one JXLayer UI whose children are kept in the type order
 * of LAYER_ORDER. The constructor always adds a default and a focus child before any extra
 * non-null children, and addChild places each child, links it back to this UI and listens to one
 * of its properties so the combined dirty flag follows the children. Painting is handed to the
 * first child that is not already painting, while focus, key and mouse events go to every child's
 * dispatcher in list order, and the event mask is the union of all children's masks. A static weak
 * map lets children record and read back a component's opacity.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * A layer UI that combines several child layer UIs, kept in a fixed order by their type.
 */
public final class MultiLayerUI<V extends JComponent> extends AbstractLayerUI<V> implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Known child types in the order they must appear; a child whose exact class is not listed is
     * appended after all others.
     */
    private final static List<Class> LAYER_ORDER = Collections.unmodifiableList(Arrays.asList(new Class[] { BorderChildLayerUI.class, RoundedCornersLayerUI.class,
            DefaultChildLayerUI.class, ShadowChildLayerUI.class, FocusChildLayerUI.class }));

    /**
     * Kept in LAYER_ORDER order by addChild; getChildLayers returns this live list, so adding to
     * it directly skips ordering, the back-link, the listener and the dirty update.
     */
    private final List<AbstractChildLayerUI<V>> childLayers;

    /**
     * Shared by every instance; weak keys let a component be collected while an entry for it
     * remains.
     */
    private static Map<JComponent, Boolean> savedOpacity = new WeakHashMap<>();

    /**
     * The array itself must not be null, but null elements are skipped; addChild does not reject a
     * type already present, so passing another DefaultChildLayerUI yields two of them.
     */
    public MultiLayerUI(AbstractChildLayerUI<V>... childLayersToAdd) {
        super();
        AssertUtilities.assertNotNull(childLayersToAdd, STRINGS[0]);
        childLayers = new ArrayList<>();
        addChild(new DefaultChildLayerUI<V>());
        addChild(new FocusChildLayerUI<V>());
        for (final AbstractChildLayerUI<V> child : childLayersToAdd) {
            if (child != null) {
                addChild(child);
            }
        }
    }

    public List<AbstractChildLayerUI<V>> getChildLayers() {
        return childLayers;
    }

    /**
     * Returns null when no opacity was saved for the component or the entry was removed.
     */
    static Boolean getSavedOpacity(JComponent component) {
        AssertUtilities.assertNotNull(component, STRINGS[1]);
        return savedOpacity.get(component);
    }

    static void saveOpacity(JComponent component) {
        AssertUtilities.assertNotNull(component, STRINGS[1]);
        // A second save for the same component overwrites the first value.
        savedOpacity.put(component, Boolean.valueOf(component.isOpaque()));
    }

    static void removeSavedOpacity(JComponent component) {
        AssertUtilities.assertNotNull(component, STRINGS[1]);
        savedOpacity.remove(component);
    }

    public void addChild(AbstractChildLayerUI<V> child) {
        AssertUtilities.assertNotNull(child, STRINGS[3]);
        // The position is computed from the list as it stands before the insert, and the dirty
        // flag is recomputed over all children, the new one included.
        childLayers.add(indexForChild(child), child);
        child.setMultiLayerUI(this);
        child.addPropertyChangeListener(STRINGS[2], this);
        setDirty(anyChildDirty());
    }

    /**
     * Example: with [Default, Focus] present, adding a Shadow (order index 3) scans back to
     * Default (index 2), finds it at position 0 and returns 1, giving [Default, Shadow, Focus]; a
     * Border (index 0) skips the loop and goes to 0. Types are compared by exact class, so a
     * second child of a present type lands before the existing ones.
     */
    private int indexForChild(AbstractChildLayerUI<V> child) {
        final Class<? extends AbstractChildLayerUI> childClass = child.getClass();
        if (!LAYER_ORDER.contains(childClass)) {
            return childLayers.size();
        }
        for (int i = LAYER_ORDER.indexOf(childClass) - 1; i >= 0; i--) {
            Class<? extends AbstractChildLayerUI> layer = LAYER_ORDER.get(i);
            for (int j = childLayers.size() - 1; j >= 0; j--) {
                if (childLayers.get(j).getClass().equals(layer)) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the property this UI registered for changes the dirty flag; other names are
        // ignored.
        if (STRINGS[2].equals(evt.getPropertyName())) {
            setDirty(anyChildDirty());
        }
    }

    /**
     * Asks each child's dispatcher in list order and stops at the first dirty one.
     */
    private boolean anyChildDirty() {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            if (dispatcher.isDirty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void paintLayer(final Graphics2D g2, final JXLayer<? extends V> layer) {
        // Only the first child whose isPainting is false paints, then the loop breaks; i reaches
        // the size only when no child was picked, and then the default layer painting runs
        // instead.
        int i = 0;
        for (; i < childLayers.size(); i++) {
            AbstractChildLayerUI childUI = childLayers.get(i);
            if (!childUI.isPainting()) {
                childUI.paint(g2, layer);
                break;
            }
        }
        // every child is already painting
        if (i == childLayers.size()) {
            super.paintLayer(g2, layer);
        }
    }

    /**
     * Uses the same selection as paintLayer, but falls back to painting the view itself when every
     * child is already painting.
     */
    public final void paintView(Graphics2D g2, V view) {
        int i = 0;
        for (; i < childLayers.size(); i++) {
            AbstractChildLayerUI childUI = childLayers.get(i);
            if (!childUI.isPainting()) {
                childUI.paintView(g2, view);
                break;
            }
        }
        // every child is already painting
        if (i == childLayers.size()) {
            view.paint(g2);
        }
    }

    @Override
    public boolean contains(JComponent component, int x, int y) {
        // When a rounded-corner child is present, its hit test decides alone; otherwise the
        // default test of the base class applies.
        RoundedCornersLayerUI<?> cornerUI = getChildLayerPerType(RoundedCornersLayerUI.class);
        if (cornerUI != null) {
            return ((RoundedCornersLayerUI<V>) cornerUI).contains(component, x, y);
        }
        return super.contains(component, x, y);
    }

    /**
     * Matches the exact class and returns the first such child in list order, or null; subclasses
     * of the type do not match, and the cast is unchecked.
     */
    public <C extends AbstractChildLayerUI<?>> C getChildLayerPerType(Class<C> type) {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            if (childUI.getClass().equals(type)) {
                return (C) childUI;
            }
        }
        return null;
    }

    @Override
    public long getLayerEventMask() {
        // OR-ing every child's mask makes the layer deliver each event kind that at least one
        // child asks for.
        long mask = 0;
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            mask = mask | childUI.getLayerEventMask();
        }
        return mask;
    }

    @Override
    protected void processFocusEvent(FocusEvent e, JXLayer<? extends V> l) {
        // Each child receives the event in list order; nothing here stops later children after an
        // earlier one has handled it.
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            dispatcher.processFocusEvent(e, l);
        }
    }

    @Override
    protected void processKeyEvent(KeyEvent e, JXLayer<? extends V> l) {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            dispatcher.processKeyEvent(e, l);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e, JXLayer<? extends V> l) {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            dispatcher.processMouseEvent(e, l);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e, JXLayer<? extends V> l) {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            dispatcher.processMouseMotionEvent(e, l);
        }
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e, JXLayer<? extends V> l) {
        for (final AbstractChildLayerUI<V> childUI : childLayers) {
            final ChildLayerDispatcher<V> dispatcher = childUI.createDispatcher();
            dispatcher.processMouseWheelEvent(e, l);
        }
    }
    
    private static final String[] STRINGS;
    static {
        // The four entries are made alike: each char is XORed with the five-value key chosen by
        // its index modulo 5 and the result is interned; they serve as the assertion messages for
        // the constructor, component and child arguments, and as the watched property name.
        String[] strings = new String[4];

        char[] chars = "".toCharArray();
        for (int charIndex = 0, length; (length = chars.length) > charIndex; charIndex++) {
            chars[charIndex] = (char) (chars[charIndex] ^ new char[] { 42, 44, 77, 50, 6 }[charIndex % 5]);
        }
        strings[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int charIndex = 0, length; (length = chars.length) > charIndex; charIndex++) {
            chars[charIndex] = (char) (chars[charIndex] ^ new char[] { 42, 44, 77, 50, 6 }[charIndex % 5]);
        }
        strings[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int charIndex = 0, length; (length = chars.length) > charIndex; charIndex++) {
            chars[charIndex] = (char) (chars[charIndex] ^ new char[] { 42, 44, 77, 50, 6 }[charIndex % 5]);
        }
        strings[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int charIndex = 0, length; (length = chars.length) > charIndex; charIndex++) {
            chars[charIndex] = (char) (chars[charIndex] ^ new char[] { 42, 44, 77, 50, 6 }[charIndex % 5]);
        }
        strings[3] = new String(chars).intern();

        STRINGS = strings;
    }
}

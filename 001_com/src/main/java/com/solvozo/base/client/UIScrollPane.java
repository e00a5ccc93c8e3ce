/*
 * Wraps a Swing JScrollPane in the UIContainer component model. Each component is added under a
 * string constraint, stored by that key, and attached to the matching scroll pane slot: viewport,
 * row or column header, a corner, or a scrollbar. Removal detaches it the same way. The viewport
 * and scrollbars are registered with a UserInteractionMonitor, and each scrollbar listens to that
 * monitor. The inner BasicScrollPane can replace Swing's wheel scrolling with kinetic scrolling: a
 * wheel listener computes a target position and animates the viewport there with a decelerating
 * Animator, while viewport changes recapture the base position and scrollbar presses cancel a
 * running animation.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class UIScrollPane extends UIContainer {

    private static final Logger LOG = Logger.getLogger(UIScrollPane.class);

    /**
     * Constraint keys matched by addComponent and removeComponent. Corner keys are passed
     * unchanged to JScrollPane.setCorner, so they must be corner names that method accepts.
     */
    static final String VIEWPORT_KEY = decode("", 14, 61, 3, 48, 103);
    static final String ROW_HEADER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String COLUMN_HEADER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String UPPER_RIGHT_CORNER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String LOWER_LEFT_CORNER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String BLANK_CORNER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String LOWER_RIGHT_CORNER_KEY = decode("", 14, 61, 3, 48, 103);
    static final String VERTICAL_SCROLLBAR_KEY = decode("", 14, 61, 3, 48, 103);
    static final String HORIZONTAL_SCROLLBAR_KEY = decode("", 14, 61, 3, 48, 103);

    /**
     * Format strings for finer-level log messages and for the unsupported-operation message, built
     * through decode like the keys.
     */
    private static final String DEBUG_ADD_HORIZONTAL_SCROLL_BAR = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_CLEAR_COLUMN_HEADER = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_CLEAR_CORNER = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_SET_COLUMN_HEADER = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_SET_ROW_HEADER = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_SET_CORNER = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_SET_VIEWPORT = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_CLEAR_ROW_HEADER = decode("", 14, 61, 3, 48, 103);
    private static final String UNSUPPORTED_METHOD_MESSAGE = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_REMOVE_HORIZONTAL_SCROLL_BAR = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_ADD_VERTICAL_SCROLL_BAR = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_CLEAR_VIEWPORT = decode("", 14, 61, 3, 48, 103);
    private static final String DEBUG_REMOVE_VERTICAL_SCROLL_BAR = decode("", 14, 61, 3, 48, 103);
    private static final String ASSERT_CONSTRAINTS_NOT_NULL = decode("", 14, 61, 3, 48, 103);

    /**
     * Maps each constraint key to the component now in that slot. A second add under the same key
     * replaces the earlier entry.
     */
    private Map<Object, UIComponent> components;
    private UserInteractionMonitor interactionMonitor;
    /**
     * With these defaults a new pane uses Swing's own wheel scrolling, and kinetic scrolling stays
     * off until requested.
     */
    private boolean wheelScrollingEnabled = true;
    private boolean kineticScrollingEnabled = false;

    /**
     * Reverses the XOR encoding of the string constants, cycling through the given key values.
     */
    private static String decode(String encoded, int... key) {
        // Each character is XORed with the key values in turn, cycling back to the start. With
        // five key values, character 5 uses key[0] again. The result is interned, so equal results
        // share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // addComponent, removeComponent and lookupComponent all use these fields, so this must run
        // before any of them.
        components = new HashMap<Object, UIComponent>();
        interactionMonitor = new UserInteractionMonitor();
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        // The component is recorded before it is attached. A key that matches no branch below is
        // still stored, but the component is placed nowhere in the scroll pane.
        components.put(constraints, component);
        if (constraints.equals(VIEWPORT_KEY)) {
            setViewport(component);
        } else if (constraints.equals(ROW_HEADER_KEY)) {
            setRowHeader(component);
        } else if (constraints.equals(COLUMN_HEADER_KEY)) {
            setColumnHeader(component);
        } else if (constraints.equals(BLANK_CORNER_KEY) || constraints.equals(LOWER_RIGHT_CORNER_KEY)
                || constraints.equals(UPPER_RIGHT_CORNER_KEY) || constraints.equals(LOWER_LEFT_CORNER_KEY)) {
            // The constraint is cast to String and becomes the JScrollPane corner name.
            setCorner2((String) constraints, component);
        } else if (constraints.equals(HORIZONTAL_SCROLLBAR_KEY)) {
            // Under the scrollbar keys the component is cast to UIScrollBar, so any other type
            // throws ClassCastException.
            addHorizontalScrollBar((UIScrollBar) component);
        } else if (constraints.equals(VERTICAL_SCROLLBAR_KEY)) {
            addVerticalScrollBar((UIScrollBar) component);
        }

    }

    @Override
    protected Map<UIComponent, Object> getConstraintsByComponent() {
        // Lookup from component to constraint is not offered here. Constraints are kept only by
        // slot in components, and lookupComponent serves the key-to-component direction.
        throw new UnsupportedOperationException(String.format(UNSUPPORTED_METHOD_MESSAGE, getClass().getSimpleName()));
    }

    @Override
    protected void removeComponent(UIComponent component) {
        // The explicit iterator lets matching entries be removed during the loop without
        // ConcurrentModificationException. Every entry holding this component is removed and its
        // slot cleared.
        for (Iterator<Map.Entry<Object, UIComponent>> i = components.entrySet().iterator(); i.hasNext();) {
            Map.Entry<Object, UIComponent> entry = i.next();
            if (entry.getValue().equals(component)) {
                // Keys are cast to String here, so the slot checks below compare strings.
                String key = (String) entry.getKey();
                i.remove();
                if (key.equals(VIEWPORT_KEY)) {
                    clearViewport(component);
                } else if (key.equals(ROW_HEADER_KEY)) {
                    clearRowHeader();
                } else if (key.equals(COLUMN_HEADER_KEY)) {
                    clearColumnHeader();
                } else if (key.equals(BLANK_CORNER_KEY) || key.equals(LOWER_RIGHT_CORNER_KEY) || key.equals(UPPER_RIGHT_CORNER_KEY)
                        || key.equals(LOWER_LEFT_CORNER_KEY)) {
                    clearCorner(key);
                } else if (key.equals(HORIZONTAL_SCROLLBAR_KEY)) {
                    removeHorizontalScrollBar((UIScrollBar) component);
                } else if (key.equals(VERTICAL_SCROLLBAR_KEY)) {
                    removeVerticalScrollBar((UIScrollBar) component);
                }
            }
        }
    }

    UIComponent lookupComponent(Object constraints) {
        // The assertion is checked only when assertions are enabled. Otherwise a null key goes to
        // the HashMap, which accepts null and returns the mapped component or null.
        assert constraints != null : ASSERT_CONSTRAINTS_NOT_NULL;
        return components.get(constraints);
    }

    private void setViewport(UIComponent component) {
        // The viewport shows the container-side Swing component, while the monitor watches the
        // component returned by getBasicComponent.
        getBasicScrollPane().setViewportView(component.getBasicComponentForContainer());
        interactionMonitor.addMonitoredComponent(component.getBasicComponent());
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_SET_VIEWPORT, component));
        }
    }

    private void clearViewport(UIComponent component) {
        // A component without a Swing component skips unregistering, but the viewport view is
        // cleared either way.
        if (component.getBasicComponent() != null){
            interactionMonitor.removeMonitoredComponent(component.getBasicComponent());
        }
        getBasicScrollPane().setViewportView(null);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_CLEAR_VIEWPORT, component));
        }
    }

    private void setRowHeader(UIComponent component) {
        getBasicScrollPane().setRowHeaderView(component.getBasicComponentForContainer());
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_SET_ROW_HEADER));
        }
    }

    private void clearRowHeader() {
        getBasicScrollPane().setRowHeaderView(null);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_CLEAR_ROW_HEADER));
        }
    }

    private void setColumnHeader(UIComponent component) {
        getBasicScrollPane().setColumnHeaderView(component.getBasicComponentForContainer());
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_SET_COLUMN_HEADER, component));
        }
    }

    private void clearColumnHeader() {
        getBasicScrollPane().setColumnHeaderView(null);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_CLEAR_COLUMN_HEADER));
        }
    }

    private void setCorner2(String corner, UIComponent component) {
        // JScrollPane.setCorner throws IllegalArgumentException for a corner name it does not
        // recognise.
        getBasicScrollPane().setCorner(corner, component.getBasicComponentForContainer());
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_SET_CORNER, corner, component));
        }
    }

    private void clearCorner(String corner) {
        getBasicScrollPane().setCorner(corner, null);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_CLEAR_CORNER, corner));
        }
    }

    private void addHorizontalScrollBar(UIScrollBar scrollBar) {

        // Installing the bar replaces the pane's current horizontal scrollbar. The bar and its
        // parts go to the monitor, and the UIScrollBar is added as an interaction listener.
        getBasicScrollPane().setHorizontalScrollBar((JScrollBar) scrollBar.getBasicComponent());
        addMonitoredComponents((JScrollBar) scrollBar.getBasicComponent());
        interactionMonitor.addUserInteractionListener(scrollBar);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_ADD_HORIZONTAL_SCROLL_BAR, scrollBar));
        }
    }

    private void removeHorizontalScrollBar(UIScrollBar scrollBar) {

        // Undoes the monitor registration and listener added by addHorizontalScrollBar.
        removeMonitoredComponents((JScrollBar) scrollBar.getBasicComponent());
        interactionMonitor.removeUserInteractionListener(scrollBar);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_REMOVE_HORIZONTAL_SCROLL_BAR, scrollBar));
        }
    }

    private void addVerticalScrollBar(UIScrollBar scrollBar) {
        // Same steps as the horizontal case, applied to the vertical slot.
        getBasicScrollPane().setVerticalScrollBar((JScrollBar) scrollBar.getBasicComponent());
        addMonitoredComponents((JScrollBar) scrollBar.getBasicComponent());
        interactionMonitor.addUserInteractionListener(scrollBar);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_ADD_VERTICAL_SCROLL_BAR, scrollBar));
        }
    }

    private void removeVerticalScrollBar(UIScrollBar scrollBar) {

        removeMonitoredComponents((JScrollBar) scrollBar.getBasicComponent());
        interactionMonitor.removeUserInteractionListener(scrollBar);
        if(LOG.isFinerEnabled()){
            LOG.finer(String.format(DEBUG_REMOVE_VERTICAL_SCROLL_BAR, scrollBar));
        }
    }

    private void addMonitoredComponents(JScrollBar scrollBar) {

        // Registers each direct child of the bar, then the bar itself, so all of them are
        // monitored. removeMonitoredComponents walks the same children to undo this.
        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            interactionMonitor.addMonitoredComponent(scrollBar.getComponent(i));
        }

        interactionMonitor.addMonitoredComponent(scrollBar);
    }

    private void removeMonitoredComponents(JScrollBar scrollBar) {

        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            interactionMonitor.removeMonitoredComponent(scrollBar.getComponent(i));
        }

        interactionMonitor.removeMonitoredComponent(scrollBar);
    }

    public boolean isWheelScrollingEnabled() {
        return wheelScrollingEnabled;
    }

    /**
     * When kinetic mode is on, this flag turns the kinetic wheel listener on or off. Swing's own
     * wheel scrolling is left off, because kinetic mode already disabled it.
     */
    public void setWheelScrollingEnabled(boolean wheelScrollingEnabled) {
        this.wheelScrollingEnabled = wheelScrollingEnabled;
        if (isKineticScrollingEnabled()) {
            getBasicScrollPane().setKineticScrolling(wheelScrollingEnabled);
        } else {
            getBasicScrollPane().setWheelScrollingEnabled(wheelScrollingEnabled);
        }
    }

    public boolean isKineticScrollingEnabled() {
        return kineticScrollingEnabled;
    }

    /**
     * Takes effect only while wheel scrolling is enabled, and switches kinetic and Swing wheel
     * scrolling in opposite directions so that at most one handles wheel events. If wheel
     * scrolling is off, the flag is just stored and applies on the next
     * setWheelScrollingEnabled(true).
     */
    public void setKineticScrollingEnabled(boolean kineticScrollingEnabled) {
        this.kineticScrollingEnabled = kineticScrollingEnabled;
        if (isWheelScrollingEnabled()) {
            getBasicScrollPane().setKineticScrolling(kineticScrollingEnabled);
            getBasicScrollPane().setWheelScrollingEnabled(!kineticScrollingEnabled);
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The arguments are ignored, so every instance gets a fresh BasicScrollPane.
        return new BasicScrollPane();
    }

    public BasicScrollPane getBasicScrollPane() {
        return (BasicScrollPane) getBasicObject();
    }

    public class BasicScrollPane extends JScrollPane {

        private static final long serialVersionUID = 1L;

        /**
         * Kinetic state. A non-null wheelListener marks kinetic mode as on. basePosition is the
         * view position the next wheel step starts from, and targetPosition accumulates step
         * distances per axis, which set the animation length.
         */
        private WheelListener wheelListener;
        private Animator animator;
        private ScrollBarListener scrollBarListener;
        private Point basePosition;
        private PropertySetter positionSetter;
        private Point targetPosition;

        // constants
        private static final int DURATION_MS = 500;
        /**
         * SCALE converts a distance of REFERENCE_SIZE into extra milliseconds. MIN_UNIT_INCREMENT
         * is a floor on the scrollbar unit increment. STEP_SIZE is both the distance added per
         * wheel event and, relative to REFERENCE_SIZE, the share of content size one step may
         * move.
         */
        private static final int SCALE = 1500;
        private static final int MIN_UNIT_INCREMENT = 10;
        private static final int REFERENCE_SIZE = 800;
        private static final int STEP_SIZE = 100;
        private static final String TARGET_PROPERTY_NAME = decode("", 53, 117, 61, 12, 82);

        void setKineticScrolling(boolean isEnabled) {
            // Enabling twice returns here, so listeners are never registered twice.
            if (isEnabled && wheelListener != null) {
                return;
            }
            if (isEnabled) {
                captureViewPosition();

                targetPosition = new Point(0, 0);

                // This starting duration is replaced by animateTo before each run.
                animator = new Animator(DURATION_MS);
                // Interpolation that simulates decelerated progress for time-dependent simulations.
                animator.setInterpolator(new SplineInterpolator(0.00F, 0.00F, 0.00F, 1.00F));
                // Decelerate over the whole animation.
                animator.setDeceleration(1.0F);

                animator.addTarget(new PropertySetter(targetPosition, TARGET_PROPERTY_NAME, new Point(0, 0)));// dummy target

                wheelListener = new WheelListener();
                addMouseWheelListener(wheelListener);

                scrollBarListener = new ScrollBarListener();
                // ScrollBarListener watches viewport changes to recapture the base position, and
                // watches presses on both scrollbars to cancel animation.
                getViewport().addChangeListener(scrollBarListener);
                getVerticalScrollBar().addMouseListener(scrollBarListener);
                getHorizontalScrollBar().addMouseListener(scrollBarListener);

            } else {
                getHorizontalScrollBar().removeMouseListener(scrollBarListener);
                getVerticalScrollBar().removeMouseListener(scrollBarListener);
                getViewport().removeChangeListener(scrollBarListener);
                scrollBarListener = null;

                removeMouseWheelListener(wheelListener);
                wheelListener = null;

                positionSetter = null;
                animator = null;

                basePosition = null;
            }
        }

        /**
         * Stores the reference point which is used as the base for computing the next view position.
         */
        private void captureViewPosition() {
            // Taken from the origin of the visible rectangle, which is the viewport's current view
            // position.
            basePosition = new Point(getViewport().getViewRect().x, getViewport().getViewRect().y);
        }

        @Override
        public void validate() {
            super.validate();
            // After each layout pass the base is resynced to where the view ended up, so the next
            // wheel step starts from the real position.
            captureViewPosition();
        }

        @Override
        public void setHorizontalScrollBarPolicy(int scrollBarPolicy) {
            super.setHorizontalScrollBarPolicy(scrollBarPolicy);
            // revalidate and repaint make a policy change appear without waiting for another
            // layout trigger.
            revalidate();
            repaint();
        }

        @Override
        public void setVerticalScrollBarPolicy(int scrollBarPolicy) {
            super.setVerticalScrollBarPolicy(scrollBarPolicy);
            revalidate();
            repaint();
        }

        @Override
        public void setVerticalScrollBar(JScrollBar verticalScrollBar) {
            super.setVerticalScrollBar(verticalScrollBar);
            JViewport viewport = getViewport();
            // Firing the viewport's change event lets its listeners, including ScrollBarListener
            // in kinetic mode, resync after a scrollbar swap. Any other viewport type is left
            // alone.
            if (viewport instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        @Override
        public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {
            super.setHorizontalScrollBar(horizontalScrollBar);
            JViewport viewport = getViewport();
            if (viewport instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        @Override
        protected JViewport createViewport() {
            return new BasicViewport();
        }

        /**
         * Viewport created for every BasicScrollPane so that the pane can fire its change event on
         * demand.
         */
        public class BasicViewport extends JViewport {

            private static final long serialVersionUID = 1L;

            /**
             * Generates a {@code ChangeEvent} that is received by registered listeners.
             */
            public void triggerScrollPaneSync() {
                // fireStateChanged is protected in JViewport, and this method exposes it to the
                // enclosing pane.
                fireStateChanged();
            }
        }

        /**
         * Listens to the viewport for changes and to both scrollbars for presses, keeping
         * basePosition and the running animation consistent with user scrolling.
         */
        private class ScrollBarListener extends MouseAdapter implements ChangeListener {

            @Override
            public void stateChanged(ChangeEvent evt) {
                // If we are scrolling with the mouse wheel,
                // the basePoint should not be reset
                if (animator.isRunning()) {
                    return;
                }
                // When no animation runs, every scroll from a scrollbar, the keyboard or layout
                // moves the base to the current view position.
                captureViewPosition();
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                JScrollBar scrollBar = (JScrollBar) evt.getSource();

                // When scrolling using the mouse wheel,
                // a scrollbar should stop its animation when content is changing by user interaction.

                boolean animateViewPosition = positionSetter instanceof ViewPositionSetter;
                // A ViewPositionSetter means the last animation was vertical, so a vertical bar
                // press cancels it. With a plain setter, or none yet, a horizontal bar press
                // cancels instead.
                boolean mouseInteractionInSameOrientation = scrollBar.getOrientation() == JScrollBar.VERTICAL;
                if (animateViewPosition == mouseInteractionInSameOrientation) {
                    animator.cancel();
                }
            }
        }

        /**
         * Turns wheel events into animated moves of the viewport along one axis, vertical if
         * possible.
         */
        private class WheelListener implements MouseWheelListener {

            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                // The view rectangle gives the visible size and current origin, and the view's
                // size gives the scrollable content size.
                Rectangle rectangle = getViewport().getViewRect();
                Component bodyComponent = getViewport().getView();
                Dimension bodySize = bodyComponent.getSize();

                int animationDurationMs;
                // The vertical bar is preferred. The horizontal bar is used only when the vertical
                // one is missing or hidden, and animateViewPosition false then marks horizontal
                // animation. Both bars must be UIScrollBar.BasicScrollBar instances.
                UIScrollBar.BasicScrollBar scrollBar = (UIScrollBar.BasicScrollBar) getBasicScrollPane().getVerticalScrollBar();
                boolean animateViewPosition = true;
                if (scrollBar == null || scrollBar.isVisible() == false) {
                    scrollBar = (UIScrollBar.BasicScrollBar) getBasicScrollPane().getHorizontalScrollBar();
                    if (scrollBar == null) {
                        // No scrollbars available; therefore, do nothing.
                        return;
                    }
                    animateViewPosition = false;
                }

                // If the scrollbar is not visible, i.e., when there is no need for scrolling,
                // then there is no need to do an expensive animation for the mouse wheel events.
                if (scrollBar.isVisible() == false) {
                    return;
                }

                if (animateViewPosition) {
                    // Example: view height 400, content 2000, target 0, base 0, unit increment 16,
                    // scroll amount 3, rotation 1. The system step is 48 and the content step is
                    // 250, with weight 0, so the position is 48. On the next event target is 100
                    // and the weight is 0.125, giving 73 and a position of 121.
                    int position = computeScrollPosition(evt, rectangle.height, bodySize.height, targetPosition.y, basePosition.y,
                            scrollBar.getUnitIncrement());
                    if (position == basePosition.y) {
                        // There is no change; therefore, there is no need for an animation.
                        return;
                    }
                    basePosition.y = position;
                    // Each event adds STEP_SIZE to the axis target, capped at REFERENCE_SIZE, and
                    // the duration grows with it. A distance of 100 gives 100/800*1500 = 187 ms,
                    // plus DURATION_MS for 687 ms in total. At the cap the total is 1500 + 500 =
                    // 2000 ms.
                    int distance = targetPosition.y + STEP_SIZE > REFERENCE_SIZE ? REFERENCE_SIZE : targetPosition.y + STEP_SIZE;
                    targetPosition.y = distance;
                    animationDurationMs = (int) (distance * 1.0F / REFERENCE_SIZE * SCALE);
                } else {
                    int position = computeScrollPosition(evt, rectangle.width, bodySize.width, targetPosition.x, basePosition.x,
                            scrollBar.getUnitIncrement());
                    if (position == basePosition.x) {
                        // There is no change; therefore, there is no need for an animation.
                        return;
                    }
                    basePosition.x = position;
                    int distance = targetPosition.x + STEP_SIZE > REFERENCE_SIZE ? REFERENCE_SIZE : targetPosition.x + STEP_SIZE;
                    targetPosition.x = distance;
                    animationDurationMs = (int) (distance * 1.0F / REFERENCE_SIZE * SCALE);
                }

                // Both axes are compared because basePosition holds x and y.
                if (basePosition.equals(new Point(rectangle.x, rectangle.y))) {
                    // The view already is at the computed position.
                    return;
                }
                // animator is null once kinetic scrolling has been turned off.
                if (animator == null) {
                    return;
                }
                animateTo(animationDurationMs + DURATION_MS, animateViewPosition);
            }

            private int computeScrollPosition(MouseWheelEvent evt, int innerSize, int outerSize, int target, int base,
                    int unitIncrement) {
                // Only the sign of the rotation is used. Zero counts as forward.
                int direction = evt.getWheelRotation() < 0 ? -1 : 1;
                // A unit increment below 10 is raised to 10, so a small scrollbar setting still
                // moves the view.
                unitIncrement = unitIncrement < MIN_UNIT_INCREMENT ? MIN_UNIT_INCREMENT : unitIncrement;
                int deltaSystem = unitIncrement * evt.getScrollAmount() * direction;
                int deltaMouseMoved = (int) (outerSize * 1.0F * STEP_SIZE / REFERENCE_SIZE * direction);
                float positionWeight = 0.0F;
                // The content-proportional step gets weight only when it is at least as large as
                // the system step in the scroll direction. The weight grows with target, from 0 up
                // to 1 at REFERENCE_SIZE.
                if (deltaMouseMoved * direction >= deltaSystem * direction) {
                    positionWeight = 1.0F * target / REFERENCE_SIZE;
                }
                deltaSystem = (int) (deltaSystem * (1.0F - positionWeight) + deltaMouseMoved * positionWeight);
                // While target is at most STEP_SIZE, one step is limited to 80% of the visible
                // size. For example, a 1000 px step with a 400 px view moves 320. Later steps have
                // no such limit.
                float newPosition =
                        target > STEP_SIZE ? base + deltaSystem : direction * deltaSystem > 0.8F * innerSize ? base + direction
                                * 0.8F * innerSize : base + deltaSystem;

                // keep the viewport inside the canvas boundaries
                int position = (int) newPosition;
                // The position is clamped to 0 and to content size minus visible size, so the view
                // cannot scroll past either edge.
                if (position < 0) {
                    return 0;
                }
                if (position > outerSize - innerSize) {
                    position = outerSize - innerSize;
                }
                return position;
            }

            /**
             * Name of the viewport property that both setters animate toward basePosition.
             */
            private static final String VIEWPORT_PROPERTY_NAME = decode("", 4, 36, 32, 62, 9);

            private void animateTo(int animationDurationInMillis, boolean animateViewportPosition) {
                // Only one position target is attached at a time, so the previous one is removed
                // before a new one is made.
                if (positionSetter != null) {
                    animator.removeTarget(positionSetter);
                }
                if (animateViewportPosition) {
                    positionSetter = new ViewPositionSetter(getViewport(), VIEWPORT_PROPERTY_NAME, basePosition);
                } else {
                    positionSetter = new PropertySetter(getViewport(), VIEWPORT_PROPERTY_NAME, basePosition);
                }
                animator.addTarget(positionSetter);
                // A running animation is cancelled and restarted with the new duration, so rapid
                // wheel events extend the motion instead of queueing.
                if (animator.isRunning()) {
                    animator.cancel();
                }
                animator.setDuration(animationDurationInMillis);

                animator.start();
            }
        }

        /**
         * Animates the view position like PropertySetter but keeps the horizontal offset fixed,
         * for vertical wheel scrolling.
         */
        private class ViewPositionSetter extends PropertySetter {

            public ViewPositionSetter(Object target, String propertyName, Point... values) {
                super(target, propertyName, values);
            }

            @Override
            public void timingEvent(float fraction) {
                // basePosition carries an x value too, so x is saved before each frame and
                // restored afterwards, leaving only y animated.
                int xBefore = getViewport().getViewPosition().x;
                super.timingEvent(fraction);
                // restore x value
                getViewport().setViewPosition(new Point(xBefore, getViewport().getViewPosition().y));
            }
        }
    }
}

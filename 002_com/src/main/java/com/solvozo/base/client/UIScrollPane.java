/*
 * Hosts child UI components in the fixed slots of a Swing JScrollPane (view, row and column
 * headers, corners, both scroll bars), choosing the slot from the key each child is added under,
 * and optionally replaces plain wheel scrolling with animated, accelerating "kinetic" scrolling.
 * addComponent records the child in componentsByKey and then dispatches on the key to an attach
 * method that installs its Swing component and registers it with the shared
 * UserInteractionMonitor; removeComponent finds the entry by component and runs the matching
 * detach method. The kinetic mode lives in the inner BasicScrollPane: the two flag setters call
 * updateKineticScrolling, which installs a wheel listener that computes a destination and drives a
 * timing-framework Animator, plus an interaction listener that cancels or resynchronises it.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Logger;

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

    /**
     * Runs before any child is added, creating the key map and interaction monitor that
     * addComponent, removeComponent and the attach and detach methods use without null checks; the
     * superclass state is set up first.
     */
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        componentsByKey = new HashMap<>();
        userInteractionMonitor = new UserInteractionMonitor();
    }

    private static final Logger logger = Logger.getLogger(UIScrollPane.class);

    /**
     * addComponent and removeComponent compare keys with equals against these constants in a fixed
     * order (view, row header, column header, corners, horizontal bar, vertical bar), so a key
     * equal to an earlier constant takes that branch. Corner keys are passed unchanged to
     * JScrollPane.setCorner, which rejects names it does not recognise.
     */
    static final String  VIEWPORT_KEY            = decode("", 74, 68, 71, 108, 67);
    static final String  ROW_HEADER_KEY          = decode("", 74, 68, 71, 108, 67);
    static final String  COLUMN_HEADER_KEY       = decode("", 74, 68, 71, 108, 67);
    static final String  CORNER_KEY_X            = decode("", 74, 68, 71, 108, 67);
    static final String  CORNER_KEY_Y            = decode("", 74, 68, 71, 108, 67);
    static final String  CORNER_KEY_Z            = decode("", 74, 68, 71, 108, 67);
    static final String  CORNER_KEY_A            = decode("", 74, 68, 71, 108, 67);
    static final String  VERTICAL_SCROLLBAR_KEY  = decode("", 74, 68, 71, 108, 67);
    static final String  HORIZONTAL_SCROLLBAR_KEY  = decode("", 74, 68, 71, 108, 67);

    /**
     * One child per key; adding again under the same key replaces the entry, and the new component
     * is then installed in that slot.
     */
    private Map<Object, UIComponent> componentsByKey;
    /**
     * Kinetic scrolling only takes effect while both this flag and kineticScrollingEnabled are
     * true; each setter consults the other flag.
     */
    private boolean wheelScrollingEnabled = true;
    private boolean kineticScrollingEnabled = false;

    private UserInteractionMonitor userInteractionMonitor;

    // Reverses the XOR encoding applied to the string constants
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void addComponent(UIComponent component, Object key, int index) {
        // The entry is stored before dispatch, so a key matching no slot is still kept and
        // returned by getComponentByKey. The key must not be null, because key.equals is called on
        // it.
        componentsByKey.put(key, component);

        if (key.equals(VIEWPORT_KEY)) {
            attachViewport(component);
        } else if (key.equals(ROW_HEADER_KEY)) {
            attachRowHeader(component);
        } else if (key.equals(COLUMN_HEADER_KEY)) {
            attachColumnHeader(component);
        } else if (key.equals(CORNER_KEY_Z) || key.equals(CORNER_KEY_A) || key.equals(CORNER_KEY_X) || key.equals(CORNER_KEY_Y)) {
            // Corner keys must be Strings, because they are cast and handed to setCorner.
            attachCorner((String) key, component);
        } else if (key.equals(HORIZONTAL_SCROLLBAR_KEY)) {
            // A component under a scroll bar key must be a UIScrollBar, otherwise the cast throws
            // ClassCastException.
            attachHorizontalScrollBar((UIScrollBar) component);
        } else if (key.equals(VERTICAL_SCROLLBAR_KEY)) {
            attachVerticalScrollBar((UIScrollBar) component);
        }
    }

    @Override
    protected Map<UIComponent, Object> getConstraintsByComponent() {
        // Constraints are tracked per key, not per component, so this lookup always throws, naming
        // the concrete class in the message.
        throw new UnsupportedOperationException(String.format(messages[12], this.getClass().getSimpleName()));
    }

    @Override
    protected void removeComponent(UIComponent component) {
        // Removal goes through the iterator so entries can be dropped mid-scan; every entry whose
        // value equals the component is removed and detached, so a component stored under two keys
        // leaves both slots.
        for (Iterator<Map.Entry<Object, UIComponent>> entryIt = componentsByKey.entrySet().iterator(); entryIt.hasNext();) {
            Map.Entry<Object, UIComponent> entry = entryIt.next();
            if (entry.getValue().equals(component)) {
                // Removal casts keys to String, so a non-String key stored through addComponent
                // would throw ClassCastException here.
                String keyString = (String) entry.getKey();
                entryIt.remove();
                if (keyString.equals(VIEWPORT_KEY)) {
                    detachViewport(component);
                } else if (keyString.equals(ROW_HEADER_KEY)) {
                    detachRowHeader();
                } else if (keyString.equals(COLUMN_HEADER_KEY)) {
                    detachColumnHeader();
                } else if (keyString.equals(CORNER_KEY_Z) || keyString.equals(CORNER_KEY_A) || keyString.equals(CORNER_KEY_X) || keyString.equals(CORNER_KEY_Y)) {
                    detachCorner(keyString);
                } else if (keyString.equals(HORIZONTAL_SCROLLBAR_KEY)) {
                    detachHorizontalScrollBar((UIScrollBar) component);
                } else if (keyString.equals(VERTICAL_SCROLLBAR_KEY)) {
                    detachVerticalScrollBar((UIScrollBar) component);
                }
            }
        }
    }

    UIComponent getComponentByKey(Object key) {
        // The assertion runs only with assertions enabled; otherwise a null key simply yields null
        // from the HashMap.
        assert key != null : messages[7];
        return componentsByKey.get(key);
    }

    private void attachViewport(UIComponent viewport) {
        // The Swing view is the container-facing component, while the monitor watches
        // getBasicComponent; the two may be different objects.
        getBasicScrollPane().setViewportView(viewport.getBasicComponentForContainer());
        userInteractionMonitor.addMonitoredComponent(viewport.getBasicComponent());
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[5], viewport));
        }
    }

    private void detachViewport(UIComponent viewport) {
        // The monitor is only told about a basic component that still exists; the view slot is
        // cleared either way.
        if (viewport.getBasicComponent() != null) {
            userInteractionMonitor.removeMonitoredComponent(viewport.getBasicComponent());
        }
        getBasicScrollPane().setViewportView(null);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[8], viewport));
        }
    }

    private void attachRowHeader(UIComponent rowHeader) {
        getBasicScrollPane().setRowHeaderView(rowHeader.getBasicComponentForContainer());
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[11]));
        }
    }

    private void detachRowHeader() {
        getBasicScrollPane().setRowHeaderView(null);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[4]));
        }
    }

    private void attachColumnHeader(UIComponent columnHeader) {
        getBasicScrollPane().setColumnHeaderView(columnHeader.getBasicComponentForContainer());
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[6], columnHeader));
        }
    }

    private void detachColumnHeader() {
        getBasicScrollPane().setColumnHeaderView(null);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[9]));
        }
    }

    private void attachCorner(String cornerKey, UIComponent corner) {
        // The corner key is passed straight to Swing, so it must be one of the corner names
        // JScrollPane accepts.
        getBasicScrollPane().setCorner(cornerKey, corner.getBasicComponentForContainer());
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[13], cornerKey, corner));
        }
    }

    private void detachCorner(String cornerKey) {
        getBasicScrollPane().setCorner(cornerKey, null);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[3], cornerKey));
        }
    }

    private void attachHorizontalScrollBar(UIScrollBar horizontalScrollBar) {
        // The Swing bar replaces the JScrollPane's own bar; the UIScrollBar's basic component must
        // be a JScrollBar.
        getBasicScrollPane().setHorizontalScrollBar((JScrollBar) horizontalScrollBar.getBasicComponent());

        // Both the bar and its child components are watched, and the UIScrollBar is registered as
        // a listener so it is told when the user interacts with any of them.
        monitorScrollBarComponents((JScrollBar) horizontalScrollBar.getBasicComponent());
        userInteractionMonitor.addUserInteractionListener(horizontalScrollBar);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[0], horizontalScrollBar));
        }
    }

    private void detachHorizontalScrollBar(UIScrollBar horizontalScrollBar) {
        unmonitorScrollBarComponents((JScrollBar) horizontalScrollBar.getBasicComponent());
        userInteractionMonitor.removeUserInteractionListener(horizontalScrollBar);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[10], horizontalScrollBar));
        }
    }

    private void attachVerticalScrollBar(UIScrollBar verticalScrollBar) {
        getBasicScrollPane().setVerticalScrollBar((JScrollBar) verticalScrollBar.getBasicComponent());
        monitorScrollBarComponents((JScrollBar) verticalScrollBar.getBasicComponent());
        userInteractionMonitor.addUserInteractionListener(verticalScrollBar);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[1], verticalScrollBar));
        }
    }

    private void detachVerticalScrollBar(UIScrollBar verticalScrollBar) {
        unmonitorScrollBarComponents((JScrollBar) verticalScrollBar.getBasicComponent());
        userInteractionMonitor.removeUserInteractionListener(verticalScrollBar);
        if (logger.isFinerEnabled()) {
            logger.finer(String.format(messages[2], verticalScrollBar));
        }
    }

    /**
     * Only children present at the time of the call are registered; children the bar's look and
     * feel adds later are not watched.
     */
    private void monitorScrollBarComponents(JScrollBar scrollBar) {
        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            userInteractionMonitor.addMonitoredComponent(scrollBar.getComponent(i));
        }
        userInteractionMonitor.addMonitoredComponent(scrollBar);
    }

    private void unmonitorScrollBarComponents(JScrollBar scrollBar) {
        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            userInteractionMonitor.removeMonitoredComponent(scrollBar.getComponent(i));
        }
        userInteractionMonitor.removeMonitoredComponent(scrollBar);
    }

    public boolean isWheelScrollingEnabled() {
        return wheelScrollingEnabled;
    }

    /**
     * With kinetic scrolling on, Swing's own wheel scrolling was already switched off, so this
     * toggles the kinetic wheel listener instead; otherwise it toggles Swing's wheel scrolling
     * directly.
     */
    public void setWheelScrollingEnabled(boolean wheelScrollingEnabled) {
        this.wheelScrollingEnabled = wheelScrollingEnabled;
        if(isKineticScrollingEnabled())
            getBasicScrollPane().updateKineticScrolling(wheelScrollingEnabled);
        else
            getBasicScrollPane().setWheelScrollingEnabled(wheelScrollingEnabled);
    }

    public boolean isKineticScrollingEnabled() {
        return kineticScrollingEnabled;
    }

    /**
     * With wheel scrolling off, only the flag is recorded; the kinetic listeners are installed
     * later, when setWheelScrollingEnabled(true) runs. With it on, kinetic and Swing wheel
     * scrolling are switched in opposite directions so exactly one handles wheel events.
     */
    public void setKineticScrollingEnabled(boolean kineticScrollingEnabled) {
        this.kineticScrollingEnabled = kineticScrollingEnabled;
        if(isWheelScrollingEnabled()) {
            getBasicScrollPane().updateKineticScrolling(kineticScrollingEnabled);
            getBasicScrollPane().setWheelScrollingEnabled(!kineticScrollingEnabled);
        }
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        // The creation arguments are ignored; every instance gets a new BasicScrollPane, which
        // getBasicScrollPane later casts back.
        return new BasicScrollPane();
    }

    public BasicScrollPane getBasicScrollPane() {
        return (BasicScrollPane) getBasicObject();
    }

    /**
     * JScrollPane whose viewport can be told to refire its change event, and which can animate
     * wheel scrolling when updateKineticScrolling(true) has run.
     */
    public class BasicScrollPane extends JScrollPane {
        private static final String ANIMATED_POSITION_PROPERTY = decode("", 25, 18, 45, 102, 108);
        /**
         * Each wheel step adds SCROLL_STEP to a per-axis momentum counter capped at SCROLL_RANGE,
         * so it saturates after eight steps (8 × 100 = 800). The animation then lasts
         * ANIMATION_DURATION plus up to MAX_ANIMATION_DURATION, between 500 and 2000 ms.
         */
        private static final int ANIMATION_DURATION = 500;
        private static final int MAX_ANIMATION_DURATION = 1500;
        /**
         * Floor for the scroll bar unit increment when computing a wheel step, so tiny increments
         * still move the view visibly.
         */
        private static final int MIN_WHEEL_UNIT = 10;
        private static final int SCROLL_RANGE = 800;
        private static final int SCROLL_STEP = 100;

        /**
         * Exists only while kinetic scrolling is on; updateKineticScrolling creates it and sets it
         * back to null.
         */
        private Animator scrollAnimator;
        /**
         * The setter currently attached to scrollAnimator for the view position; its class tells
         * which axis is being animated.
         */
        private PropertySetter scrollSetter;

        private WheelScrollListener wheelListener;
        private InteractionListener interactionListener;

        /**
         * Origin for the next wheel step and destination of the running animation, updated by each
         * wheel step and by saveViewPosition.
         */
        private Point lastViewPosition;
        /**
         * Per-axis momentum counter in the range 0 to SCROLL_RANGE, used to lengthen steps and
         * animations as the wheel keeps turning.
         */
        private Point targetViewPosition;

        @Override
        public void validate() {
            super.validate();
            // After every layout pass the current view origin becomes the base for the next
            // kinetic wheel step.
            saveViewPosition();
        }

        @Override
        public void setHorizontalScrollBarPolicy(int policy) {
            super.setHorizontalScrollBarPolicy(policy);
            // Forces layout and repaint so a policy change shows at once instead of on the next
            // layout.
            revalidate();
            repaint();
        }

        @Override
        public void setVerticalScrollBarPolicy(int policy) {
            super.setVerticalScrollBarPolicy(policy);
            revalidate();
            repaint();
        }

        @Override
        public void setVerticalScrollBar(JScrollBar verticalScrollBar) {
            super.setVerticalScrollBar(verticalScrollBar);
            // Refires the viewport's change event so its change listeners re-read the view state
            // and bring the newly installed bar in line with it; skipped if a different viewport
            // type was set.
            if (getViewport() instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        @Override
        public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {
            super.setHorizontalScrollBar(horizontalScrollBar);
            if (getViewport() instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        void updateKineticScrolling(boolean enable) {
            // Enabling twice is a no-op, so listeners are never registered twice.
            if(enable && wheelListener != null) {
                return;
            }
            if(enable) {
                saveViewPosition();
                targetViewPosition = new Point(0, 0);
                scrollAnimator = new Animator(ANIMATION_DURATION);
                // The spline, with control points (0,0) and (0,1), rises quickly and then
                // flattens, and full deceleration slows the motion toward its end.
                scrollAnimator.setInterpolator(new SplineInterpolator(0, 0, 0, 1));
                scrollAnimator.setDeceleration(1.0f);
                // A second target animates the property named by ANIMATED_POSITION_PROPERTY on
                // targetViewPosition toward (0,0) whenever the animator runs.
                scrollAnimator.addTarget(new PropertySetter(targetViewPosition, ANIMATED_POSITION_PROPERTY, new Point(0, 0)));

                wheelListener = new WheelScrollListener();
                addMouseWheelListener(wheelListener);
                interactionListener = new InteractionListener();
                getViewport().addChangeListener(interactionListener);
                getVerticalScrollBar().addMouseListener(interactionListener);
                getHorizontalScrollBar().addMouseListener(interactionListener);
            } else {
                //remove
                getHorizontalScrollBar().removeMouseListener(interactionListener);
                getVerticalScrollBar().removeMouseListener(interactionListener);
                getViewport().removeChangeListener(interactionListener);
                interactionListener = null;
                removeMouseWheelListener(wheelListener);
                wheelListener = null;
                scrollSetter = null;
                scrollAnimator = null;
                lastViewPosition = null;
            }
        }

        private void saveViewPosition() {
            // Copies the viewport's top-left corner into a new Point, replacing the previous base
            // position rather than changing the Point already in use.
            lastViewPosition = new Point(getViewport().getViewRect().x, getViewport().getViewRect().y);
        }

        @Override
        protected JViewport createViewport() {
            // Makes every viewport a BasicViewport, so the scroll bar setters can call
            // triggerScrollPaneSync.
            return new BasicViewport();
        }

        public class BasicViewport extends JViewport {
            public void triggerScrollPaneSync() {
                // Exposes JViewport's protected fireStateChanged to the enclosing scroll pane.
                fireStateChanged();
            }
        }

        /**
         * Listens to user interaction with the viewport to stop the currently
         * running scrolling animation. Viewport top left coordinates are
         * updated for the correct origin of the next scrolling, accordingly
         */
        private class InteractionListener extends MouseAdapter implements ChangeListener {

            /**
             * Moves made by the animation itself are ignored, so wheel steps taken mid-animation
             * build on its destination rather than on an intermediate frame.
             */
            public void stateChanged(ChangeEvent e) {
                if(!scrollAnimator.isRunning())
                    saveViewPosition();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // True when a vertical bar is pressed while the vertical setter runs, or a
                // horizontal bar while the plain setter runs or no setter exists yet (null
                // instanceof is false, and false == false). Only scroll bars register this
                // listener, so the cast holds.
                boolean orientationMatches =
                        scrollSetter instanceof ViewPositionSetter == (JScrollBar.VERTICAL == ((JScrollBar)e.getSource()).getOrientation());

                // Mouse press on the same scrollbar as the setter is updating
                if(orientationMatches) {
                    scrollAnimator.cancel();
                }
            }
        }

        /**
         * Scrolls according to the current mouse wheel rotation amount The
         * minimum unit increment guarantees a minimum scrolling and the
         * calculation for an {@link Animator} animated scrolling incorporates
         * the current viewport view position
         */
        private class WheelScrollListener implements MouseWheelListener {
            /**
             * Bean property on the viewport that both setters write during the animation.
             */
            private static final String VIEW_POSITION_PROPERTY = decode("", 55, 88, 33, 87, 92);

            public void mouseWheelMoved(MouseWheelEvent e) {
                boolean verticalScrolling = true;
                Rectangle r = getViewport().getViewRect();
                Dimension d = getViewport().getView().getSize();
                // Both bars must be UIScrollBar.BasicScrollBar instances, or these casts throw
                // ClassCastException.
                UIScrollBar.BasicScrollBar scrollBar = (UIScrollBar.BasicScrollBar) UIScrollPane.this.getBasicScrollPane().getVerticalScrollBar();
                // Scroll Horizontally if vertical scrollbar is not visible
                if(scrollBar == null || !scrollBar.isVisible()) {
                    scrollBar = (UIScrollBar.BasicScrollBar) UIScrollPane.this.getBasicScrollPane().getHorizontalScrollBar();
                    if(scrollBar == null) {
                        return;
                    }
                    if(!scrollBar.isVisible()) {
                        return;
                    }
                    verticalScrolling = false;
                }
                int time;
                // Only one axis moves per event; a step that leaves the origin unchanged (for
                // example, already at the end) returns before the counter or animation changes.
                if(!verticalScrolling) {
                    int x = computeWheelScroll(e, r.width, d.width, targetViewPosition.x, lastViewPosition.x, scrollBar.getUnitIncrement());
                    if(x != lastViewPosition.x) {
                        lastViewPosition.x = x;
                    } else {
                        return;
                    }
                    // Worked example: with the counter at 750, the next step gives 850, which is
                    // capped to 800.
                    targetViewPosition.x = targetViewPosition.x + SCROLL_STEP > SCROLL_RANGE ? SCROLL_RANGE : targetViewPosition.x + SCROLL_STEP;
                    // Integer truncation: a counter of 100 gives 1500 × 100 / 800 = 187.5, stored
                    // as 187, so the animation runs for 687 ms.
                    time = (int) (MAX_ANIMATION_DURATION * (1.0f * targetViewPosition.x / SCROLL_RANGE));
                } else {
                    int y = computeWheelScroll(e, r.height, d.height, targetViewPosition.y, lastViewPosition.y, scrollBar.getUnitIncrement());
                    if(y != lastViewPosition.y) {
                        lastViewPosition.y = y;
                    } else {
                        return;
                    }
                    targetViewPosition.y = targetViewPosition.y + SCROLL_STEP > SCROLL_RANGE ? SCROLL_RANGE : targetViewPosition.y + SCROLL_STEP;
                    time = (int) (MAX_ANIMATION_DURATION * (1.0f * targetViewPosition.y / SCROLL_RANGE));
                }
                // Starts an animation only when the new destination differs from the visible
                // origin and kinetic state still exists.
                if(!lastViewPosition.equals(new Point(r.x, r.y)) && scrollAnimator != null) {
                    animateTo(ANIMATION_DURATION + time, verticalScrolling);
                }
            }

            private int computeWheelScroll(MouseWheelEvent e, int rectDimension, int imageDimension, int targetPos, int lastViewPos, int unitIncrement) {
                // Worked example: rotation 1, unit increment 16, scroll amount 3, view 2000,
                // visible 400, counter 0, origin 0. Then wheelUnit = 48, basePercent = 250,
                // pathRatio = 0, delta = 48 and the result is 48. With the counter at 400,
                // pathRatio = 0.5 and delta = 24 + 125 = 149.
                int scrollDirection = e.getWheelRotation() < 0 ? -1 : 1;
                unitIncrement = unitIncrement < MIN_WHEEL_UNIT ? MIN_WHEEL_UNIT : unitIncrement;
                int wheelUnit = unitIncrement * e.getScrollAmount() * scrollDirection;
                int basePercent = (int) (imageDimension * 1.0f * SCROLL_STEP / SCROLL_RANGE * scrollDirection);
                // If one eighth of the view is shorter than the wheel unit, only the wheel unit is
                // used; otherwise the counter blends from the wheel unit toward that eighth.
                float pathRatio = basePercent * scrollDirection < wheelUnit * scrollDirection ? 0 : 1.0f * targetPos / SCROLL_RANGE;
                int deltaX = (int) (wheelUnit * (1.0f - pathRatio) + basePercent * pathRatio);
                // For the first steps (counter up to SCROLL_STEP), one move is limited to 80% of
                // the visible size, for example 320 px when 400 px are visible.
                int x = (int) (targetPos <= SCROLL_STEP ? (deltaX * scrollDirection > 0.8f * rectDimension ? lastViewPos + 0.8f * rectDimension * scrollDirection : lastViewPos + deltaX) : lastViewPos + deltaX);
                if (x < 0) {
                    return 0;
                }
                // The result is clamped to the range 0 to (view size − visible size), the last
                // origin that still fills the visible area.
                x = x > imageDimension - rectDimension ? imageDimension - rectDimension : x;
                return x;
            }

            private void animateTo(int time, boolean verticalScrolling) {
                // Swaps the previous view setter for one on the chosen axis, so only one view
                // setter is ever attached.
                if(scrollSetter != null) {
                    scrollAnimator.removeTarget(scrollSetter);
                }
                if(verticalScrolling) {
                    scrollSetter = new ViewPositionSetter(getViewport(), VIEW_POSITION_PROPERTY, lastViewPosition);
                } else  {
                    scrollSetter = new PropertySetter(getViewport(), VIEW_POSITION_PROPERTY, lastViewPosition);
                }
                scrollAnimator.addTarget(scrollSetter);
                // The timing framework does not allow changing the duration of a running Animator,
                // so it is cancelled before the new duration is set and it restarts.
                if(scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();
                }
                scrollAnimator.setDuration(time);
                scrollAnimator.start();
            }
        }

        /**
         * Vertical-only view setter: each frame writes the whole interpolated Point, then puts the
         * x coordinate back to its value from before the frame.
         */
        private class ViewPositionSetter extends PropertySetter {
            /**
             * Creates a {@link PropertySetter} with specified target, property
             * name (bean property) and property values.
             */
            public ViewPositionSetter(Object object, String propertyName, Point... propertyValues) {
                super(object, propertyName, propertyValues);
            }

            @Override
            public void timingEvent(float fraction) {
                // The x coordinate is read before the superclass writes the interpolated Point, so
                // the restore below undoes any horizontal change from that frame.
                int originalX = getViewport().getViewPosition().x;
                super.timingEvent(fraction);
                // reset possibly changed horizontal view position values
                getViewport().setViewPosition(new Point(originalX, getViewport().getViewPosition().y));
            }
        }
    }

    /**
     * Format strings for log messages, assertion text and exceptions, looked up by index; the
     * placeholders must match each call site, for example index 13 receives a corner key and a
     * component.
     */
    private static final String[] messages;

    static {
        // Fourteen entries, covering indices 0 to 13 used by the methods above; filled when the
        // class is initialised and before any instance method can read them.
        String[] decoded = new String[14];
        decoded[0] = decode("", 74, 68, 71, 108, 67);
        decoded[1] = decode("", 74, 68, 71, 108, 67);
        decoded[2] = decode("", 74, 68, 71, 108, 67);
        decoded[3] = decode("", 74, 68, 71, 108, 67);
        decoded[4] = decode("", 74, 68, 71, 108, 67);
        decoded[5] = decode("", 74, 68, 71, 108, 67);
        decoded[6] = decode("", 74, 68, 71, 108, 67);
        decoded[7] = decode("", 74, 68, 71, 108, 67);
        decoded[8] = decode("", 74, 68, 71, 108, 67);
        decoded[9] = decode("", 74, 68, 71, 108, 67);
        decoded[10] = decode("", 74, 68, 71, 108, 67);
        decoded[11] = decode("", 74, 68, 71, 108, 67);
        decoded[12] = decode("", 74, 68, 71, 108, 67);
        decoded[13] = decode("", 74, 68, 71, 108, 67);
        messages = decoded;
    }
}

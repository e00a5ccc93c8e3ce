/*
 * Wraps a Swing internal frame, forwarding icon, maximum, selection, size and visibility requests
 * to it and reporting its selected, icon and maximum state back through updateStateULC. Listeners
 * added in postInitializeState register this object with the session as a dirty data owner
 * whenever those states may have changed; a closing frame fires an event instead. The inner
 * BasicInternalFrame and BasicDesktopIcon send painting through the multi-layer UI when one
 * exists. While the optional appearance animation runs, they instead draw a scaled, faded
 * snapshot, using fields shared with FrameAnimation that exist only while
 * setAppearanceAnimationEnabled(true) is in effect.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.solvozo.base.shared.IWindowConstants;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;
import org.jdesktop.animation.timing.interpolation.LinearInterpolator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class UIInternalFrame extends UIRootPane implements IWindowConstants, IDirtyDataOwner {
    /**
     * While true, the first setVisible(true) packs the frame. An explicit setSize clears it, so
     * pack never overwrites a size given before the first show.
     */
    private boolean packNeeded = true;
    private boolean appearanceAnimationEnabled = false;
    private Animator animator;
    private FrameAnimation frameAnimation;
    /**
     * Opacity factor from 0 to 1, set by FrameAnimation.timingEvent and multiplied with the
     * translucency when painting during an animation.
     */
    private float fadeAlpha;
    /**
     * Size the snapshot is drawn at during an animation; FrameAnimation's PropertySetter writes
     * it, and for appearing animations timingEvent overwrites it.
     */
    private Dimension animationSize;
    /**
     * Image of the frame or desktop icon captured at the start of an animation; while it is null,
     * animated painting draws nothing, and FrameAnimation.end clears it.
     */
    private BufferedImage snapshot;
    private static final int SHOW_DURATION = 600;
    private static final int HIDE_DURATION = 300;

    /**
     * Indexes 0 to 2 are the state keys for icon, selected and maximum, and 2 is also the watched
     * property; 3 and 4 name the closing event, 5 is the multi-layer property, and 6 and 7 are
     * exception messages.
     */
    private static final String[] propertyNames;
    static {
        String[] propNames = new String[8];
        propNames[0] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[1] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[2] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[3] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[4] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[5] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[6] = decode("", 92, 99, 15, 40, 125).intern();
        propNames[7] = decode("", 92, 99, 15, 40, 125).intern();
        propertyNames = propNames;
    }

    /**
     * Reverses the XOR encoding of a string constant, cycling through the given key values.
     */
    private static String decode(String encoded, int... key) {
        // Character i is combined with key[i % key.length], so with five key values the sixth
        // character (i = 5) reuses key[0]; an empty key with non-empty input would divide by zero.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars);
    }

    public void setIcon(final boolean icon) {
        // Without a parent the change is queued on the event thread, so it runs after events
        // already pending, by which time the frame may have been added; otherwise it applies at
        // once.
        if (getBasicInternalFrame().getParent() == null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyIcon(icon);
                }
            });
        } else {
            applyIcon(icon);
        }
    }

    public void setMaximum(final boolean maximum) {
        if (getBasicInternalFrame().getParent() == null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyMaximum(maximum);
                }
            });
        } else {
            applyMaximum(maximum);
        }
    }

    public void setSize(Dimension dimension) {
        // Marks the size as explicit so setVisible(true) skips its one-time pack.
        packNeeded = false;
        getBasicInternalFrame().setSize(dimension);
    }

    public void disposeWindow() {
        getBasicInternalFrame().dispose();
    }

    public BasicInternalFrame getBasicInternalFrame() {
        return (BasicInternalFrame) getBasicObject();
    }

    public void flushDirtyData() {
        // Sends the frame's current selected, icon and maximum flags under their state keys;
        // DirtyDataListener is what registers this object for it.
        updateStateULC(propertyNames[1], getBasicInternalFrame().isSelected());
        updateStateULC(propertyNames[0], getBasicInternalFrame().isIcon());
        updateStateULC(propertyNames[2], getBasicInternalFrame().isMaximum());
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // One DirtyDataListener instance serves both frame events and changes to the property
        // named by propertyNames[2].
        getBasicInternalFrame().addInternalFrameListener(new ClosingListener());
        DirtyDataListener dirtyDataListener = new DirtyDataListener();
        getBasicInternalFrame().addInternalFrameListener(dirtyDataListener);
        getBasicInternalFrame().addPropertyChangeListener(propertyNames[2], dirtyDataListener);
    }

    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicInternalFrame();
    }

    @Override
    public void setVisible(boolean value) {
        if (value) {
            // Packs at most once, and only if no explicit size was set before.
            if (packNeeded) {
                getBasicInternalFrame().pack();
                packNeeded = false;
            }
            getBasicInternalFrame().setVisible(value);
        } else {
            getBasicInternalFrame().setVisible(value);
        }

        super.setVisible(value);
    }

    protected void fireInternalFrameClosingULC() {
        // Sends the closing event with an empty argument array.
        fireEventULC(propertyNames[3], propertyNames[4], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    private void applyIcon(boolean icon) {
        try {
            getBasicInternalFrame().setIcon(icon);
        } catch (PropertyVetoException exc) {
            // A vetoed change is rethrown unchecked, so callers of setIcon need no checked
            // exception handling.
            throw new IllegalStateException(propertyNames[7], exc);
        }
    }

    private void applyMaximum(boolean maximum) {
        try {
            getBasicInternalFrame().setMaximum(maximum);
        } catch (PropertyVetoException exc) {
            throw new IllegalStateException(propertyNames[6], exc);
        }
    }

    public void setInitialSelected() {
        // Nesting two invokeLater calls selects the frame two event-queue turns later, after
        // anything queued during the first turn has run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getBasicInternalFrame().setSelected(true);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isJXLayerWrappingAllowed() {
        return false;
    }

    @Override
    protected void notifyMultiLayerUIAvailable() {
        // When this multi-layer property becomes Boolean.TRUE, it repaints the desktop area under
        // the icon if iconified, or else under the frame; without a desktop pane nothing is
        // repainted.
        getMultiLayerUI().addPropertyChangeListener(propertyNames[5], new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() == Boolean.TRUE) {
                    if (getBasicInternalFrame().getDesktopPane() != null) {
                        if (getBasicInternalFrame().isIcon()) {
                            getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getDesktopIcon().getBounds());
                        } else {
                            getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getBounds());
                        }
                    }
                }
            }
        });
    }

    public class BasicInternalFrame extends JInternalFrame {
        private boolean painting;

        public BasicInternalFrame() {
            setDesktopIcon(new BasicDesktopIcon(this));
        }

        @Override
        public void paint(Graphics g) {
            // Draws the snapshot centred at the animated size, e.g. a 400x300 snapshot at 200x150
            // is translated by (100, 75); with no snapshot yet, nothing is drawn.
            if (appearanceAnimationEnabled && animator.isRunning()) {
                if (snapshot == null) {
                    return;
                }

                Graphics2D g2 = ((Graphics2D) g);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeAlpha * getTranslucency()));
                g2.translate(Math.round((snapshot.getWidth() - animationSize.width) * 0.5f), Math.round((snapshot.getHeight() - animationSize.height) * 0.5f));
                g2.drawImage(snapshot, 0, 0, animationSize.width, animationSize.height, null);
                return;
            }

            // The painting flag makes a nested paint call on this frame, made while paintView
            // runs, fall through to super.paint instead of re-entering the layer UI.
            if (isPaintedByLayerUI()) {
                if (!painting) {
                    painting = true;
                    getMultiLayerUI().paintView((Graphics2D) g, this);
                    painting = false;
                    return;
                }
            }
            super.paint(g);
        }

        /*
         * Tells whether the multi-layer UI paints this frame.
         */
        public boolean isPaintedByLayerUI() {
            if (getMultiLayerUI() != null) {
                return true;
            }

            return false;
        }

        /**
         * Enforces painting by the layer UI.
         */
        public void enforcePaintingByLayerUI() {
            if (!isPaintedByLayerUI()) {
                setTranslucency(1.0f);
            }
        }

        @Override
        public void setSelected(boolean state) {
            // Only real changes reach super.setSelected; a veto leaves the selection as it was.
            if (state != isSelected()) {
                try {
                    super.setSelected(state);
                } catch (PropertyVetoException ignored) {
                } // a vetoed selection change is ignored
            }
        }

        @Override
        public void setVisible(boolean show) {
            if (appearanceAnimationEnabled) {
                // A running animation in the opposite direction is cancelled before a new one
                // starts; one already running in the requested direction is left alone. Visibility
                // itself then changes only in FrameAnimation.begin and end.
                if (animator.isRunning() && frameAnimation.isAppearing() != show) {
                    animator.cancel();
                }
                if (!animator.isRunning()) {
                    animateIconState(show);
                }
            } else {
                super.setVisible(show);
            }
        }

        @Override
        public void doDefaultCloseAction() {
            // A visible animated frame first plays the hide animation and closes when it ends; a
            // running appear animation is cancelled first, and a running hide just gets the close
            // flag.
            if (appearanceAnimationEnabled && isVisible()) {
                if (animator.isRunning() && frameAnimation.isAppearing()) {
                    animator.cancel();
                }
                if (!animator.isRunning()) {
                    animateIconState(false);
                }
                // Because end hides the frame before calling doDefaultCloseAction again, that
                // second call sees isVisible() false and takes the plain Swing branch.
                frameAnimation.doCloseActionAfterwards();
            } else {
                super.doDefaultCloseAction();
            }
        }
    }

    public class BasicDesktopIcon extends JInternalFrame.JDesktopIcon {
        private boolean painting;

        private BasicDesktopIcon(JInternalFrame internalFrame) {
            super(internalFrame);
        }

        @Override
        public void paint(Graphics g) {
            // Same animated and layered painting as BasicInternalFrame.paint, applied while the
            // frame is iconified.
            if (appearanceAnimationEnabled) {
                if (animator.isRunning()) {
                    if (snapshot == null) {
                        return;
                    }

                    Graphics2D g2 = ((Graphics2D) g);
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeAlpha * getTranslucency()));
                    g2.translate(Math.round((snapshot.getWidth() - animationSize.width) * 0.5f), Math.round((snapshot.getHeight() - animationSize.height) * 0.5f));
                    g2.drawImage(snapshot, 0, 0, animationSize.width, animationSize.height, null);
                    return;
                }
            }

            if (getMultiLayerUI() != null) {
                if (!painting) {
                    painting = true;
                    getMultiLayerUI().paintView((Graphics2D) g, this);
                    painting = false;
                    return;
                }
            }
            super.paint(g);
        }
    }

    /**
     * Causes us to be animated.
     *
     * @param show <code>true</code> show us or <code>false</code> to hide us
     */
    void animateIconState(final boolean show) {
        // The previous FrameAnimation is detached so only one target drives animationSize.
        animator.removeTarget(frameAnimation);
        Component frame;
        // Animates the desktop icon when iconified, else the frame, starting from its current
        // size.
        if (getBasicInternalFrame().isIcon()) {
            frame = getBasicInternalFrame().getDesktopIcon();
        } else {
            frame = getBasicInternalFrame();
        }
        animationSize.setSize(frame.getSize());
        // Showing grows from 0x0 to the full size over 600 ms with linear timing; hiding shrinks
        // from the full size to 0x0 over 300 ms with a spline.
        if (show) {
            animator.setDuration(SHOW_DURATION);
            animator.setInterpolator(LinearInterpolator.getInstance());
            frameAnimation = new FrameAnimation(frame, new Dimension(0, 0), animationSize.getSize());
        } else {
            animator.setDuration(HIDE_DURATION);
            animator.setInterpolator(new SplineInterpolator(0.0f, 0.0f, 0.0f, 1.000f));
            frameAnimation = new FrameAnimation(frame, animationSize.getSize(), new Dimension(0, 0));
        }

        animator.addTarget(frameAnimation);
        animator.start();
    }

    /**
     * Animates the size and translucency of the frame or its desktop icon while it appears or disappears.
     */
    class FrameAnimation extends PropertySetter {
        /**
         * Name of the property that PropertySetter writes on animationSize.
         */
        private static final String sizeProperty = decode("", 83, 98, 122, 106, 33).intern();
        private boolean appearing;
        private boolean closeWhenDone;
        private BounceInterpolator bounce;
        private Component target;

        public FrameAnimation(Component target, Dimension... values) {
            super(animationSize, sizeProperty, values);
            this.target = target;
            // Only show animations start at width 0, so a zero start width marks this as
            // appearing.
            appearing = values[0].width == 0;
            this.closeWhenDone = false;
            this.bounce = new BounceInterpolator(BouncingType.BOUNCE_OUT);
        }

        @Override
        public void begin() {
            // The first begin captures the snapshot and skips super.begin; super.begin runs only
            // if a snapshot is still present from an earlier animation.
            if (snapshot == null) {
                snapshot = captureImage(target);
            } else {
                super.begin();
            }

            if (appearing) {
                // An appearing frame is made visible here, since the overridden setVisible only
                // starts the animation.
                getBasicInternalFrame().show();
            }
        }

        @Override
        public void timingEvent(float fraction) {
            super.timingEvent(fraction);

            // For appearing, the interpolated size is replaced by the target size scaled with a
            // bounce curve, and alpha eases in as f/2 + f²/2, e.g. 0.5 gives 0.375 and 1 gives 1.
            // Disappearing fades linearly.
            if (appearing) {
                animationSize.width = Math.round(bounce.interpolate(fraction) * target.getSize().width);
                animationSize.height = Math.round(bounce.interpolate(fraction) * target.getSize().height);
                fadeAlpha = fraction;
                fadeAlpha = (fadeAlpha * 0.5f) + (fadeAlpha * fadeAlpha * 0.5f);
            } else {
                fadeAlpha = 1.0f - fraction;
            }
            // Repaints so the override draws the new size and alpha.
            target.repaint();
        }

        @Override
        public void end() {
            super.end();
            if (!appearing) {
                // A disappearing animation hides the frame only after it has finished.
                getBasicInternalFrame().hide();
                if (closeWhenDone) {
                    getBasicInternalFrame().doDefaultCloseAction();
                }
            }
            // Cleared so the next animation captures a fresh image.
            snapshot = null;
        }

        private BufferedImage captureImage(Component target) {
            Dimension size = target.getSize();
            // A zero width or height yields no snapshot, so nothing is drawn for that animation.
            if (size.width != 0) {
                if (size.height != 0) {
                    // The animator is paused so no timing events arrive while the image is
                    // captured.
                    animator.pause();
                    BufferedImage image = target.getGraphicsConfiguration().createCompatibleImage(size.width, size.height, BufferedImage.TRANSLUCENT);
                    Graphics2D g2 = image.createGraphics();
                    g2.setClip(0, 0, size.width, size.height);

                    // The flag is briefly cleared so target.setVisible(true) takes the plain Swing
                    // path and does not start another animation.
                    appearanceAnimationEnabled = false;
                    target.setVisible(true);
                    appearanceAnimationEnabled = true;

                    target.print(g2);
                    g2.dispose();
                    animator.resume();
                    return image;
                }
            }
            return null;
        }

        public boolean isAppearing() {
            return appearing;
        }

        public void doCloseActionAfterwards() {
            this.closeWhenDone = true;
        }
    }

    private class ClosingListener extends InternalFrameAdapter {
        @Override
        public void internalFrameClosing(InternalFrameEvent e) {
            fireInternalFrameClosingULC();
        }
    }

    private class DirtyDataListener extends InternalFrameAdapter implements PropertyChangeListener {
        /**
         * Each activation, deactivation, iconify or deiconify, and change of the watched property,
         * registers the outer object as a dirty data owner with the session.
         */
        @Override
        public void internalFrameActivated(InternalFrameEvent e) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameDeactivated(InternalFrameEvent e) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameDeiconified(InternalFrameEvent ife) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameIconified(InternalFrameEvent e) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }
    }

    /**
     * Returns whether the appearance animation is enabled.
     *
     * @return whether the appearance animation is enabled
     */
    public boolean isAppearanceAnimationEnabled() {
        return appearanceAnimationEnabled;
    }

    /**
     * Enables/disables the appearance animation.<br>
     * <br>
     * Note that enabling the appearance animation enforces painting by the layer UI, which sets the translucency
     * to opaque if the frame is not yet painted by the layer UI.
     *
     * @param appearanceAnimationEnabled whether the appearance animation is enabled
     */
    public void setAppearanceAnimationEnabled(boolean appearanceAnimationEnabled) {
        if (appearanceAnimationEnabled) {
            // Each enable creates a new Animator and animationSize, replacing any earlier ones. It
            // also forces layer UI painting, which the animated paint path relies on.
            this.animator = new Animator(SHOW_DURATION);
            animationSize = new Dimension();
            if (!getBasicInternalFrame().isPaintedByLayerUI()) {
                getBasicInternalFrame().enforcePaintingByLayerUI();
            }
        } else {
            // appearance animation no longer required, so get rid of everything
            if (animator != null) {
                // Detaches the last animation before releasing the shared animation state.
                animator.removeTarget(frameAnimation);
                animator = null;
            }
            frameAnimation = null;
            animationSize = null;
            snapshot = null;
        }
        // The flag is set last, so paint and setVisible only see it true after the animator and
        // animationSize exist.
        this.appearanceAnimationEnabled = appearanceAnimationEnabled;
    }

}

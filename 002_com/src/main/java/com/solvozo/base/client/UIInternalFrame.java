/*
 * Wraps a Swing internal frame so that its selected, iconified and maximized flags reach a
 * session, and adds an optional grow-and-fade animation when it appears or disappears. Listeners
 * installed in postInitializeState register the wrapper as a dirty data owner, and flushDirtyData
 * later reads the three flags and sends them through updateStateULC. Icon and maximum requests
 * made before the frame has a parent are posted to the event queue. When the animation is on, the
 * inner frame's setVisible and close start an Animator whose IconAnimator target captures a
 * snapshot. Both paint methods then draw that snapshot scaled and faded, using the shared
 * animationSize, animationProgress and snapshot fields.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.solvozo.base.shared.IWindowConstants;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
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

public class UIInternalFrame extends UIRootPane implements IWindowConstants, IDirtyDataOwner
{
    /**
     * True until the frame is packed or given an explicit size. setVisible(true) packs only while
     * this is set, so a size set through setSize is not replaced by the preferred size.
     */
    private boolean packPending = true;

    public void setIcon(final boolean icon)
    {
        // A frame not yet added to a container is changed later on the event queue, which lets the
        // caller add it first; a frame already in place is changed at once.
        if (getBasicInternalFrame().getParent() == null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    applyIcon(icon);
                }
            });
        }
        else
        {
            applyIcon(icon);
        }
    }

    public void setMaximum(final boolean maximum)
    {
        // Same deferral rule as setIcon: no parent means the change runs later on the event queue.
        if (getBasicInternalFrame().getParent() == null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    applyMaximum(maximum);
                }
            });
        }
        else
        {
            applyMaximum(maximum);
        }
    }

    public void setSize(Dimension dimension)
    {
        // Clearing the flag makes setVisible skip its first-show pack, which would otherwise
        // resize the frame again.
        packPending  = false;
        getBasicInternalFrame().setSize(dimension);
    }

    public void disposeWindow()
    {
        getBasicInternalFrame().dispose();
    }

    public BasicInternalFrame getBasicInternalFrame()
    {
        return ((BasicInternalFrame)getBasicObject());
    }

    @Override
    public void flushDirtyData()
    {
        // Sends the current flags under entries 6, 7 and 3 of lookupStrings. Entry 3 is also the
        // property watched in postInitializeState, so a maximize change both marks the owner dirty
        // and is reported here.
        updateStateULC(lookupStrings[6], getBasicInternalFrame().isSelected());
        updateStateULC(lookupStrings[7], getBasicInternalFrame().isIcon());
        updateStateULC(lookupStrings[3], getBasicInternalFrame().isMaximum());
    }

    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
        // Forwards the frame's closing event to fireInternalFrameClosingULC.
        getBasicInternalFrame().addInternalFrameListener(new ClosingListener());

        // One instance serves as both internal frame listener and property listener; the property
        // listener only watches the name in entry 3 of lookupStrings.
        DirtyDataListener dirtyDataListener = new DirtyDataListener();
        getBasicInternalFrame().addInternalFrameListener(dirtyDataListener);
        getBasicInternalFrame().addPropertyChangeListener(lookupStrings[3], dirtyDataListener);
    }

    @Override
    protected Object createBasicObject(Object[] constructorArguments)
    {
        // Constructor arguments are ignored; the frame is an inner class instance, so it can reach
        // this wrapper's animation fields.
        return new BasicInternalFrame();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Packing happens once, on the first show, unless setSize ran before it.
            if (packPending)
            {
                getBasicInternalFrame().pack();
                packPending = false;
            }
            // With animation enabled, this call on the inner frame starts a transition instead of
            // showing the frame at once.
            getBasicInternalFrame().setVisible(visible);
        }
        else
        {
            getBasicInternalFrame().setVisible(visible);
        }
        super.setVisible(visible);
    }

    protected void fireInternalFrameClosingULC()
    {
        // Fires with an empty argument array; the first two arguments come from entries 1 and 2 of
        // lookupStrings.
        fireEventULC(lookupStrings[1], lookupStrings[2], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    private void applyIcon(boolean icon)
    {
        try
        {
            getBasicInternalFrame().setIcon(icon);
        }
        catch (PropertyVetoException propertyVeto)
        {
            // A vetoed change is rethrown unchecked. When the call was deferred, the exception is
            // thrown on the event dispatch thread, not in the caller of setIcon.
            throw new IllegalStateException(lookupStrings[5], propertyVeto);
        }
    }

    private void applyMaximum(boolean maximum)
    {
        try
        {
            getBasicInternalFrame().setMaximum(maximum);
        }
        catch (PropertyVetoException propertyVeto)
        {
            throw new IllegalStateException(lookupStrings[4], propertyVeto);
        }
    }

    public void setInitialSelected()
    {
        //delay setting selected to ensure it will effectively be executed (frame is in container hierarchy)
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Posting twice puts the selection behind every task that is queued by the time
                // the first runnable runs, not just the tasks queued now.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getBasicInternalFrame().setSelected(true);
                    }
                });
            }
        });
    }

    ///////////////////////////////////////
    // Additional Listeners
    // //////////////////////////////////
    private class ClosingListener extends InternalFrameAdapter
    {
        @Override
        public void internalFrameClosing(InternalFrameEvent f)
        {
            fireInternalFrameClosingULC();
        }
    }

    /**
     * Each callback does the same thing: it registers the outer wrapper with the session, and the
     * values are read later in flushDirtyData.
     */
    private class DirtyDataListener extends InternalFrameAdapter implements PropertyChangeListener
    {

        @Override
        public void internalFrameActivated(InternalFrameEvent e)
        {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameDeactivated(InternalFrameEvent e)
        {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameDeiconified(InternalFrameEvent e)
        {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void internalFrameIconified(InternalFrameEvent e)
        {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
        }

    }

    /**
     * Swing frame that paints through the multi layer UI or the animation snapshot, and that
     * intercepts visibility and close to run the animation.
     */
    public class BasicInternalFrame extends JInternalFrame
    {
        /**
         * To prevent recursive paintHook chaining when the {@link JInternalFrame} is also wrapped into a
         * {@link MultiLayerUI}.
         */
        private boolean painting;

        public BasicInternalFrame()
        {
            super();
            // Replaces the default desktop icon, so the iconified form follows the same snapshot
            // and layer paint rules as the frame.
            setDesktopIcon(new BasicDesktopIcon(this));
        }

        @Override
        public void paint(Graphics graphics)
        {
            // While an animation runs, the snapshot is drawn in place of the live component,
            // scaled to animationSize and centered. For example, a 400x300 snapshot at size
            // 200x150 is offset by (100, 75). Alpha is animationProgress times the translucency.
            if (appearanceAnimationEnabled && animator.isRunning())
            {
                // Until the first begin has captured a snapshot, the frame paints nothing at all.
                if (snapshot == null)
                {
                    return;
                }
                Graphics2D graphics2D = (Graphics2D)graphics;
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, animationProgress * getTranslucency()));
                graphics2D.translate(Math.round((snapshot.getWidth() - animationSize.width) * 0.5f), Math.round((snapshot.getHeight() - animationSize.height) * 0.5f));
                graphics2D.drawImage(snapshot, 0, 0, animationSize.width, animationSize.height, null);
            }
            else if (isPaintedByLayerUI())
            {
                // The flag detects re-entry: if paintView calls back into paint for this
                // component, the inner call paints normally instead of recursing.
                if (!painting)
                {
                    painting = true;
                    getMultiLayerUI().paintView((Graphics2D)graphics, this);
                    painting = false;
                }
                else
                {
                    super.paint(graphics);
                }
            }
            else
            {
                super.paint(graphics);
            }
        }

        /**
         * Returns whether this component is included in the simplified layer UI bridge mode.
         * 
         * @return {@code true} if {@code this} is included; {@code false} otherwise.
         */
        public boolean isPaintedByLayerUI()
        {
            return (getMultiLayerUI() != null);
        }

        public void enforcePaintingByLayerUI()
        {
            // Sets full opacity only when no multi layer UI is attached; an attached UI keeps its
            // current translucency.
            if (!isPaintedByLayerUI())
            {
                setTranslucency(1.0f);
            }
        }

        @Override
        public void setSelected(boolean newState)
        {
            // The super implementation runs only on a real change. A veto is swallowed, so the
            // frame keeps its old state without an exception, unlike the wrapper's setIcon and
            // setMaximum.
            boolean oldState = isSelected();
            if (newState != oldState)
            {
                try
                {
                    super.setSelected(newState);
                }
                catch (PropertyVetoException propertyVeto)
                {
                    // silently ignore
                }
            }
        }

        @Override
        public void setVisible(boolean visible)
        {
            if (appearanceAnimationEnabled)
            {
                // A running animation in the opposite direction is cancelled; one in the same
                // direction keeps running and this call adds nothing. For example, hiding during
                // an appearing run cancels it and starts a disappearing run.
                if (animator.isRunning())
                {
                    boolean animatorAppearing = iconAnimation.isAppearing();
                    if (animatorAppearing != visible)
                    {
                        animator.cancel();
                    }
                }
                if (!animator.isRunning())
                {
                    // The animator changes visibility itself: begin shows the frame for an
                    // appearing run, and end hides it after a disappearing run.
                    animateIconTransition(visible);
                }
            }
            else
            {
                super.setVisible(visible);
            }
        }

        @Override
        public void doDefaultCloseAction()
        {
            if (appearanceAnimationEnabled)
            {
                // A visible frame is not closed here. A disappearing run is started or reused, and
                // its end calls this method again after hiding; the frame is then invisible and
                // takes the plain close path.
                if (isVisible())
                {
                    if (animator.isRunning())
                    {
                        boolean animatorAppearing = iconAnimation.isAppearing();
                        if (animatorAppearing)
                        {
                            // Only an appearing run is cancelled; a disappearing run already in
                            // progress is kept.
                            animator.cancel();
                        }
                    }
                    if (!animator.isRunning())
                    {
                        animateIconTransition(false);
                    }
                    // The flag is set on the current target, whichever run it belongs to.
                    iconAnimation.doCloseActionAfterwards();
                }
                else
                {
                    super.doDefaultCloseAction();
                }
            }
            else
            {
                super.doDefaultCloseAction();
            }

        }
    }

    // Animation

    private static final int APPEARING_DURATION = 600;

    /**
     * Animator durations are in milliseconds, so appearing takes 600 ms, twice the 300 ms
     * disappearance.
     */
    private static final int DISAPPEARING_DURATION = 300;

    /**
     * Read by both paint methods and by the inner frame's setVisible and close; createSnapshot
     * clears it briefly.
     */
    private boolean appearanceAnimationEnabled = false;

    /**
     * Returns whether the appearance animation is enabled.
     * 
     * @return The appearance animation settings state.
     */
    public boolean isAppearanceAnimationEnabled()
    {
        return appearanceAnimationEnabled;
    }

    public void setAppearanceAnimationEnabled(boolean enabled)
    {
        if (!enabled)
        {
            // Disabling detaches the current target and drops every animation object, so a later
            // enable starts from fresh state.
            if (animator != null)
            {
                animator.removeTarget(iconAnimation);
                animator = null;
            }
            iconAnimation = null;
            animationSize = null;
            snapshot = null;
        }
        else
        {
            // Each enable creates a new animator and size; iconAnimation stays null until the
            // first transition builds it.
            animator = new Animator(APPEARING_DURATION);
            animationSize = new Dimension();

            /* Ensure the component paints (parts) via its {@link MultiLayerUI}. */
            if (!getBasicInternalFrame().isPaintedByLayerUI())
            {
                getBasicInternalFrame().enforcePaintingByLayerUI();
            }
        }
        // On enable, the flag is set last, after the animator and animationSize exist.
        this.appearanceAnimationEnabled = enabled;
    }

    /** Name of the animated property of {@link #animationSize}. */
    private static final String ANIMATED_PROPERTY = decode("", 120, 50, 119, 33, 25);

    /**
     * Timing target for one transition. The inherited PropertySetter moves animationSize between
     * the given sizes through the property named by ANIMATED_PROPERTY. The overrides capture the
     * snapshot, update progress, repaint, and show or hide the frame.
     */
    class IconAnimator extends PropertySetter
    {
        private boolean appearing;

        private boolean closeAfterwards;

        private Component component;

        private BounceInterpolator bounceInterpolator;

        public IconAnimator(Component component, Dimension... values)
        {
            super(animationSize, ANIMATED_PROPERTY, values);
            this.component = component;
            // The direction comes from the start value: a zero start width means appearing. For
            // that direction, animateIconTransition passes (0, 0) first.
            appearing = (values[0].width == 0);
            closeAfterwards = false;
            bounceInterpolator = new BounceInterpolator(BouncingType.BOUNCE_OUT);
        }

        @Override
        public void begin()
        {
            // When no snapshot exists yet, begin captures one and skips the inherited begin; when
            // one is left over, the inherited begin runs instead.
            if (snapshot == null)
            {
                snapshot = createSnapshot(component);
            }
            else
            {
                super.begin();
            }

            if (appearing)
            {
                // show() does not go through the overridden setVisible, so it makes the frame
                // visible without starting another transition.
                getBasicInternalFrame().show();
            }
        }

        @Override
        public void timingEvent(float fraction)
        {
            super.timingEvent(fraction);
            if (appearing)
            {
                // These lines overwrite the size that the inherited timingEvent just set, using a
                // bounce-out curve over the component size. The fade follows 0.5f + 0.5f²: at
                // fraction 0.5 this gives 0.25 + 0.125 = 0.375, reaching 1 at fraction 1.
                animationSize.width = Math.round(component.getSize().width * bounceInterpolator.interpolate(fraction));
                animationSize.height = Math.round(component.getSize().height * bounceInterpolator.interpolate(fraction));
                animationProgress = (0.5f * fraction + 0.5f * fraction * fraction);
            }
            else
            {
                // Disappearing fades linearly, for example to 0.75 at fraction 0.25, while the
                // inherited setter shrinks the size.
                animationProgress = (1.0f - fraction);
            }
            // Repaints so that paint picks up the new size and progress.
            component.repaint();
        }

        @Override
        public void end()
        {
            super.end();
            if (!appearing)
            {
                // hide() bypasses the setVisible override. A pending close then re-enters
                // doDefaultCloseAction, which now sees an invisible frame and closes directly.
                getBasicInternalFrame().hide();
                if (closeAfterwards)
                {
                    getBasicInternalFrame().doDefaultCloseAction();
                }
            }
            // Cleared so that the next transition captures a fresh image.
            snapshot = null;
        }

        private BufferedImage createSnapshot(Component component)
        {
            Dimension size = component.getSize();
            // A zero-sized component yields no snapshot, and paint then draws nothing while the
            // animator runs.
            if (size.width != 0 && size.height != 0)
            {
                // Pausing keeps the animation from advancing while the image is rendered.
                animator.pause();
                BufferedImage image = component.getGraphicsConfiguration().createCompatibleImage(size.width,
                        size.height, Transparency.TRANSLUCENT);

                Graphics2D graphics = image.createGraphics();
                graphics.setClip(0, 0, size.width, size.height);

                // The flag is dropped so that setVisible(true) takes the plain Swing path instead
                // of starting a nested transition.
                appearanceAnimationEnabled = false;
                component.setVisible(true);
                appearanceAnimationEnabled = true;
                component.print(graphics);
                graphics.dispose();

                animator.resume();

                return image;
            }
            else
            {
                return null;
            }
        }

        public boolean isAppearing()
        {
            return appearing;
        }

        public void doCloseActionAfterwards()
        {
            closeAfterwards = true;
        }
    }

    /**
     * Drives every transition; it is null while the animation is disabled.
     */
    private Animator animator;

    private IconAnimator iconAnimation;

    /**
     * Opacity factor from 0 to 1 that both paint methods multiply with the translucency.
     */
    private float animationProgress;

    /**
     * Mutable size shared by the PropertySetter, timingEvent and both paint methods; a new
     * instance is created on each enable.
     */
    private Dimension animationSize;

    /**
     * While this is null, both paint methods draw nothing during an animation.
     */
    private BufferedImage snapshot;

    /**
     * Builds a new target for the requested direction and starts the animator. The animated
     * component is the desktop icon when iconified, otherwise the frame.
     */
    void animateIconTransition(boolean appearing)
    {
        // Detaches the previous target so that only one transition writes to animationSize.
        animator.removeTarget(iconAnimation);

        Component component;
        if (getBasicInternalFrame().isIcon())
        {
            component = getBasicInternalFrame().getDesktopIcon();
        }
        else
        {
            component = getBasicInternalFrame();
        }
        // getSize returns a copy, so the full-size end point stays fixed while animationSize
        // changes.
        animationSize.setSize(component.getSize());
        if (appearing)
        {
            animator.setDuration(APPEARING_DURATION);
            animator.setInterpolator(LinearInterpolator.getInstance());
            iconAnimation = new IconAnimator(component, new Dimension(0, 0), animationSize.getSize());
        }
        else
        {
            animator.setDuration(DISAPPEARING_DURATION);
            animator.setInterpolator(new SplineInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
            iconAnimation = new IconAnimator(component, animationSize.getSize(), new Dimension(0, 0));
        }
        animator.addTarget(iconAnimation);

        animator.start();
    }

    @Override
    protected boolean isJXLayerWrappingAllowed()
    {
        return false;
    }

    @Override
    protected void notifyMultiLayerUIAvailable()
    {
        /*
         * Invoke repaint of this component in this JComponents parent, if multi layer mode is enabled by the associated
         * MultiLayerUI.
         */
        getMultiLayerUI().addPropertyChangeListener(lookupStrings[0], new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Repaints only when the new value is the Boolean.TRUE instance and the frame sits
                // in a desktop pane. The repaint covers the icon bounds when iconified, otherwise
                // the frame bounds.
                if (evt.getNewValue() == Boolean.TRUE && getBasicInternalFrame().getDesktopPane() != null)
                {
                    if (getBasicInternalFrame().isIcon())
                    {
                        getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getDesktopIcon().getBounds());
                    }
                    else
                    {
                        getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getBounds());
                    }
                }
            }
        });
    }

    /**
     * Desktop icon that follows the same paint rules as BasicInternalFrame and shares the
     * wrapper's single snapshot and progress.
     */
    public class BasicDesktopIcon extends JInternalFrame.JDesktopIcon
    {
        /**
         * To prevent recursive paint hook chaining when the {@link BasicDesktopIcon} is also wrapped into a {@link MultiLayerUI}.
         */
        private boolean painting;

        private BasicDesktopIcon(JInternalFrame frame)
        {
            super(frame);
        }

        @Override
        public void paint(Graphics graphics)
        {
            if (appearanceAnimationEnabled && animator.isRunning())
            {
                if (snapshot == null)
                {
                    return;
                }
                Graphics2D graphics2D = (Graphics2D)graphics;
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, animationProgress * getTranslucency()));
                graphics2D.translate(Math.round((snapshot.getWidth() - animationSize.width) * 0.5f), Math.round((snapshot.getHeight() - animationSize.height) * 0.5f));
                graphics2D.drawImage(snapshot, 0, 0, animationSize.width, animationSize.height, null);
            }
            else
            {
                // Checks the multi layer UI directly instead of going through isPaintedByLayerUI,
                // which only the frame has.
                if (getMultiLayerUI() != null)
                {
                    if (!painting)
                    {
                        painting = true;
                        getMultiLayerUI().paintView((Graphics2D)graphics, this);
                        painting = false;
                    }
                    else
                    {
                        super.paint(graphics);
                    }
                }
                else
                {
                    super.paint(graphics);
                }
            }
        }
    }

    /** Restores a string that is stored XOR-scrambled with a repeating five value key. */
    private static String decode(String scrambled, int key0, int key1, int key2, int key3, int key4)
    {
        // Each char is XORed with the key chosen by its position modulo 5, so position 7 uses
        // key2. Applying the same keys again gives back the input.
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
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
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }

    /**
     * Entries are read by fixed index throughout the class, so their order must not change.
     */
    private static final String[] lookupStrings = new String[] {
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26),
            decode("", 71, 96, 106, 57, 26)
    };


}

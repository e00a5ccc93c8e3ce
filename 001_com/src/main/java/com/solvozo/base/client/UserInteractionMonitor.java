/*
 * Tracks whether the user is holding a mouse button or a non-modifier key on any monitored
 * component, and tells registered listeners once when such an interaction starts and once when
 * every button and key is released. The mouseDown and keyDown flags are shared by all monitored
 * components, and interactionActive makes repeated presses or drags send a single start. An end is
 * sent only after a start and only when both flags are false. Losing focus while a key is down
 * counts as a key release.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

public class UserInteractionMonitor extends MouseInputAdapter implements FocusListener, KeyListener
{
    private final List<IUserInteractionListener> listeners;
    private boolean mouseDown;
    private boolean keyDown;
    private boolean interactionActive;

    public UserInteractionMonitor()
    {
        listeners = new ArrayList<IUserInteractionListener>();
        mouseDown = false;
        keyDown = false;
        interactionActive = false;
    }

    /**
     * The same monitor instance is attached as key, mouse, motion and focus listener, so one
     * shared state covers every monitored component.
     */
    public void addMonitoredComponent(Component component)
    {
        if (component == null)
            return;

        component.addKeyListener(this);
        component.addMouseListener(this);
        component.addMouseMotionListener(this);

        component.addFocusListener(this);
    }

    public void removeMonitoredComponent(Component component)
    {
        if (component == null)
            return;

        component.removeKeyListener(this);
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);

        component.removeFocusListener(this);
    }


    public void addUserInteractionListener(IUserInteractionListener listener)
    {
        AssertUtilities.assertNotNull(listener, "");

        // The list allows duplicates: a listener added twice is notified twice, and each remove
        // call takes out only its first occurrence.
        listeners.add(listener);
    }

    public void removeUserInteractionListener(IUserInteractionListener listener)
    {
        AssertUtilities.assertNotNull(listener, "");

        listeners.remove(listener);
    }


    @Override
    public void mousePressed(MouseEvent e)
    {
        // One flag covers all buttons, so releasing either of two held buttons clears it and can
        // end the interaction.
        mouseDown = true;
        notifyStarted();
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        mouseDown = false;
        notifyEnded();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        // Each drag sets the pressed state again; notifyStarted ignores it while an interaction is
        // already active.
        mouseDown = true;
        notifyStarted();
    }


    @Override
    public void keyPressed(KeyEvent e)
    {
        //don't consider modifiers
        int keyCode = e.getKeyCode();
        // Pressing a modifier alone starts nothing, but releasing any key, modifiers included,
        // clears keyDown in keyReleased.
        if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_ALT
                || keyCode == KeyEvent.VK_ALT_GRAPH || keyCode == KeyEvent.VK_META)
        {
            return;
        }

        keyDown = true;
        notifyStarted();
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        keyDown = false;
        notifyEnded();
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        //not needed
    }


    @Override
    public void focusGained(FocusEvent e)
    {
        //not needed
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        // Only the key state is reset here; mouseDown is left as it is.
        if (!keyDown)
        {
            return;
        }
        this.keyDown = false;
        notifyEnded();
    }


    private void notifyStarted()
    {
        if (interactionActive)
        {
            return;
        }
        // The flag is set before listeners run, so a start triggered again from inside a listener
        // returns at once.
        interactionActive = true;

        // Listeners are called over a copy, so one that adds or removes listeners during the
        // callback does not disturb the loop.
        IUserInteractionListener[] listenerArray = listeners.toArray(new IUserInteractionListener[listeners.size()]);
        for (IUserInteractionListener listener : listenerArray)
        {
            listener.userInteractionStarted();
        }
    }


    private void notifyEnded()
    {
        // Both inputs must be released: mouse pressed, key pressed, then mouse released leaves
        // keyDown true, so the end waits for the key release.
        if (mouseDown || keyDown)
        {
            return;
        }
        if (!interactionActive)
        {
            return;
        }

        interactionActive = false;
        IUserInteractionListener[] listenerArray = listeners.toArray(new IUserInteractionListener[listeners.size()]);
        for (IUserInteractionListener listener : listenerArray)
        {
            listener.userInteractionEnded();
        }
    }

}

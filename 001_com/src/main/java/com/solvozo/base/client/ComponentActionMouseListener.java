/*
 * Turns a left double click or an action event on the wrapped component into a ULC action event
 * fired by that component, and falls back to the component's own Enter key action when its
 * optional action event is not enabled. Subclasses decide through shouldFire whether an action
 * event is forwarded, and can refuse mouse firing through shouldFireOnMouse; afterAction runs
 * whenever an action event is not forwarded. The Enter action is looked up once, when the listener
 * is built.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * An {@link IActionMouseListener IActionMouseListener} which fires action events on a double click with the left mouse
 * button and on an action event of the component; otherwise the component's enter key action is used.
 */
abstract class ComponentActionMouseListener<C extends UIComponent> extends MouseAdapter implements IActionMouseListener
{
    private static final String actionCommand = "";

    private C component;
    private ActionListener enterAction;
    static final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    ComponentActionMouseListener(C component)
    {
        assert component != null : "";
        this.component = component;
        // The basic component must be a JComponent or the cast fails; an Enter binding changed
        // after construction is not picked up.
        enterAction = ((JComponent)component.getBasicComponent()).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (!component.isEnabled())
        {
            return;
        }
        // Only the press that completes a double click fires: a click count of 1 or 3, or a right
        // double click, does nothing.
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
        {
            return;
        }
        if (shouldFireOnMouse(e))
        {
            fireMouseAction(component, e);
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // When the optional event is disabled, the event goes to the captured Enter action
        // instead, or is dropped if the component had no Enter binding.
        if (component.isOptionalEventEnabled(""))
        {
            if (shouldFire(e))
            {
                fireAction(component, e);
            }
            else
            {
                afterAction();
            }
        }
        else if (enterAction != null)
        {
            enterAction.actionPerformed(e);
        }
    }

    abstract boolean shouldFire(ActionEvent e);

    boolean shouldFireOnMouse(MouseEvent e)
    {
        return true;
    }

    /**
     * Called when an action event was not fired.
     */
    void afterAction()
    {
    }

    private final void fireMouseAction(C deliverer, MouseEvent e)
    {
        // Mouse-triggered actions always carry the class's constant command, not one taken from an
        // event.
        component.fireActionPerformedULC(actionCommand, component.getCurrentModifiers());
    }

    private final void fireAction(C deliverer, ActionEvent e)
    {
        component.fireActionPerformedULC(e.getActionCommand(), component.getCurrentModifiers());
    }
}

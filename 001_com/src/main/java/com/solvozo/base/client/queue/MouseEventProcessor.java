/*
 * Decides whether mouse events that arrive while a session is blocked are queued on that session
 * or passed on. The mousePressed flag is shared across calls. A MOUSE_PRESSED seen on the
 * non-blocked path sets it, and while it is set the blocked path queues every click or release
 * until a press arrives there and clears it. Otherwise an event is queued only if the component
 * under its point maps, through the session's registry, to a UIComponent that accepts mouse event
 * queuing. findTargetComponent finds that component by hit-testing the event's coordinates.
 */
package com.solvozo.base.client.queue;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.BlockedSession;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class MouseEventProcessor implements IAWTEventProcessor<MouseEvent>
{
    private static final Logger logger = Logger.getLogger(KeyEventProcessor.class);
    /**
     * Positional table shared by the assertion messages (indexes 1, 2, 4, 5, 6) and the
     * finest-level log formats (indexes 0, 3, 7, 8); decoded once when the class loads.
     */
    private static final String[] MESSAGES = decode(new String[] {"", "", "", "", "", "", "", "", ""});
    /**
     * Set only by processAWTEventOnNonBlockedSession and cleared only when a press reaches
     * mouseEventHasBeenQueued, so a press followed by a blocked session keeps it set across later
     * calls.
     */
    private boolean mousePressed;

    public MouseEventProcessor()
    {
    }

    // Messages are stored XOR-encoded.
    private static String[] decode(String[] encoded)
    {
        // The output array has one entry per input string. Each character is XORed with a key
        // picked by its position modulo 5, so the five keys repeat every five characters, and each
        // result is interned.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[pos] ^= key;
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    public boolean processAWTEventOnNonBlockedSession(MouseEvent mouseEvent)
    {
        AssertUtilities.assertNotNull(mouseEvent, MESSAGES[1]);
        int eventId = mouseEvent.getID();
        // Only presses change the flag here; releases and clicks on this path leave it set.
        if (eventId == MouseEvent.MOUSE_PRESSED)
        {
            mousePressed = true;
        }

        boolean forward = true;
        // Logs only the release or click that follows a recorded press, and only when finest
        // logging is on.
        if (logger.isFinestEnabled() && mousePressed)
        {
            if (eventId == MouseEvent.MOUSE_RELEASED || eventId == MouseEvent.MOUSE_CLICKED)
            {
                logger.finest(String.format(MESSAGES[0], mouseEvent));
            }
        }
        // Increments the static UIProxy.alternateFlowCount, which ClientInfoCoder.writeObject
        // reads.
        if (KeyEventProcessor.alternateFlow)
        {
            UIProxy.alternateFlowCount++;
        }
        // Returns true for every event, the same result the blocked path gives for an event it did
        // not queue.
        return forward;
    }

    @Override
    public boolean processAWTEventOnBlockedSession(MouseEvent mouseEvent, BlockedSession currentSession)
    {
        AssertUtilities.assertNotNull(mouseEvent, MESSAGES[1]);
        // The return value is inverted, so true means the event was not taken into the session's
        // queue.
        AssertUtilities.assertNotNull(currentSession, MESSAGES[2]);

        // Events that have been queued for the blocked session are not processed further here.
        return !mouseEventHasBeenQueued(mouseEvent, currentSession);
    }

    /**
     * Returns true only after handing the event to currentSession.queueEvent. The non-null
     * arguments are checked only by assert, so they are unchecked when assertions are off.
     */
    protected boolean mouseEventHasBeenQueued(MouseEvent mouseEvent, BlockedSession currentSession)
    {
        assert mouseEvent != null : MESSAGES[6];
        assert currentSession != null : MESSAGES[5];

        int eventId = mouseEvent.getID();
        // Mouse ids run MOUSE_CLICKED 500, MOUSE_PRESSED 501, MOUSE_RELEASED 502, then 503 and up
        // for the rest, so only clicks, presses and releases go on.
        if (eventId > MouseEvent.MOUSE_RELEASED)
        {
            // ignore all other mouse events (i.e. MOUSE_ENTERED, MOUSE_EXITED, MOUSE_DRAGGED, MOUSE_MOVED ,MOUSE_WHEEL)
            return false;
        }

        if (mousePressed)
        {
            if (eventId == MouseEvent.MOUSE_PRESSED)
            {
                if (logger.isFinestEnabled())
                {
                    logger.finest(String.format(MESSAGES[7], mouseEvent));
                }
                // A press arriving with the flag set clears it and falls through to the target
                // test below instead of being queued outright.
                mousePressed = false;
            }
            else
            {
                // while the mouse is pressed, all mouse events are queued for the current session
                if (logger.isFinestEnabled())
                {
                    logger.finest(String.format(MESSAGES[3], mouseEvent));
                }
                currentSession.queueEvent(mouseEvent);
                return true;
            }
        }

        // queue the mouse event only if its target component supports mouse event queuing
        Component component = mouseEvent.getComponent();

        // A null source component leaves target null, and the method returns false.
        Component target = component == null ? null : findTargetComponent(component, mouseEvent.getX(), mouseEvent.getY());
        if (target != null)
        {
            // Maps the AWT component back to its proxy in the blocked session's registry.
            // Components with no registered proxy are never queued.
            UIProxy paintedClient = currentSession.getSession().getRegistry().findByBasicObject(target);
            if (paintedClient != null)
            {
                assert paintedClient instanceof UIComponent : MESSAGES[4];
                UIComponent ulcComponent = (UIComponent)paintedClient;
                if (ulcComponent.supportsMouseEventQueuing(mouseEvent))
                {
                    if (logger.isFinestEnabled())
                    {
                        logger.finest(String.format(MESSAGES[8], mouseEvent, ulcComponent.getClass().getName()));
                    }
                    currentSession.queueEvent(mouseEvent);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns null for a component that is not showing. Any component that is not a
     * RootPaneContainer must be a Container for the cast below to succeed. findComponentAt returns
     * the deepest visible child at the point.
     */
    private static Component findTargetComponent(Component component, int x, int y)
    {
        if (!component.isShowing())
        {
            return null;
        }
        else if (component instanceof RootPaneContainer)
        {
            // For top-level windows the point is converted from window coordinates, which include
            // the frame insets, into the layered pane's own coordinates before the search.
            RootPaneContainer rootPaneContainer = (RootPaneContainer)component;
            // search the layered pane using coordinates converted to its own coordinate system
            return rootPaneContainer.getLayeredPane().findComponentAt(
                SwingUtilities.convertPoint(component, x, y, rootPaneContainer.getLayeredPane()));
        }
        else
        {
            Container container = (Container)component;
            return container.findComponentAt(x, y);
        }
    }
}

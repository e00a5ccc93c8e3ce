/*
 * Checks the rule InputBlocker applies to each event. A key event to a root pane registered for a
 * session is held back only while that session is blocked. A component event to the same frame,
 * and a key event to an unregistered frame, still pass. The checks run on the event thread through
 * invokeAndWait, and each result is saved in an array and asserted afterward.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The rule the event queue of the client applies: while a session waits for the server, user input to its
 * windows is held back; other events and other windows go on.
 */
public class InputBlockerTest {

    @Test(timeout = 30000)
    public void inputOfABlockedSessionIsHeldBack() throws Exception {
        final UISession session = new UISession(new UISessionTest.ServerStandIn(), new Properties());
        final boolean[] dispatched = new boolean[4];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame blocked = new JFrame();
                JFrame other = new JFrame();
                // Registering the root pane alone doesn't block, as dispatched[0] shows; the
                // session must also be added as blocked.
                InputBlocker.addRootPaneToBlock(session, blocked.getRootPane());
                dispatched[0] = InputBlocker.shouldDispatchEvent(key(blocked));

                InputBlocker.addBlockedSession(session);
                dispatched[1] = InputBlocker.shouldDispatchEvent(key(blocked));
                // A moved event is not user input, so it passes even from the blocked frame.
                dispatched[2] = InputBlocker.shouldDispatchEvent(new ComponentEvent(blocked, ComponentEvent.COMPONENT_MOVED));
                // other was never registered, so its input passes.
                dispatched[3] = InputBlocker.shouldDispatchEvent(key(other));
                // InputBlocker is used only through static calls, so the session is unblocked and
                // the frames disposed before leaving.
                InputBlocker.removeBlockedSession(session);
                blocked.dispose();
                other.dispose();
            }
        });
        assertTrue(dispatched[0]);
        assertFalse(dispatched[1]);
        assertTrue(dispatched[2]);
        assertTrue(dispatched[3]);
    }

    private static KeyEvent key(JFrame frame) {
        // A press of 'a' with no modifiers, whose source is the given frame.
        return new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
    }
}

/*
 * Tracks a key stroke from press to release and, while a session is blocked, decides which key
 * events are queued on the BlockedSession instead of handled at once. The keyPressedPending flag
 * is shared by both paths: the non-blocked path sets it on KEY_PRESSED and clears it on
 * KEY_RELEASED, and the blocked path consults it to queue the rest of a stroke. Outside a pending
 * stroke, the focused component's proxy decides whether an event is queued. A true result lets the
 * event continue, and false means it was queued.
 */
package com.solvozo.base.client.queue;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.BlockedSession;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

public class KeyEventProcessor implements IAWTEventProcessor<KeyEvent> {

    private static final Logger logger = Logger.getLogger(KeyEventProcessor.class);
    /**
     * Instance state that lasts across calls, so the same processor must see the whole event
     * sequence for the flag to reflect the current stroke.
     */
    private boolean keyPressedPending;

    @Override
    public boolean processAWTEventOnNonBlockedSession(final KeyEvent event) {
        AssertUtilities.assertNotNull(event, strings[0]);
        int id = event.getID();
        if (id == KeyEvent.KEY_PRESSED) {
            keyPressedPending = true;
        }

        // accept is never set to false, so this method returns true whenever it returns; the
        // branches below only log typed and released events of a pending stroke.
        boolean accept = true;
        if (logger.isFinestEnabled() && keyPressedPending) {
            if (id == KeyEvent.KEY_TYPED) {
                logger.finest(String.format(strings[2], event));
                accept = true;
            } else if (id == KeyEvent.KEY_RELEASED) {
                logger.finest(String.format(strings[2], event));
                accept = true;
            }
        }
        // Cleared only after the logging above, so the release itself is still logged as part of
        // the stroke.
        if (id == KeyEvent.KEY_RELEASED) {
            // the release ends the pending key stroke
            keyPressedPending = false;
        }
        return accept;
    }

    @Override
    public boolean processAWTEventOnBlockedSession(final KeyEvent eventAWT, final BlockedSession session) {
        AssertUtilities.assertNotNull(eventAWT, strings[0]);
        AssertUtilities.assertNotNull(session, strings[1]);

        // a queued event is not processed any further
        return !keyEventHasBeenQueued(eventAWT, session);
    }

    /**
     * Returns true only after calling session.queueEvent. Ids above KEY_RELEASED (402) return
     * false at once, leaving only KEY_TYPED (400), KEY_PRESSED (401) and KEY_RELEASED to be
     * judged.
     */
    protected boolean keyEventHasBeenQueued(KeyEvent eventAWT, BlockedSession session) {
        // These asserts run only with assertions enabled; the public caller already checks both
        // arguments with AssertUtilities.
        assert eventAWT != null : strings[5];
        assert session != null : strings[7];

        int id = eventAWT.getID();

        if (id > KeyEvent.KEY_RELEASED) {
            return false;
        }

        boolean queuedKeyEvent = false;

        // Example: with a stroke pending, a KEY_TYPED or KEY_RELEASED is queued and true is
        // returned, so the caller returns false. A second KEY_PRESSED clears the flag and is
        // judged by the focus owner below. A queued release leaves the flag set on this path.
        if (keyPressedPending) {
            if (KeyEvent.KEY_PRESSED == id) {
                if (logger.isFinestEnabled())
                    logger.finest(String.format(strings[4], eventAWT));
                // a further press ends the pending state; the event is then handled as below
                keyPressedPending = false;
            } else {
                if (logger.isFinestEnabled())
                    logger.finest(String.format(strings[8], eventAWT));
                // A press event was seen before, so every other key event gets queued.
                session.queueEvent(eventAWT);
                return true;
            }
        }

        // A null focus owner, or one with no proxy in the session registry, leaves the event
        // unqueued and false is returned.
        Component source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (source != null) {
            UIProxy proxySourceObject = session.getSession().getRegistry().findByBasicObject(source);
            if (proxySourceObject != null) {
                // With assertions disabled, a proxy that is not a UIComponent fails the cast below
                // with ClassCastException.
                assert proxySourceObject instanceof UIComponent : strings[6];
                UIComponent proxySource = (UIComponent) proxySourceObject;
                // The focused component decides per event; when it accepts, the event is queued
                // and the method reports true.
                if (proxySource.supportsKeyEventQueuing(eventAWT)) {
                    if (logger.isFinestEnabled())
                        logger.finest(String.format(strings[3], eventAWT, proxySource.getClass().getName()));
                    session.queueEvent(eventAWT);
                    queuedKeyEvent = true;
                }
            }
        }

        return queuedKeyEvent;
    }
    public static boolean reversed;
    public static boolean alternateFlow;
    /**
     * Log formats and assertion messages, built once at class load and indexed throughout this
     * class.
     */
    private static final String[] strings;
    static {
        // Fills nine slots: the default branch stores slot 0, cases 0 to 6 store slots 1 to 7 and
        // advance, and case 7 stores slot 8 and leaves the loop.
        String[] result = new String[9];
        String[] target = result;
        int index = 0;
        String chunk = "";
        int state = -1;
        while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            char[] chars1 = chars;
            for (int k = 0; length>k; k++) {
                char[] chars2 = chars1;
                int k1 = k;
                char ch = chars2[k1];
                int key;
                switch (k%5) {
                    case 0:
                    key = 91;
                    break;
                    case 1:
                    key = 17;
                    break;
                    case 2:
                    key = 12;
                    break;
                    case 3:
                    key = 52;
                    break;
                    default:
                    key = 37;
                }
                chars2[k1] = (char) (ch^key);
            }
            String value = new String(chars1).intern();
            int tail = length;
            switch (prevState) {
                case 0:
                target[index] = value;
                state = 1;
                target = result;
                index = 2;
                chunk = "";
                continue;
                case 1:
                target[index] = value;
                state = 2;
                target = result;
                index = 3;
                chunk = "";
                continue;
                case 2:
                target[index] = value;
                state = 3;
                target = result;
                index = 4;
                chunk = "";
                continue;
                case 3:
                target[index] = value;
                state = 4;
                target = result;
                index = 5;
                chunk = "";
                continue;
                case 4:
                target[index] = value;
                state = 5;
                target = result;
                index = 6;
                chunk = "";
                continue;
                case 5:
                target[index] = value;
                state = 6;
                target = result;
                index = 7;
                chunk = "";
                continue;
                case 6:
                target[index] = value;
                state = 7;
                target = result;
                index = 8;
                chunk = "";
                continue;
                case 7:
                target[index] = value;
                break;
                default:
                state = 0;
                target[index] = value;
                target = result;
                index = 1;
                chunk = "";
                continue;
            }
            break;
        }
        strings = result;
    }

}

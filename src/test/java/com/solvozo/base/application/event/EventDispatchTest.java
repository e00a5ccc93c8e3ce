/*
 * Checks that events reach only listeners of their own kind: a focus event picks gained or lost by
 * its id, a listener of another kind is ignored, and key and action events call their single
 * method. Each test appends to the shared list seen, whose string form is compared at the end.
 */
package com.solvozo.base.application.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Events the client reports reach the listeners of their kind, including the serializable
 * listener interfaces beside the plain ones.
 */
public class EventDispatchTest {
    private final List<String> seen = new ArrayList<String>();

    @Test
    public void focusEventsCallGainedOrLostByTheirId() {
        com.solvozo.base.application.event.serializable.IFocusListener listener =
            new com.solvozo.base.application.event.serializable.IFocusListener() {
                public void focusGained(FocusEvent e) {
                    seen.add("gained");
                }

                public void focusLost(FocusEvent e) {
                    seen.add("lost");
                }
            };
        // Id 1 calls focusGained and id 2 calls focusLost, as the expected order [gained, lost]
        // shows.
        new FocusEvent(this, 1).dispatch(listener);
        new FocusEvent(this, 2).dispatch(listener);
        // Given a key listener, a focus event calls nothing; if it did, "wrong listener" would
        // appear in the list.
        new FocusEvent(this, 2).dispatch(new IKeyListener() {
            public void keyTyped(KeyEvent e) {
                seen.add("wrong listener");
            }
        });
        assertEquals("[gained, lost]", seen.toString());
    }

    @Test(expected = RuntimeException.class)
    public void focusEventWithAnUnknownIdIsRefused() {
        // An id other than 1 or 2, here 3, is refused when the event is built, before any
        // dispatch.
        new FocusEvent(this, 3);
    }

    @Test
    public void keyAndActionEventsReachTheirListeners() {
        // A key listener from the serializable package is accepted as well.
        new KeyEvent(this, 'x', 88).dispatch(new com.solvozo.base.application.event.serializable.IKeyListener() {
            public void keyTyped(KeyEvent e) {
                seen.add("typed");
            }
        });
        // CTRL_MASK is passed as the modifier, but only the dispatch is checked here.
        ActionEvent action = new ActionEvent(this, "save", ActionEvent.CTRL_MASK);
        action.dispatch(new IActionListener() {
            public void actionPerformed(ActionEvent e) {
                seen.add("action");
            }
        });
        assertEquals("[typed, action]", seen.toString());
    }
}

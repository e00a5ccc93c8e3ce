/*
 * Drives a DefaultDragGestureRecognizer on a plain JLabel by dispatching synthetic left-button
 * mouse events, and records each gesture its listener reports in a shared list. The tests check
 * when a gesture fires, which drop action it carries for given modifier keys and source actions,
 * and which mouse events the recognizer then reports as blocked.
 */
package com.solvozo.base.client.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The drag gesture recognizer of the client widgets starts a drag once the pressed mouse moves past the drag
 * threshold, picks the drop action from the modifiers and the source's actions, and keeps that drag's mouse events
 * from the widget.
 */
public class DragGestureTest {

    private final JLabel label = new JLabel("drag me");
    /**
     * Filled by the recognizer's listener; JUnit makes a fresh test instance per method, so it
     * starts empty in each test.
     */
    private final List<DragGestureEvent> gestures = new ArrayList<DragGestureEvent>();

    private DefaultDragGestureRecognizer recognizer(int sourceActions) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), label, sourceActions,
                new DragGestureListener() {
                    public void dragGestureRecognized(DragGestureEvent dge) {
                        gestures.add(dge);
                    }
                });
    }

    /**
     * BUTTON1_DOWN_MASK is always added to the given modifiers so drags count as left-button
     * drags; y stays at 5 and only x moves.
     */
    private MouseEvent mouse(int id, int x, int modifiers) {
        MouseEvent e = new MouseEvent(label, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK,
                x, 5, 1, false, MouseEvent.BUTTON1);
        label.dispatchEvent(e);
        return e;
    }

    @Test
    public void dragPastTheThresholdStartsAMove() {
        DefaultDragGestureRecognizer recognizer = recognizer(DnDConstants.ACTION_COPY_OR_MOVE);
        mouse(MouseEvent.MOUSE_PRESSED, 5, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 6, 0);
        assertTrue(gestures.isEmpty());
        // The first drag moved one pixel from the press at x 5, which stays within the threshold;
        // this one lands 5 plus the threshold beyond the press. With no modifier and copy-or-move
        // allowed, a move is expected.
        MouseEvent drag = mouse(MouseEvent.MOUSE_DRAGGED, 10 + DragSource.getDragThreshold(), 0);
        assertEquals(1, gestures.size());
        assertEquals(DnDConstants.ACTION_MOVE, gestures.get(0).getDragAction());
        // The drag that started the gesture and the following release are both expected to be
        // blocked, but asking again about that same drag is expected to return false.
        assertTrue(recognizer.isBlockingMouseEvent(drag));
        assertTrue(recognizer.isBlockingMouseEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 5, 1, false)));
        assertFalse(recognizer.isBlockingMouseEvent(drag));
    }

    @Test
    public void controlCopiesAndActionsTheSourceLacksStartNothing() {
        DefaultDragGestureRecognizer copyOrMove = recognizer(DnDConstants.ACTION_COPY_OR_MOVE);
        mouse(MouseEvent.MOUSE_PRESSED, 5, InputEvent.CTRL_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, 30, InputEvent.CTRL_DOWN_MASK);
        assertEquals(DnDConstants.ACTION_COPY, gestures.get(0).getDragAction());

        gestures.clear();
        // Detaches the first recognizer from the label so only the copy-only recognizer below sees
        // the next events.
        copyOrMove.setComponent(null);
        recognizer(DnDConstants.ACTION_COPY);
        // Shift on a source that allows only copy is expected to start no gesture at all.
        mouse(MouseEvent.MOUSE_PRESSED, 5, InputEvent.SHIFT_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, 30, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(gestures.isEmpty());
    }
}

package com.solvozo.base.client.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Recognizes a drag gesture: a mouse button pressed over the component and the mouse moved farther than the drag
 * threshold. The drop action follows the modifiers (CTRL copy, SHIFT move, both link, none the first of move, copy,
 * link the source allows). Once a drag is recognized, the component's mouse events of that drag are blocked: the
 * component asks {@link #isBlockingMouseEvent(MouseEvent)} before it handles one.
 */
public class DefaultDragGestureRecognizer extends DragGestureRecognizer implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Null when no button-1 press is being tracked.
     */
    private Point pressPoint;
    /**
     * True from the threshold crossing until the release or the next press.
     */
    private boolean dragRecognized;

    public DefaultDragGestureRecognizer(DragSource dragSource, Component component, int sourceActions,
            DragGestureListener dragGestureListener) {
        super(dragSource, component, sourceActions, dragGestureListener);
    }

    @Override
    protected void registerListeners() {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    @Override
    protected void unregisterListeners() {
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);
    }

    /**
     * @return whether the component must not handle the event, because it belongs to a recognized drag
     */
    public boolean isBlockingMouseEvent(MouseEvent e) {
        if (!dragRecognized) {
            return false;
        }
        // A release ends the drag: the state is reset here and the release itself is still
        // blocked.
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            reset();
            return true;
        }
        // Other events, such as presses, clicks and moves, pass through even during a drag.
        return e.getID() == MouseEvent.MOUSE_DRAGGED;
    }

    private void reset() {
        pressPoint = null;
        dragRecognized = false;
        // Also drops the events collected for the last gesture.
        resetRecognizer();
    }

    int getDropAction(MouseEvent e) {
        // Only CTRL and SHIFT count: CTRL+SHIFT gives link, and ALT alone counts as no modifier.
        int modifiers = e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        int action;
        if (modifiers == InputEvent.CTRL_DOWN_MASK) {
            action = DnDConstants.ACTION_COPY;
        } else if (modifiers == InputEvent.SHIFT_DOWN_MASK) {
            action = DnDConstants.ACTION_MOVE;
        } else if (modifiers != 0) {
            action = DnDConstants.ACTION_LINK;
        } else if ((getSourceActions() & DnDConstants.ACTION_MOVE) != 0) {
            action = DnDConstants.ACTION_MOVE;
        } else if ((getSourceActions() & DnDConstants.ACTION_COPY) != 0) {
            action = DnDConstants.ACTION_COPY;
        } else {
            action = DnDConstants.ACTION_LINK;
        }
        // Masked with the source actions, so asking for an action the source lacks gives
        // ACTION_NONE, for example CTRL on a move-only source.
        return action & getSourceActions();
    }

    public void mousePressed(MouseEvent e) {
        // Every press starts afresh, clearing any leftover drag.
        reset();
        // Only button 1 with an allowed action starts tracking.
        if (e.getButton() == MouseEvent.BUTTON1 && getDropAction(e) != DnDConstants.ACTION_NONE) {
            pressPoint = e.getPoint();
            appendEvent(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
        // At most one gesture is fired per press.
        if (pressPoint == null || dragRecognized) {
            return;
        }
        int action = getDropAction(e);
        // Switching mid-drag to a disallowed action pauses recognition but keeps the press point.
        if (action == DnDConstants.ACTION_NONE) {
            return;
        }
        // The threshold applies per axis, not to the distance: with a threshold of 5, a move of 6
        // pixels on one axis alone starts the drag.
        int threshold = DragSource.getDragThreshold();
        if (Math.abs(e.getX() - pressPoint.x) > threshold || Math.abs(e.getY() - pressPoint.y) > threshold) {
            dragRecognized = true;
            appendEvent(e);
            // Fired with the press point as its origin, not the current point.
            fireDragGestureRecognized(action, pressPoint);
        } else {
            appendEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        reset();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}

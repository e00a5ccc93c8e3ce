/*
 * Client wrapper around a Swing JPasswordField whose widget can autoscroll during drag and drop
 * and can act as a template. Mouse events that the drag recognizer blocks never reach the field,
 * and the drag listener it creates reports that no drag can start anywhere in it.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;

public class UIPasswordField extends UITextField {
    public class BasicPasswordField extends JPasswordField implements Autoscroll, IComponentTemplate {
        private boolean template;

        protected void processMouseEvent(MouseEvent e) {
            // Drops the event when the installed recognizer is a DefaultDragGestureRecognizer that
            // blocks this event; any other recognizer, or none, lets it through.
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                return;
            }
            super.processMouseEvent(e);
        }

        protected void processMouseMotionEvent(MouseEvent e) {
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                return;
            }
            super.processMouseMotionEvent(e);
        }

        public void autoscroll(Point aPoint) {
            DnDUtilities.autoscroll(aPoint, this);
        }

        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }

        public void setIsTemplate(boolean val) {
            template = val;
        }

        public boolean isTemplate() {
            return template;
        }

        /**
         * A field flagged as a template skips invalidate entirely; the flag starts as false.
         */
        public void invalidate() {
            if (isTemplate())
                return;
            super.invalidate();
        }
    }

    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicPasswordField();
    }

    public BasicPasswordField getBasicPasswordField() {
        return (BasicPasswordField)getBasicObject();
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new UITextComponent.TextComponentDragGestureListener(dragSourceListener) {
            // Always false, so the text-component drag listener never starts a drag from the
            // password field's text.
            public boolean isDragPossibleAt(Point where) {
                return false;
            }
        };
    }
}

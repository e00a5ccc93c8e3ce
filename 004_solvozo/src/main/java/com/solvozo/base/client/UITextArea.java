/*
 * Client-side text area that builds a JTextArea subclass, installs a UiPlainDocument bound to this
 * component, and forwards wrap and column settings to the Swing area. The inner BasicTextArea
 * drops mouse events that a DefaultDragGestureRecognizer reports as blocked. It also hands
 * drag-and-drop autoscrolling to DnDUtilities.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

public class UITextArea extends UITextComponent {

    public BasicTextArea getBasicTextArea() {
        return (BasicTextArea) getBasicObject();
    }

    /**
     * The whole new text goes through setValue and then updateToModel(true), instead of being
     * inserted into the document directly.
     */
    public void append(String str) {
        setValue(getBasicTextArea().getText() + str);
        updateToModel(true);
    }

    public void setLineWrap(boolean b) {
        getBasicTextArea().setLineWrap(b);
        // Changing the wrapping changes the preferred size, so layout is redone before the
        // repaint.
        getBasicTextArea().revalidate();
        getBasicTextArea().repaint();
    }

    public void setWrapStyleWord(boolean b) {
        getBasicTextArea().setWrapStyleWord(b);
        getBasicTextArea().revalidate();
        getBasicTextArea().repaint();
    }

    protected Object createBasicObject(Object[] arguments) {
        return new BasicTextArea();
    }

    protected void postInitializeState() {
        super.postInitializeState();
        // JTextArea keeps the tab size as a property of its document, so replacing the document
        // would drop it. The value is saved here and set again on the new document.
        final int tabSize = getBasicTextArea().getTabSize(); // save value
        getBasicTextArea().setDocument(new UiPlainDocument(this));
        getBasicTextArea().setTabSize(tabSize);
    }

    public void setColumns(int cols) {
        // The column count is kept in the inherited fColumns field as well as on the Swing area.
        fColumns = cols;
        getBasicTextArea().setColumns(cols);
    }

    public class BasicTextArea extends JTextArea implements Autoscroll {

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // A mouse event that the recognizer blocks returns early and never reaches JTextArea's
            // own handling. Any other recognizer type lets every event through.
            if (UITextArea.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) UITextArea.this.getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if (UITextArea.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) UITextArea.this.getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseMotionEvent(e);
        }

        public void autoscroll(Point cursorLocn) {
            DnDUtilities.autoscroll(cursorLocn, this);
        }

        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }
    }
}

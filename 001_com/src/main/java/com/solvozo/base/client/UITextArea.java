/*
 * Text area component whose JTextArea stores its text in a UiPlainDocument bound to this
 * component. It supports autoscroll during drag and drop and lets a DefaultDragGestureRecognizer
 * hold back mouse events while it is blocking them.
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

  public void append(String str) {
    // Appends by rebuilding the full text and going through setValue, then pushing the result to
    // the model with updateToModel(true).
    String value = getBasicTextArea().getText();
    setValue(value + str);
    updateToModel(true);
  }

  public void setLineWrap(boolean state) {
    getBasicTextArea().setLineWrap(state);
    // Wrapping changes the preferred size, so layout is redone before the repaint.
    getBasicTextArea().revalidate();
    getBasicTextArea().repaint();
  }

  public void setWrapStyleWord(boolean state) {
    getBasicTextArea().setWrapStyleWord(state);
    getBasicTextArea().revalidate();
    getBasicTextArea().repaint();
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();

    // In JTextArea the tab size is stored as a document property, so it is read before the
    // document swap and set again afterwards; without this the new document would use the default
    // tab size.
    int tabSize = getBasicTextArea().getTabSize();
    getBasicTextArea().setDocument(new UiPlainDocument(this));
    getBasicTextArea().setTabSize(tabSize);
  }

  public void setColumns(int i) {
    fColumns = i;
    getBasicTextArea().setColumns(fColumns);
  }

  @Override
  protected Object createBasicObject(Object basicParameter[]) {
    return new BasicTextArea();
  }

  public BasicTextArea getBasicTextArea() {
    return (BasicTextArea) getBasicObject();
  }

  public class BasicTextArea extends JTextArea implements Autoscroll {

    private static final long serialVersionUID = 1L;

    @Override
    protected void processMouseEvent(MouseEvent e) {
      // While the recognizer is blocking this event it never reaches JTextArea, so the caret and
      // selection stay put during a drag gesture.
      if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e))
        return;
      super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e))
        return;
      super.processMouseMotionEvent(e);
    }

    @Override
    public void autoscroll(Point cursorLocn) {
      DnDUtilities.autoscroll(cursorLocn, this);
    }

    @Override
    public Insets getAutoscrollInsets() {
      return DnDUtilities.getAutoscrollInsets(this);
    }
  }

}

/*
 * Proxies a JDialog whose owner is the parent window taken from the construction arguments when
 * that window is a Frame or Dialog, and otherwise has no owner. Escape anywhere in the focused
 * dialog posts a WINDOW_CLOSING event.
 */
package com.solvozo.base.client;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class UIDialog extends UIWindow {

  @Override
  protected Object createBasicObject(Object[] constructionArgs) {
    Window parentObject = getBasicParentWindow(constructionArgs);
    // JDialog has separate constructors for Frame and Dialog owners, so the parent's type picks
    // the constructor.
    if (parentObject instanceof Frame) {
      return new BasicDialog((Frame) parentObject);
    } else if (parentObject instanceof Dialog) {
      return new BasicDialog((Dialog) parentObject);
    } else {
      return new BasicDialog();
    }
  }

  public BasicDialog getBasicDialog() {
    return (BasicDialog) getBasicObject();
  }

  public class BasicDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public BasicDialog() {
      super();
    }

    public BasicDialog(Frame owner) {
      super(owner);
    }

    public BasicDialog(Dialog dialog) {
      super(dialog);
    }
  }

  @Override
  protected void preInitializeState() {
    super.preInitializeState();

    getBasicRootPane().registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A WINDOW_CLOSING event passes through the dialog's window listeners and its default
        // close operation, just as a title-bar close does, rather than hiding the dialog directly.
        getBasicDialog().dispatchEvent(new WindowEvent(getBasicDialog(), WindowEvent.WINDOW_CLOSING));
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

  }
  
}

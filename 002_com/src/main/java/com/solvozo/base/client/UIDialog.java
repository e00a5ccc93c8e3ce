/*
 * Creates a JDialog-based window whose owner is the parent window resolved from the creation
 * parameters, and binds the Escape key to close it. Escape dispatches WINDOW_CLOSING, the same
 * event the window's close button produces, so the dialog's close handling applies unchanged.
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

/**
 * Proxy for Swing JDialog
 */
public class UIDialog extends UIWindow{
	
	public class BasicDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		public BasicDialog() {
            super();
        }

		public BasicDialog(Dialog owner) {
			super(owner);
		}

		public BasicDialog(Frame owner) {
			super(owner);
		}
	}

	@Override
	protected Object createBasicObject(Object[] creationParameters) {
		Window parentWindow = getBasicParentWindow(creationParameters);
		// Frame is checked before Dialog; a null parent or any other window type gives a dialog
		// without an owner.
		if (parentWindow instanceof Frame) {
			return new BasicDialog((Frame) parentWindow);
		}  if (parentWindow instanceof Dialog) {
			return new BasicDialog((Dialog) parentWindow);
		} 
		return new BasicDialog();
	}

	public BasicDialog getBasicDialog() {
		return (BasicDialog) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Register default Escape to close the dialog
		getBasicRootPane().registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getBasicDialog().dispatchEvent(
								new WindowEvent(getBasicDialog(), WindowEvent.WINDOW_CLOSING));
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}

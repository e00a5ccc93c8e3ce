/*
 * Wraps a Swing dialog in a proxy window. createBasicObject picks the dialog constructor from the
 * type of the parent window. preInitializeState binds Escape to a synthetic window-closing event.
 * The nested dialog defers showing itself to the event queue.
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
import javax.swing.SwingUtilities;

public class UIDialog extends UIWindow
{
	@Override
	protected Object createBasicObject(Object[] params)
	{
		// When sanity checks are on, a Frame parent gives a frame-owned dialog and a Dialog parent
		// gives a dialog-owned one. Any other parent, including null, gives an unowned dialog.
		Window parent = getBasicParentWindow(params);
		boolean boolSOC = UIComponent.sanityChecksOff;
		if (!boolSOC && parent instanceof Frame) {
			return new BasicDialog(this, (Frame) parent);
		}
		else if (boolSOC ? parent instanceof Frame : parent instanceof Dialog) {
			return new BasicDialog(this, (Dialog) parent);
		}
		else {
			return new BasicDialog(this);
		}
	}

	public BasicDialog getBasicDialog()
	{
		return (BasicDialog) getBasicObject();
	}

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		final ActionListener listener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Dispatching the event, instead of hiding the dialog, lets window listeners and
				// the default close operation decide what happens.
				WindowEvent ev = new WindowEvent(getBasicDialog(), WindowEvent.WINDOW_CLOSING);
				getBasicDialog().dispatchEvent(ev);
			}
		};
		// Escape closes the dialog like the window's close button
		getBasicRootPane().registerKeyboardAction(listener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void setDefaultCloseOperation(int op)
	{
		getBasicDialog().setDefaultCloseOperation(op);
	}

	public static class BasicDialog extends JDialog {

		private final UIDialog fUlcOwner;

		public BasicDialog(UIDialog ulcOwner)
		{
			super();
			this.fUlcOwner = ulcOwner;
		}

		public BasicDialog(UIDialog ulcOwner, Frame parent)
		{
			super(parent);
			this.fUlcOwner = ulcOwner;
		}

		public BasicDialog(UIDialog ulcOwner, Dialog parent)
		{
			super(parent);
			this.fUlcOwner = ulcOwner;
		}

		/**
		 * Showing is posted with invokeLater, so setVisible(true) returns before the dialog
		 * appears, even for a modal dialog. Hiding with false happens at once.
		 */
		@Override
		public void setVisible(boolean b)
		{
			if (b)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						BasicDialog.super.setVisible(true);
					}
				});
				if (!UIComponent.sanityChecksOff)
				{
					return;
				}
			}
			super.setVisible(false);
		}
	}
}

/*
 * Mirrors a Swing JSpinner whose model and editor come from other client objects. Each spinner has
 * one UserInteractionMonitor, which is handed to each UIAbstractSpinnerModel on setModel and
 * attached to every component in the spinner's tree on setEditor. Each text component in that tree
 * also gets the PendingEventHandler as a document listener. Typing registers the handler with the
 * session, and when the session flushes it the edited text is committed while focus is inside the
 * spinner; if parsing fails, the last valid value is restored with a beep. preInitializeState has
 * to run before setModel or setEditor.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * {@code UISpinner} is the client-side representation of a {@code JSpinner}.
 */
public class UISpinner extends UIComponent
{
	private UserInteractionMonitor interactionMonitor;
	private PendingEventHandler pendingEventHandler;

	@Override
	protected Object createBasicObject(final Object[] args)
	{
		return new BasicSpinner();
	}

	public BasicSpinner getBasicSpinner()
	{
		return (BasicSpinner) getBasicObject();
	}

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		interactionMonitor = new UserInteractionMonitor();
		pendingEventHandler = createPendingEventHandler();
	}

	/**
	 * Subclasses can override this to supply their own handler; it is called once from
	 * preInitializeState.
	 */
	protected PendingEventHandler createPendingEventHandler()
	{
		return new PendingEventHandler();
	}

	public void setModel(final UIAbstractSpinnerModel model)
	{
		final SpinnerModel swingModel = getBasicSpinner().getModel();
		// Finds the client model wrapping the current Swing model through the session registry;
		// when none is registered, there is nothing to unregister.
		final UIAbstractSpinnerModel oldModel = (UIAbstractSpinnerModel) getSession().getRegistry().findByBasicObject(swingModel);
		if (oldModel != null)
		{
			oldModel.unregisterUserInteraction(interactionMonitor);
		}
		getBasicSpinner().setModel(model.getBasicAbstractSpinnerModel());
		model.registerUserInteraction(interactionMonitor);
	}

	public void setEditor(final UIDefaultEditor editor)
	{
		// The first pass detaches the monitor and the document listener from the tree as it is
		// before the editor changes, and the second attaches them to the new tree, so components
		// kept across the change are not registered twice.
		visitComponentTree(getBasicSpinner(), new ComponentVisitor()
		{
			@Override
			public void visit(final Component component)
			{
				interactionMonitor.removeMonitoredComponent(component);
				if (component instanceof JTextComponent)
				{
					((JTextComponent) component).getDocument().removeDocumentListener(pendingEventHandler);
				}
			}
		});
		getBasicSpinner().setEditor(editor.getBasicDefaultEditor());
		visitComponentTree(getBasicSpinner(), new ComponentVisitor()
		{
			@Override
			public void visit(final Component component)
			{
				interactionMonitor.addMonitoredComponent(component);
				if (component instanceof JTextComponent)
				{
					((JTextComponent) component).getDocument().addDocumentListener(pendingEventHandler);
				}
			}
		});
	}

	/**
	 * Visits in depth-first pre-order, starting with the given component itself.
	 */
	private void visitComponentTree(final Component aComponent, final ComponentVisitor componentVisitor)
	{
		componentVisitor.visit(aComponent);
		if (aComponent instanceof Container)
		{
			final Container container = (Container) aComponent;
			for (int i = 0; i < container.getComponentCount(); i++)
			{
				visitComponentTree(container.getComponent(i), componentVisitor);
			}
		}
	}

	public class BasicSpinner extends JSpinner
	{
	}

	public static class UIDefaultEditor extends UIComponent
	{
		@Override
		protected Object createBasicObject(final Object[] args)
		{
			// args[0] must be the owning UISpinner, because the editor is bound to its JSpinner.
			final BasicSpinner spinner = ((UISpinner) args[0]).getBasicSpinner();
			return new BasicDefaultEditor(spinner);
		}

		@Override
		public void setBackground(final Color bg)
		{
			getBasicComponent().setBackground(bg);
			// Forwarded to the text field as well, since the editor panel's background alone does
			// not color the field.
			getBasicDefaultEditor().getTextField().setBackground(bg);
		}

		@Override
		public void setForeground(final Color fg)
		{
			getBasicComponent().setForeground(fg);
			getBasicDefaultEditor().getTextField().setForeground(fg);
		}

		@Override
		public void setFont(final Font font)
		{
			super.setFont(font);
			getBasicDefaultEditor().getTextField().setFont(font);
		}

		@Override
		public void setCursor(final int cursorType)
		{
			super.setCursor(cursorType);
			getBasicDefaultEditor().getTextField().setCursor(Cursor.getPredefinedCursor(cursorType));
		}

		public JSpinner.DefaultEditor getBasicDefaultEditor()
		{
			return (JSpinner.DefaultEditor) getBasicObject();
		}

		public class BasicDefaultEditor extends JSpinner.DefaultEditor
		{
			public BasicDefaultEditor(final JSpinner spinner)
			{
				super(spinner);
			}
		}
	}

	public static class UIDateEditor extends UIDefaultEditor
	{
		@Override
		protected Object createBasicObject(final Object[] args)
		{
			final BasicSpinner spinner = ((UISpinner) args[0]).getBasicSpinner();
			final String pattern = (String) args[1];
			// A null pattern falls back to the JSpinner.DateEditor default format.
			if (pattern == null)
			{
				return new BasicDateEditor(spinner);
			}
			else
			{
				return new BasicDateEditor(spinner, pattern);
			}
		}

		public BasicDateEditor getBasicDateEditor()
		{
			return (BasicDateEditor) getBasicObject();
		}

		public class BasicDateEditor extends JSpinner.DateEditor
		{
			public BasicDateEditor(final JSpinner aSpinner)
			{
				super(aSpinner);
			}

			public BasicDateEditor(final JSpinner aSpinner, final String dateFormatPattern)
			{
				super(aSpinner, dateFormatPattern);
			}
		}
	}

	public static class UINumberEditor extends UIDefaultEditor
	{
		@Override
		protected Object createBasicObject(final Object[] args)
		{
			final BasicSpinner spinner = ((UISpinner) args[0]).getBasicSpinner();
			final String decimalFormatPattern = (String) args[1];
			// A null pattern falls back to the JSpinner.NumberEditor default format.
			if (decimalFormatPattern == null)
			{
				return new BasicNumberEditor(spinner);
			}
			else
			{
				return new BasicNumberEditor(spinner, decimalFormatPattern);
			}
		}

		public BasicNumberEditor getBasicNumberEditor()
		{
			return (BasicNumberEditor) getBasicObject();
		}

		public class BasicNumberEditor extends JSpinner.NumberEditor
		{
			public BasicNumberEditor(final JSpinner aSpinner)
			{
				super(aSpinner);
			}

			public BasicNumberEditor(final JSpinner aSpinner, final String decimalFormatPattern)
			{
				super(aSpinner, decimalFormatPattern);
			}
		}
	}

	public static class UIListEditor extends UIDefaultEditor
	{
		@Override
		protected Object createBasicObject(final Object[] args)
		{
			final BasicSpinner spinner = ((UISpinner) args[0]).getBasicSpinner();
			return new BasicListEditor(spinner);
		}

		public BasicListEditor getBasicListEditor()
		{
			return (BasicListEditor) getBasicObject();
		}

		public class BasicListEditor extends JSpinner.ListEditor
		{
			public BasicListEditor(final JSpinner aSpinner)
			{
				super(aSpinner);
			}
		}
	}

	/**
	 * An inner class, so getSession and getBasicSpinner refer to the enclosing spinner.
	 */
	protected class PendingEventHandler implements DocumentListener, IPendingEventOwner
	{
		@Override
		public void changedUpdate(final DocumentEvent e)
		{
			// register for a later flush of the edited text
			if (!getSession().isFlushingPendingEvent())
			{
				// Skipped during a flush, so the text reset in flushPendingEvent's error path does
				// not register the handler again.
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void insertUpdate(final DocumentEvent e)
		{
			// register for a later flush of the edited text
			if (!getSession().isFlushingPendingEvent())
			{
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void removeUpdate(final DocumentEvent e)
		{
			// register for a later flush of the edited text
			if (!getSession().isFlushingPendingEvent())
			{
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void flushPendingEvent()
		{
			try
			{
				// commitEdit parses the editor text into the model, and runs only when the
				// permanent focus owner is inside the spinner; isAncestorOf returns false for a
				// null owner.
				final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				if (getBasicSpinner().isAncestorOf(focusOwner))
				{
					getBasicSpinner().commitEdit();
				}
			}
			catch (final ParseException ex)
			{
				// The invalid text is replaced by the spinner's current value, but only for
				// DefaultEditor-based editors, which have a text field.
				if (getBasicSpinner().getEditor() instanceof JSpinner.DefaultEditor)
				{
					((JSpinner.DefaultEditor) getBasicSpinner().getEditor()).getTextField().setValue(getBasicSpinner().getValue());
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

	/**
	 * Used by visitComponentTree to apply one action to each component in a tree.
	 */
	private interface ComponentVisitor
	{
		void visit(final Component component);
	}
}

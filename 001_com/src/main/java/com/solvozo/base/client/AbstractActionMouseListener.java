package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A mouse listener firing action events on the related component as soon as its <code>accepts</code> methods are
 * satisfied.
 */
abstract class AbstractActionMouseListener<C extends UIComponent> extends MouseAdapter implements IActionMouseListener {
	private static final String actionCommand;
	private C component;

	private ActionListener defaultAction;

	static final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	private static final String[] messages;

	static {
		actionCommand = decode("");
		messages = new String[2];
		messages[0] = decode("");
		messages[1] = decode("");
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	AbstractActionMouseListener(C component) {
		assert component != null : messages[0];

		this.component = component;

		// save UI action bound to enter keyStroke so that it can be executed by #actionPerformed(ActionEvent)
		defaultAction = ((JComponent) component.getBasicComponent()).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}

	/**
	 * Determines whether the specified event should fire a {@link ActionEvent} for the related component.
	 * 
	 * @param ev
	 *            {@link MouseEvent} to be checked
	 * 
	 * @return <code>true</code>
	 */
	boolean acceptsMouse(MouseEvent ev) {
		return true;
	}

	/**
	 * Determines whether the specified event should be forwarded as an {@link ActionEvent} for the related component.
	 * 
	 * @param ev
	 *            {@link ActionEvent} to be checked
	 * 
	 * @return <code>true</code> iff the event is to be forwarded
	 */
	abstract boolean acceptsAction(ActionEvent ev);

	/**
	 * Called if an {@link ActionEvent} was received but not accepted. By default, this message is ignored.
	 */
	void onRejected() {
		// this is ignored by default
	}

	private final void fireMouseAction(C component, MouseEvent ev) {
		this.component.fireActionPerformedULC(actionCommand, this.component.getCurrentModifiers());
	}

	/**
	 * Fires an action performed event on the component with the command of the given event.
	 */
	private final void fireActionEvent(C component, ActionEvent ev) {
		this.component.fireActionPerformedULC(ev.getActionCommand(), this.component.getCurrentModifiers());
	}

	/**
	 * Called by the component to which the instance is associated to. Fires an {@link ActionEvent} iff the component
	 * is enabled and the mouse click is a double left click accepted by {@link #acceptsMouse(MouseEvent)}.
	 */
	@Override
	public final void mousePressed(MouseEvent ev) {
		if (!component.isEnabled()) {
			return;
		}

		boolean activated;
		if (ev.getClickCount() == 2) {
			activated = SwingUtilities.isLeftMouseButton(ev) && acceptsMouse(ev);
		} else {
			activated = false;
		}
		if (activated) {
			fireMouseAction(component, ev);
		}
	}

	/**
	 * Called by the component to which the instance is associated to. Fires an {@link ActionEvent} iff the received
	 * {@link ActionEvent} is accepted by the derived class; otherwise the saved enter action is executed.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		ActionListener defaultAction = this.defaultAction;
		if (component.isOptionalEventEnabled(messages[1])) {
			if (acceptsAction(ev)) {
				fireActionEvent(component, ev);
			} else {
				onRejected();
			}
		} else {

			if (defaultAction != null) {
				defaultAction.actionPerformed(ev);
			}
		}
	}
}

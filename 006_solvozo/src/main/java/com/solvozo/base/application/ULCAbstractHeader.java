package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.IDispatcher;

/**
 * The ULC implementation of a header.
 * 
 * @see ULCTableHeader
 */
public abstract class ULCAbstractHeader extends ULCComponent {

	private boolean reorderingAllowed = true;
	private boolean resizingAllowed = true;

	private String actionCommand = null;

	private final static String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	protected ULCAbstractHeader() {
		super();
		// Headers are not focusable by default
		internalSetFocusable(false);
	}

	protected void uploadStateUI() {
		super.uploadStateUI();

		setStateUI(strings[3], true, this.reorderingAllowed);
		setStateUI(strings[2], true, this.resizingAllowed);
	}

	/**
	 * Returns whether the columns can be reordered.
	 * 
	 * @return boolean
	 */
	public boolean getReorderingAllowed() {
		return this.reorderingAllowed;
	}

	/**
	 * Returns whether the columns can be resized.
	 * 
	 * @return boolean
	 */
	public boolean getResizingAllowed() {
		return this.resizingAllowed;
	}

	/**
	 * Sets whether the columns can be reordered.
	 * 
	 * @param allowed
	 *            boolean
	 */
	public void setReorderingAllowed(boolean allowed) {
		this.reorderingAllowed = setStateUI(strings[3], this.reorderingAllowed,
				allowed);
	}

	/**
	 * Sets whether the columns can be resized.
	 * 
	 * @param allowed
	 *            boolean
	 */
	public void setResizingAllowed(boolean allowed) {
		this.resizingAllowed = setStateUI(strings[2], this.resizingAllowed,
				allowed);
	}

	protected String getPropertyPrefix() {
		return strings[4];
	}

	/**
	 * Adds a IActionListener.
	 * 
	 * @param l IActionListener
	 */
	public void addActionListener(IActionListener l) {
		addListener(strings[0], l);
	}

	protected ActionEvent createActionEvent(int modifiers, int existingColumn) {
		AbstractColumn column = (AbstractColumn) ULCProxy.getSession()
				.getRegistry().find(existingColumn);
		return new ActionEvent(column, actionCommand, modifiers);
	}

	/**
	 * @return actionCommand String
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	private static Class actionListenerClass;

	/**
	 * @return listenerArray IActionListener[]
	 */
	public IActionListener[] getActionListeners() {
		if (actionListenerClass == null)
			actionListenerClass = loadClass(strings[1]);

		IActionListener[] listenerArray = (IActionListener[]) getListeners(
				strings[0], actionListenerClass);

		return listenerArray;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Removes a IActionListener.
	 * 
	 * @param l IActionListener
	 */
	public void removeActionListener(IActionListener l) {
		removeListener(strings[0], l);
	}

	/**
	 * Set the actionCommand. The source of the action event is the column the action refers to.
	 * 
	 * @param command the action command for this header
	 */
	public void setActionCommand(String command) {
		this.actionCommand = command;
	}

	protected IDispatcher createDispatcher() {
		return new ULCAbstractHeaderDispatcher();
	}

	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 98;
				break;
			case 1:
				chars[i] ^= 111;
				break;
			case 2:
				chars[i] ^= 102;
				break;
			case 3:
				chars[i] ^= 110;
				break;
			default:
				chars[i] ^= 108;
				break;
			}
		}
		return new String(chars).intern();
	}

	protected class ULCAbstractHeaderDispatcher extends ULCComponentDispatcher {
		public final ActionEvent createActionEvent(int modifiers,
				int existingColumn) {
			return ULCAbstractHeader.this.createActionEvent(modifiers, existingColumn);
		}
	}

}

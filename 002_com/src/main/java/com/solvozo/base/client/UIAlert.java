/*
 * Builds a modal option dialog from the settings stored through its setters, shows it, and reports
 * the chosen button. show() creates a JOptionPane through createJOptionPane and copies the
 * message, icon, button labels, initial value and message type onto it. It wraps the pane in a
 * dialog over the parent root pane's component and splits each button's text into a label and a
 * mnemonic. It then blocks while the modal dialog is visible. When the dialog returns, or when
 * dispose() is called, finishClosing sends the selected value with updateStateULC, fires the
 * closing events and releases the dialog. A null dialog field marks that there is nothing left to
 * finish.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class UIAlert extends UIProxy {

	private static final char[] STRING_KEY = { 91, 100, 83, 108, 27 };
	/**
	 * Index 2 is the default first button label, index 1 is the value reported when nothing was
	 * chosen or the window was closed, and index 0 is the state key passed to updateStateULC.
	 */
	private static final String[] STRINGS = { decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY) };

	private String initialValue;
	private String firstButtonLabel;
	private String secondButtonLabel;
	private String thirdButtonLabel;
	private JDialog dialog;
	private JOptionPane optionPane;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected UIRootPane fParent = null;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected String fTitle = null;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected String fMessage = null;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected int fMessageType = 0;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected Icon fIcon = null;

	/**
	 * @deprecated Use the getters and setters of this UIAlert instead.
	 */
	@Deprecated
	protected Object[] fOptions = null;

	/**
	 * Starts with a single button labelled STRINGS[2]; with the other labels null, buildOptions
	 * yields exactly one option.
	 */
	public UIAlert() {
		this.firstButtonLabel = STRINGS[2];
		this.secondButtonLabel = null;
		this.thirdButtonLabel = null;
		this.initialValue = null;
	}

	// XORs each character with the key, cycling through the key
	private static String decode(String encoded, char[] key) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		return new String(chars).intern();
	}

	public void setFirstButtonLabel(String s) {
		this.firstButtonLabel = s;
	}

	public void setInitialValue(String s) {
		this.initialValue = s;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setParent(UIRootPane uiRootPane) {
		this.fParent = uiRootPane;
	}

	public void setSecondButtonLabel(String s) {
		this.secondButtonLabel = s;
	}

	public void setThirdButtonLabel(String s) {
		this.thirdButtonLabel = s;
	}

	public void setTitle(String title) {
		this.fTitle = title;
	}

	public void setMessage(String message) {
		this.fMessage = message;
	}

	public void setMessageType(int type) {
		this.fMessageType = type;
	}

	/**
	 * Keeps only the plain Swing icon unwrapped from the UIIcon; passing null clears it.
	 */
	public void setIcon(UIIcon icon) {
		this.fIcon = icon == null ? null : icon.getBasicIcon();
	}

	public Icon getIcon() {
		return this.fIcon;
	}

	public UIRootPane getParent() {
		return this.fParent;
	}

	public String getTitle() {
		return this.fTitle;
	}

	public String getMessage() {
		return this.fMessage;
	}

	public int getMessageType() {
		return this.fMessageType;
	}

	/**
	 * Rebuilds the array from the current labels on every call, so fOptions always matches the
	 * last request.
	 */
	public Object[] getOptions() {
		fOptions = buildOptions();
		return this.fOptions;
	}

	/**
	 * The first label is always first, and null labels are left out while the order is kept; for
	 * example, second null and third "Cancel" gives {first, "Cancel"}.
	 */
	private Object[] buildOptions() {
		if (secondButtonLabel != null || thirdButtonLabel != null) {
			if (secondButtonLabel != null && thirdButtonLabel != null) {
				return new Object[] { firstButtonLabel, secondButtonLabel, thirdButtonLabel };
			} else if (secondButtonLabel == null) {
				return new Object[] { firstButtonLabel, thirdButtonLabel };
			} else {
				return new Object[] { firstButtonLabel, secondButtonLabel };
			}
		} else {
			return new Object[] { firstButtonLabel };
		}
	}

	public void show() {
		this.optionPane = createJOptionPane();
		if (getMessage() != null) {
			this.optionPane.setMessage(getMessage());
		}
		if (getIcon() != null) {
			this.optionPane.setIcon(getIcon());
		}
		if (getOptions() != null) {
			this.optionPane.setOptions(getOptions());
		}
		if (getInitialValue() != null) {
			this.optionPane.setInitialValue(getInitialValue());
		}
		// The message type is copied even when it was never set, so the pane gets 0 in that case.
		this.optionPane.setMessageType(getMessageType());
		JOptionPane optionPane = this.optionPane;
		Component parentComponent = getParent() == null ? null : getParent().getBasicComponent();
		dialog = optionPane.createDialog(parentComponent, getTitle());
		// Walks the whole dialog tree, so every JButton the option pane created gets its text
		// split into a label and a mnemonic.
		applyMnemonics(dialog);
		dialog.addWindowListener(new AlertWindowListener(dialog));
		// Subclass hook that runs after the dialog is fully built but before it is shown.
		prepareAlertDialog(dialog);
		// The dialog from createDialog is modal, so this call blocks until it closes, and
		// finishClosing then reports the choice.
		dialog.setVisible(true);
		finishClosing();
	}

	protected JOptionPane createJOptionPane() {
		return new JOptionPane();
	}

	protected void prepareAlertDialog(JDialog dlog) {
	}

	@Override
	public void dispose() {
		super.dispose();
		// Lets disposing the proxy also report and release a dialog that is still open.
		finishClosing();
	}

	private void finishClosing() {
		if (dialog == null) {
			return; // the dialog has not been shown yet or is already finished
		}
		// getValue is null when nothing was chosen and CLOSED_OPTION when the window was closed;
		// both are reported as STRINGS[1].
		Object selected = optionPane.getValue();
		if (selected == null || selected.equals(JOptionPane.CLOSED_OPTION)) {
			selected = STRINGS[1];
		}
		// The cast holds because the options are the label strings from buildOptions.
		updateStateULC(STRINGS[0], (String) selected);
		fireWindowClosingULC();
		sendMarkCollectableULC();

		dialog.dispose();
		// Clearing the field makes a second finishClosing call, from show() or dispose(), return
		// early.
		dialog = null;
	}

	@SuppressWarnings("deprecation")
	private void applyMnemonics(Component component) {
		if (component instanceof JButton) {
			JButton button = (JButton) component;
			UiLabelAndMnemonic labelAndMnemonic = new UiLabelAndMnemonic(button.getText());
			button.setText(labelAndMnemonic.getLabel());
			button.setMnemonic(labelAndMnemonic.getMnemonic());
		}
		if (component instanceof Container) {
			Container container = (Container) component;
			for (int i = 0; i < container.getComponentCount(); ++i) {
				applyMnemonics(container.getComponent(i));
			}
		}
	}

	/**
	 * When the dialog opens, tells its option pane, the first component of the content pane, to
	 * select the initial value so that button gets focus.
	 */
	private static class AlertWindowListener extends WindowAdapter {

		private static final String MISSING_DIALOG_MESSAGE = decode("", new char[] { 9, 57, 106, 75, 28 });

		private JDialog dialog;

		AlertWindowListener(JDialog dlog) {
			assert dlog != null : MISSING_DIALOG_MESSAGE;
			this.dialog = dlog;
		}

		@Override
		public void windowOpened(WindowEvent e) {
			((JOptionPane)dialog.getContentPane().getComponent(0)).selectInitialValue();
		}
	}
}

/*
 * Marks a Swing component as erroneous and later restores it. The first errorSet takes a snapshot
 * of opacity, border painting, background, border and tooltip, then applies the error color, error
 * border and a localized tooltip. errorCleared writes that snapshot back. Colors go to the content
 * component, which unwraps scroll panes and spinners, and to radio buttons directly inside a
 * panel.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ErrorObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.Border;

/**
 * 
 * Visualizes an error with the given error color and border. The error color is applied to the JComponent itself and optionally all JRadioButton
 * contained in the JPanel (visible only if the background of such buttons are not transparent -> transparent default radio buttons are
 * "opaque", custom component radio buttons are "transparent").
 * 
 *
 */
public class DefaultErrorVisualizer implements IErrorVisualizer {

	private final UIAbstractErrorManager errorManager;
	private final JComponent component;
	private final Border errorBorder;
	private final Color errorColor;

	private Border originalBorder;
	private Color originalBackground;
	private String originalToolTip;
	private boolean wasOpaque;
	private boolean wasBorderPainted;
	private boolean inErrorState;
	private ErrorObject visualizedError;

	private static final String[] assertionMessages;

	static {
		assertionMessages = new String[] { decode(""), decode("") };
	}

	// strings are stored XOR-encoded with a five-character rotating key
	private static String decode(String aEncoded) {
		char[] lChars = aEncoded.toCharArray();
		for (int i = 0; i < lChars.length; i++) {
			int lKey;
			switch (i % 5) {
				case 0:
					lKey = 39;
					break;
				case 1:
					lKey = 116;
					break;
				case 2:
					lKey = 91;
					break;
				case 3:
					lKey = 73;
					break;
				default:
					lKey = 26;
					break;
			}
			// XOR is its own inverse, so running the same key sequence over the result restores
			// the input; for example, position 7 uses 7 % 5 = 2, the key 91.
			lChars[i] = (char) (lChars[i] ^ lKey);
		}
		return new String(lChars).intern();
	}

	public DefaultErrorVisualizer(UIAbstractErrorManager aErrorManager, JComponent aComponent, Color aErrorBackgroundColor,
			Border aErrorBorder) {
		AssertUtilities.assertNotNull(aErrorManager, assertionMessages[1]);
		AssertUtilities.assertNotNull(aErrorManager, assertionMessages[0]);
		errorManager = aErrorManager;
		component = aComponent;
		errorBorder = aErrorBorder;
		errorColor = aErrorBackgroundColor;
	}

	@Override
	public void errorSet(ErrorObject aError) {
		this.visualizedError = aError;
		// Only the first errorSet of an episode records the original state; without this guard a
		// second call would save the error look as the original, and errorCleared could not undo
		// it.
		if (!isInErrorState()) {
			wasOpaque = component.isOpaque();
			if (!wasOpaque) {
				// Forcing opacity makes the background color actually paint; wasOpaque lets
				// errorCleared set it back.
				component.setOpaque(true);
			}
			if (component instanceof AbstractButton) {
				AbstractButton lAbstractButton = ((AbstractButton) component);
				wasBorderPainted = lAbstractButton.isBorderPainted();
				lAbstractButton.setBorderPainted(true);
			}
			// The background is read from the content component, for example the viewport view of
			// a JScrollPane, because that is where applyErrorColor writes.
			originalBackground = getContentComponent().getBackground();
			originalBorder = component.getBorder();
			originalToolTip = component.getToolTipText();
			inErrorState = true;
		}
		// A null error color or null border leaves that aspect unchanged, while the tooltip is
		// always replaced with the manager's localized message.
		if (isErrorColorSet()) {
			applyErrorColor(errorColor);
		}
		if (isErrorBorderSet()) {
			component.setBorder(errorBorder);
		}
		component.setToolTipText(errorManager.getLocalizedMessage(aError));
	}

	@Override
	public void errorCleared() {
		visualizedError = null;
		// Without a prior errorSet there is no snapshot to restore, so clearing only drops the
		// visualized error.
		if (!isInErrorState()) {
			return;
		}
		applyErrorColor(originalBackground);
		component.setOpaque(wasOpaque);
		component.setBorder(originalBorder);
		component.setToolTipText(originalToolTip);

		if (component instanceof AbstractButton) {
			AbstractButton lAbstractButton = ((AbstractButton) component);
			lAbstractButton.setBorderPainted(wasBorderPainted);
		}
		inErrorState = false;
	}

	@Override
	public ErrorObject getVisualizedError() {
		return visualizedError;
	}

	private void applyErrorColor(Color color) {
		final Component lTextComp = getContentComponent();
		lTextComp.setBackground(color);
		// Only a JPanel content component has its JRadioButton children recolored; deeper nesting
		// and other child types are left as they are.
		if (!(lTextComp instanceof JPanel)) {
			return;
		}
		// mainly for the radio buttons
		final Component[] cmps = ((JPanel) lTextComp).getComponents();
		for (int i = 0; i < cmps.length; i++) {
			final Component cmp = cmps[i];
			if (cmp instanceof JRadioButton) {
				final JRadioButton button = (JRadioButton) cmp;
				button.setBackground(color);
			}
		}
	}

	private Component getContentComponent() {
		if (component instanceof JScrollPane) {
			return ((JScrollPane) component).getViewport().getView();
		} else if (component instanceof JSpinner) {
			// For a spinner, the text field of a DefaultEditor is colored; any other editor is
			// colored as a whole.
			JComponent editor = ((JSpinner) component).getEditor();
			if (editor instanceof JSpinner.DefaultEditor) {
				return ((JSpinner.DefaultEditor) editor).getTextField();
			} else {
				return editor;
			}
		} else {
			return component;
		}
	}
	
	/**
	 * @return whether this visualizer is currently in 'error'-state.
	 */
	@Deprecated
	public boolean isInErrorState() {
		return inErrorState;
	}

	/**
	 * @return true if an error border was set.
	 */
	@Deprecated
	public boolean isErrorBorderSet() {
		return errorBorder != null;
	}

	/**
	 * @return true if an error color was set.
	 */
	@Deprecated
	public boolean isErrorColorSet() {
		return errorColor != null;
	}

}

package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * DefaultErrorManager: uses a DefaultErrorVisualizer with the configured
 * error color and error border to show errors.
 */
public class UIDefaultErrorManager extends UIAbstractErrorManager {

	private Border errorBorder;

	private Color errorColor = null;

	public UIDefaultErrorManager() {
		errorBorder = null;
	}

	@Override
	protected IErrorVisualizer createVisualizer(JComponent component, ErrorObject errorObject) {
		return new DefaultErrorVisualizer(this, component, errorColor, errorBorder);
	}

	/**
	 * @return errorBorder
	 */
	public Border getErrorBorder() {
		return errorBorder;
	}

	/**
	 * @param errorBorder
	 */
	public void setErrorBorder(Border errorBorder) {
		this.errorBorder = errorBorder;
	}

	/**
	 * @return errorColor
	 */
	public Color getErrorColor() {
		return errorColor;
	}

	/**
	 * @param errorColor
	 */
	public void setErrorColor(Color errorColor) {
		this.errorColor = errorColor;
	}
}

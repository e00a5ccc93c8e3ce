package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.ULCTextField;
import com.solvozo.base.application.datatype.IDataType;
import com.solvozo.base.application.datatype.ULCDateDataType;
import com.solvozo.base.application.datatype.ULCNumberDataType;

import java.text.DecimalFormatSymbols;

/**
 * Represents the properties that can be used to initialize a ULCTextField. If a property is not explicitly set, it will be read from the model.
 */
public class TextFieldParameter extends LayoutParameter<TextFieldParameter, ULCTextField, WidgetFactory> {

	/**
	 * Only the last pattern method called decides the data type on the widget. Earlier pattern
	 * fields are never cleared, so more than one getter may return a value.
	 */
	private String fIntegerFormatPattern;
	private String fDecimalFormatPattern;
	private String fDateFormatPattern;
	/**
	 * Stays false until horizontalAlignment is called, so callers can tell an explicit alignment
	 * from the widget's own default.
	 */
	private boolean fHorizontalAlignmentIsSet = false;

	/**
	 * Creates an empty field parameter with the given name and widgetfactory.
	 * 
	 * @param propertyName
	 *            the name of the property, may be <code>null</code>.
	 * @param widgetFactory
	 *            the widget factory to use for creating the field, may not be <code>null</code>.
	 */
	public TextFieldParameter(String propertyName, WidgetFactory widgetFactory) {
		super(propertyName, widgetFactory);
	}

	@Override
	protected TextFieldParameter getThis() {
		return this;
	}

	public String getIntegerFormatPattern() {
		return fIntegerFormatPattern;
	}

	public String getDecimalFormatPattern() {
		return fDecimalFormatPattern;
	}

	public String getDateFormatPattern() {
		return fDateFormatPattern;
	}

	/** @see ULCTextField#setColumns(int) */
	public TextFieldParameter columns(int columns) {
		getWidget().setColumns(columns);
		return this;
	}

	/** @see ULCTextField#setHorizontalAlignment(int) */
	public TextFieldParameter horizontalAlignment(int alignment) {
		// Once set, the flag is never reset.
		fHorizontalAlignmentIsSet = true;

		getWidget().setHorizontalAlignment(alignment);
		return this;
	}

	public boolean isHorizontalAlignmentSet() {
		return fHorizontalAlignmentIsSet;
	}

	/**
	 * Sets a {@link ULCNumberDataType} on the text field that only allows integer values to be entered and that uses the given format.
	 * 
	 * @param formatPattern
	 *            the format pattern as described in {@link java.text.DecimalFormat}
	 * 
	 */
	public TextFieldParameter integerFormatPattern(String formatPattern) {
		// The symbols are taken from the client locale when this method runs.
		ULCNumberDataType ddt = new ULCNumberDataType(formatPattern, getDecimalFormatSymbols());
		// Restricts input to whole numbers, unlike decimalFormatPattern.
		ddt.setInteger(true);
		setDataType(ddt);
		fIntegerFormatPattern = formatPattern;
		return this;
	}

	/**
	 * Sets a {@link ULCNumberDataType} on the text field that uses the given format.
	 * 
	 * @param formatPattern
	 *            the format pattern as described in {@link java.text.DecimalFormat}
	 */
	public TextFieldParameter decimalFormatPattern(String formatPattern) {
		setDataType(new ULCNumberDataType(formatPattern, getDecimalFormatSymbols()));
		fDecimalFormatPattern = formatPattern;
		return this;
	}

	/**
	 * Sets a {@link ULCDateDataType} on the text field that uses the given format.
	 * 
	 * @param formatPattern
	 *            the format pattern as described in {@link java.text.SimpleDateFormat}
	 */
	public TextFieldParameter dateFormatPattern(String formatPattern) {
		setDataType(new ULCDateDataType(formatPattern));
		fDateFormatPattern = formatPattern;
		return this;
	}

	/**
	 * Override this method in a derived class to return specialized {@link DecimalFormatSymbols}.
	 */
	protected DecimalFormatSymbols getDecimalFormatSymbols() {
		// A new instance is built on each call from the current ClientContext locale.
		return new DecimalFormatSymbols(ClientContext.getLocale());
	}

	/** @see ULCTextField#getDataType() */
	public IDataType getDataType() {
		return getWidget().getDataType();
	}

	/** @see ULCTextField#setDataType(IDataType) */
	public TextFieldParameter dataType(IDataType dataType) {
		// Does not touch the stored pattern fields. Afterwards their getters may describe a data
		// type no longer on the widget.
		setDataType(dataType);
		return this;
	}

	private void setDataType(IDataType dataType) {
		getWidget().setDataType(dataType);
	}

	@Override
	protected ULCTextField createWidget() {
		// Unlike TextAreaParameter, no widget name is derived from the property name here.
		return getWidgetFactory().createTextField();
	}

}

package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ULCTextArea;

/**
 * Represents the properties that can be used to initialize a ULCTextArea. If a property is not explicitly set, it will be read from the model.
 */
public class TextAreaParameter extends LayoutParameter<TextAreaParameter, ULCTextArea, WidgetFactory> {

	/**
	 * Creates an empty field parameter with the given name and widgetfactory.
	 * 
	 * @param propertyName
	 *            the name of the property, may be <code>null</code>.
	 * @param widgetFactory
	 *            the widget factory to use for creating the field, may not be <code>null</code>.
	 */
	public TextAreaParameter(String propertyName, WidgetFactory widgetFactory) {
		super(propertyName, widgetFactory);
	}

	/**
	 * Supplies the concrete type named as the first type argument of LayoutParameter.
	 */
	@Override
	protected TextAreaParameter getThis() {
		return this;
	}

	/**
	 * @see ULCTextArea#getRows()
	 */
	public int getRows() {
		return getWidget().getRows();
	}

	/** @see ULCTextArea#getColumns() */
	public int getColumns() {
		return getWidget().getColumns();
	}

	/** @see ULCTextArea#getLineWrap() */
	public boolean getLineWrap() {
		return getWidget().getLineWrap();
	}

	/** @see ULCTextArea#getTabSize() */
	public int getTabSize() {
		return getWidget().getTabSize();
	}

	/** @see ULCTextArea#getWrapStyleWord() */
	public boolean getWrapStyleWord() {
		return getWidget().getWrapStyleWord();
	}

	/** @see ULCTextArea#setLineWrap(boolean) */
	public TextAreaParameter lineWrap(boolean lineWrap) {
		getWidget().setLineWrap(lineWrap);
		return this;
	}

	/** @see ULCTextArea#setTabSize(int) */
	public TextAreaParameter tabSize(int tabSize) {
		// The value goes to the widget unchecked.
		getWidget().setTabSize(tabSize);
		return this;
	}

	/** @see ULCTextArea#setWrapStyleWord(boolean) */
	public TextAreaParameter wrapStyleWord(boolean wrapStyleWord) {
		getWidget().setWrapStyleWord(wrapStyleWord);
		return this;
	}

	/**
	 * @see ULCTextArea#setRows(int)
	 */
	public TextAreaParameter rows(int rows) {
		// Rows and columns are only stored on the widget. This class does not size the area
		// itself.
		getWidget().setRows(rows);
		return this;
	}

	/**
	 * @see ULCTextArea#setColumns(int)
	 */
	public TextAreaParameter columns(int columns) {
		getWidget().setColumns(columns);
		return this;
	}

	@Override
	protected ULCTextArea createWidget() {
		// A property "comment" names the widget "comment.TextArea". With a null property name, the
		// name the factory gave is left untouched.
		ULCTextArea tf = getWidgetFactory().createTextArea();
		if (getPropertyName() != null) {
			tf.setName(getPropertyName() + ".TextArea");
		}
		return tf;
	}

}

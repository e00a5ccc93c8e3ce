package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ULCPasswordField;

/**
 * Represents the properties that can be used to initialize a ULCPasswordField. If a property is not explicitly set, it will be read from the model.
 */
public class PasswordFieldParameter extends LayoutParameter<PasswordFieldParameter, ULCPasswordField, WidgetFactory> {

	/**
	 * Creates an empty field parameter with the given name and widgetfactory.
	 * 
	 * @param propertyName
	 *            the name of the property, may be <code>null</code>.
	 * @param widgetFactory
	 *            the widget factory to use for creating the field, may not be <code>null</code>.
	 */
	public PasswordFieldParameter(String propertyName, WidgetFactory widgetFactory) {
		super(propertyName, widgetFactory);
	}

	/**
	 * Supplies the concrete type named as the first type argument of LayoutParameter.
	 */
	@Override
	protected PasswordFieldParameter getThis() {
		return this;
	}

	/**
	 * @see ULCPasswordField#getColumns()
	 */
	public int getColumns() {
		return getWidget().getColumns();
	}

	/**
	 * @see ULCPasswordField#setColumns(int)
	 */
	public PasswordFieldParameter columns(int columns) {
		// The value is kept on the widget returned by getWidget(), not in this object, and this is
		// returned for chaining.
		getWidget().setColumns(columns);
		return this;
	}

	/**
	 * @see ULCPasswordField#getEchoChar()
	 */
	public Character getEchoCharacter() {
		return getWidget().getEchoChar();
	}

	/**
	 * @see ULCPasswordField#setEchoChar(char)
	 */
	public PasswordFieldParameter echoCharacter(char echoCharacter) {
		getWidget().setEchoChar(echoCharacter);
		return this;
	}

	@Override
	protected ULCPasswordField createWidget() {
		// Unlike TextAreaParameter, no widget name is derived from the property name here.
		return getWidgetFactory().createPasswordField();
	}

}

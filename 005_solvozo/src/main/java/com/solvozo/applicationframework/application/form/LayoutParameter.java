package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ULCComponent;

import java.io.Serializable;

/**
 * Base of the parameter classes that build and configure the widget of one form property. The
 * widget is created by {@link #createWidget()} through the widget factory on first use; the
 * parameter methods of the subclasses set its properties and return {@link #getThis()} for
 * chaining.
 * 
 * @param <P>
 *            the concrete parameter type.
 * @param <W>
 *            the widget type.
 * @param <F>
 *            the widget factory type.
 */
public abstract class LayoutParameter<P extends LayoutParameter<P, W, F>, W extends ULCComponent, F extends WidgetFactory> implements Serializable {

	/**
	 * P is the concrete subclass itself, so getThis() can return it for chaining without casts.
	 */
	private final String fPropertyName;
	private final F fWidgetFactory;
	private W fWidget;

	/**
	 * @param propertyName
	 *            the name of the property, may be <code>null</code>.
	 * @param widgetFactory
	 *            the widget factory to use for creating the widget, may not be <code>null</code>.
	 */
	protected LayoutParameter(String propertyName, F widgetFactory) {
		// Only the factory is required, because createWidget needs it. The property name may be
		// null.
		if (widgetFactory == null) {
			throw new IllegalArgumentException("widgetFactory must not be null");
		}
		fPropertyName = propertyName;
		fWidgetFactory = widgetFactory;
	}

	/**
	 * @return this parameter, typed as its concrete class.
	 */
	protected abstract P getThis();

	/**
	 * Creates the widget; called once, on the first {@link #getWidget()}.
	 */
	protected abstract W createWidget();

	public String getPropertyName() {
		return fPropertyName;
	}

	public F getWidgetFactory() {
		return fWidgetFactory;
	}

	/**
	 * @return the widget configured by this parameter, created on first use.
	 */
	public W getWidget() {
		// createWidget runs once, unless it returns null; then it runs again on the next call.
		if (fWidget == null) {
			fWidget = createWidget();
		}
		return fWidget;
	}
}

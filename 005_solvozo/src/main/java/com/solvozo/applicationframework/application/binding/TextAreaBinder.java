/*
 * Mirrors a text area's text and a property. Value-changed events write the text, and model
 * changes replace it.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCTextArea;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.ValueChangedEvent;

/**
 * Binds the text of a text area to a String property.
 */
public class TextAreaBinder extends AbstractWidgetBinder<ULCTextArea> {

	public TextAreaBinder(FormModel<?> model, String propertyName, final ULCTextArea textArea) {
		super(model, propertyName, textArea);
		textArea.addValueChangedListener(new IValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				// Each value-changed event writes the whole current text.
				setModelValue(getWidget().getText());
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// Non-String values are shown through toString, so an Integer 42 appears as "42". A null
		// value sets null text.
		getWidget().setText(value == null ? null : value.toString());
	}
}

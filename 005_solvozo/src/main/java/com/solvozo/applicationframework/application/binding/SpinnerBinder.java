/*
 * Mirrors a spinner's value and a property. Value changes write the spinner value into the model,
 * and model changes set it back.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCSpinner;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.ValueChangedEvent;

/**
 * Binds the value of a spinner to a property.
 */
public class SpinnerBinder extends AbstractWidgetBinder<ULCSpinner> {

	public SpinnerBinder(FormModel<?> model, String propertyName, final ULCSpinner spinner) {
		super(model, propertyName, spinner);
		spinner.addValueChangedListener(new IValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				// The spinner value is written without conversion, so its type must fit the
				// property.
				setModelValue(getWidget().getValue());
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// A null property leaves the spinner showing its previous value rather than setting null.
		if (value != null) {
			getWidget().setValue(value);
		}
	}
}

/*
 * Mirrors a slider's int value and a numeric property. Slider changes write an Integer, and model
 * changes move the slider.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCSlider;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.ValueChangedEvent;

/**
 * Binds the value of a slider to a numeric property.
 */
public class SliderBinder extends AbstractWidgetBinder<ULCSlider> {

	public SliderBinder(FormModel<?> model, String propertyName, final ULCSlider slider) {
		super(model, propertyName, slider);
		slider.addValueChangedListener(new IValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				// The int is boxed as Integer, so the bound property must accept an Integer.
				setModelValue(Integer.valueOf(getWidget().getValue()));
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// A null value leaves the slider where it is. Any Number is truncated by intValue, so 7.9
		// moves it to 7.
		if (value != null) {
			getWidget().setValue(((Number) value).intValue());
		}
	}
}

package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCRadioButton;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;

/**
 * Binds a radio button to one value of a property: selecting the button sets the property to the
 * value; the button is selected while the property equals the value.
 */
public class RadioButtonBinder extends AbstractWidgetBinder<ULCRadioButton> {

	private final Object fValue;

	public RadioButtonBinder(FormModel<?> model, String propertyName, final ULCRadioButton radioButton, Object value) {
		super(model, propertyName, radioButton);
		fValue = value;
		radioButton.addActionListener(new IActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Deselecting writes nothing, so a button being cleared never overwrites the value
				// another button has just set.
				if (getWidget().isSelected()) {
					setModelValue(fValue);
				}
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// The comparison is null-safe: a button with a null value is selected while the property
		// is null. Equality is whatever fValue's class defines.
		getWidget().setSelected(fValue == null ? value == null : fValue.equals(value));
	}
}

/*
 * Mirrors a combo box's selected item and a property. Action events write the item into the model,
 * and model changes select the property's value.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCComboBox;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;

/**
 * Binds the selected item of a combo box to a property.
 */
public class ComboBoxBinder extends AbstractWidgetBinder<ULCComboBox> {

	public ComboBoxBinder(FormModel<?> model, String propertyName, final ULCComboBox comboBox) {
		super(model, propertyName, comboBox);
		comboBox.addActionListener(new IActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The selected item is written unconverted, so the property type must accept the
				// combo box items.
				setModelValue(getWidget().getSelectedItem());
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		// The property value is handed over unchanged, null included.
		getWidget().setSelectedItem(getModelValue(model));
	}
}

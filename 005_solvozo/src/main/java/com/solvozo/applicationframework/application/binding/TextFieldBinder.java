/*
 * Keeps a text field and one form-model property in step in both directions. Field edits go into
 * the model as property commands, and updateValueFromModel writes the model's value back into the
 * field unless the model holds illegal input for that property.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;
import com.solvozo.applicationframework.application.form.model.SetPropertyCommand;
import com.solvozo.base.application.ULCTextField;
import com.solvozo.base.application.datatype.ULCAbstractErrorManager;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.ValueChangedEvent;
import com.solvozo.base.shared.ErrorObject;

/**
 * @see AbstractWidgetBinder
 */
public class TextFieldBinder extends AbstractWidgetBinder<ULCTextField> {

	public TextFieldBinder(FormModel<?> model, String propertyName, final ULCTextField textField, final ULCAbstractErrorManager errorManager) {
		super(model, propertyName, textField);
		getULCTextField().addValueChangedListener(new IValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				try {
					Object value = getULCTextField().getValue();
					if (value != null) {
						SetPropertyCommand command = new SetPropertyCommand(getPropertyName(), value);
						if (errorManager != null) {
							ErrorObject error = errorManager.getError(getULCTextField());
							// If the error manager's error records exactly this value as illegal,
							// the error object is stored under the property's illegal-input name
							// instead of the value itself.
							if (error != null && value.equals(error.getIllegalValue())) {
								command = new SetPropertyCommand(FormModel.getIllegalInputPropertyName(getPropertyName()), error);
							}
						}
						getModel().setProperty(command);
					}
				} catch (PropertyAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	protected ULCTextField getULCTextField() {
		return getWidget();
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		try {
			// While illegal input is recorded, the field is left alone, so the text the user typed
			// is not replaced by the model's value.
			if (model.getIllegalInput(getPropertyName()) == null) {
				getULCTextField().setValue(model.getProperty(getPropertyName()));
			}
		} catch (PropertyAccessException exception) {
			throw new RuntimeException(exception);
		}
	}
}

/*
 * Keeps a check box and a boolean property in step in both directions. The forTrue flag decides
 * whether a ticked box stands for true or for false.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCCheckBox;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;

/**
 * Binds a check box to a boolean property. With <code>forTrue</code> the selected box stands for
 * <code>true</code>, otherwise for <code>false</code>.
 */
public class CheckBoxBinder extends AbstractWidgetBinder<ULCCheckBox> {

	private final boolean fForTrue;

	public CheckBoxBinder(FormModel<?> model, String propertyName, final ULCCheckBox checkBox, boolean forTrue) {
		super(model, propertyName, checkBox);
		fForTrue = forTrue;
		checkBox.addActionListener(new IActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Writes whether the selection matches fForTrue. With forTrue false, ticking the
				// box writes Boolean.FALSE.
				setModelValue(Boolean.valueOf(getWidget().isSelected() == fForTrue));
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// A null property leaves the box unticked, whichever way fForTrue points.
		getWidget().setSelected(value != null && ((Boolean) value).booleanValue() == fForTrue);
	}
}

/*
 * Mirrors a list's selected value and a property. Selection events write the model, and model
 * changes select or clear the list.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCList;
import com.solvozo.base.application.event.IListSelectionListener;
import com.solvozo.base.application.event.ListSelectionEvent;

/**
 * Binds the selected value of a (single selection) list to a property.
 */
public class ListBinder extends AbstractWidgetBinder<ULCList> {

	public ListBinder(FormModel<?> model, String propertyName, final ULCList list) {
		super(model, propertyName, list);
		list.addListSelectionListener(new IListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Every selection event writes whatever getSelectedValue returns, without
				// conversion.
				setModelValue(getWidget().getSelectedValue());
			}
		});
	}

	@Override
	public void updateValueFromModel(FormModel<?> model) {
		final Object value = getModelValue(model);
		// A null property clears the selection instead of being passed to setSelectedValue.
		if (value == null) {
			getWidget().clearSelection();
		} else {
			getWidget().setSelectedValue(value, true);
		}
	}
}

/*
 * Unlike the widget binders, it keeps no model reference. It registers itself as the model's
 * listener on attach and removes itself on detach. It pushes the property value to the
 * IViewUpdater once on attach, then on each event naming that property or naming none.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Hands the value of one model property (usually a state property such as the enabled state of a
 * field) to an {@link IViewUpdater} on attach and on every change.
 */
public class ViewUpdaterBinder implements IFormModelBinding, PropertyChangeListener {

	private final String fPropertyName;
	private final IViewUpdater fViewUpdater;

	public ViewUpdaterBinder(String propertyName, IViewUpdater viewUpdater) {
		if (propertyName == null) {
			throw new IllegalArgumentException("propertyName must not be null");
		}
		if (viewUpdater == null) {
			throw new IllegalArgumentException("viewUpdater must not be null");
		}
		fPropertyName = propertyName;
		fViewUpdater = viewUpdater;
	}

	public String getPropertyName() {
		return fPropertyName;
	}

	@Override
	public void attachToModel(FormModel<?> newModel) {
		// The listener is registered before the first update, so later changes are followed from
		// the start.
		newModel.addPropertyChangeListener(this);
		updateValueFromModel(newModel);
	}

	@Override
	public void detachFromModel(FormModel<?> oldModel) {
		// With no stored model, removing the listener is all that detaching undoes.
		oldModel.removePropertyChangeListener(this);
	}

	@Override
	public void updateValueFromModel(FormModel<?> newModel) {
		try {
			// State names go through FormModel's state lookup. For example, "name#enabled" with
			// nothing stored yields Boolean.TRUE.
			fViewUpdater.updateView(newModel.getProperty(fPropertyName));
		} catch (PropertyAccessException e) {
			// A missing bean property surfaces as an unchecked RuntimeException wrapping the
			// PropertyAccessException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final String name = evt.getPropertyName();
		// A null name means the whole bean changed. For a "name#error" binding, setting
		// "name#illegalInput" fires a "name#error" event that matches here.
		if (name == null || name.equals(fPropertyName)) {
			updateValueFromModel((FormModel<?>) evt.getSource());
		}
	}
}

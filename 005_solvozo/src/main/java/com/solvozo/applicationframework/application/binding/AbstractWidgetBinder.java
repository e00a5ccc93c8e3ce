package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;
import com.solvozo.applicationframework.application.form.model.SetPropertyCommand;
import com.solvozo.base.application.ULCComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Binds one widget to one property of a form model. The subclass registers a listener on its
 * widget that writes the widget's value into the model ({@link #setModelValue(Object)}); this base
 * class listens to the model and lets the subclass show the model's value in
 * {@link #updateValueFromModel(FormModel)} whenever the property (or the whole bean) changes.
 * 
 * @param <W>
 *            the widget type.
 */
public abstract class AbstractWidgetBinder<W extends ULCComponent> implements IFormModelBinding {

	private FormModel<?> fModel;
	private final String fPropertyName;
	private final W fWidget;
	private final ModelListener fModelListener = new ModelListener();

	/**
	 * @param model
	 *            the model the binder is attached to later, may be <code>null</code>.
	 */
	protected AbstractWidgetBinder(FormModel<?> model, String propertyName, W widget) {
		if (propertyName == null) {
			throw new IllegalArgumentException("propertyName must not be null");
		}
		if (widget == null) {
			throw new IllegalArgumentException("widget must not be null");
		}
		fModel = model;
		fPropertyName = propertyName;
		fWidget = widget;
	}

	public FormModel<?> getModel() {
		return fModel;
	}

	public String getPropertyName() {
		return fPropertyName;
	}

	protected W getWidget() {
		return fWidget;
	}

	@Override
	public void attachToModel(FormModel<?> newModel) {
		fModel = newModel;
		// The listener is registered before the first update.
		newModel.addPropertyChangeListener(fModelListener);
		// The widget shows the new model's value at once, not only after the property next
		// changes.
		updateValueFromModel(newModel);
	}

	@Override
	public void detachFromModel(FormModel<?> oldModel) {
		oldModel.removePropertyChangeListener(fModelListener);
		// The field is cleared only when the current model is the one detached, so detaching
		// another model leaves the binding in place.
		if (fModel == oldModel) {
			fModel = null;
		}
	}

	/**
	 * Writes a value of the widget into the bound property of the model, if a model is attached.
	 */
	protected void setModelValue(Object value) {
		final FormModel<?> model = getModel();
		if (model != null) {
			model.setProperty(new SetPropertyCommand(getPropertyName(), value));
		}
	}

	/**
	 * @return the value of the bound property in the given model.
	 */
	protected Object getModelValue(FormModel<?> model) {
		try {
			return model.getProperty(getPropertyName());
		} catch (PropertyAccessException e) {
			// A failed read is rethrown unchecked, wrapping the PropertyAccessException.
			throw new RuntimeException(e);
		}
	}

	private class ModelListener implements PropertyChangeListener, Serializable {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			final String name = evt.getPropertyName();
			// A null property name means the whole bean changed, so every binder on the model
			// refreshes.
			if (name == null || name.equals(getPropertyName())) {
				// The source is cast to FormModel, so this listener must be registered only on
				// form models.
				updateValueFromModel((FormModel<?>) evt.getSource());
			}
		}
	}
}

package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.base.application.ULCCheckBox;
import com.solvozo.base.application.ULCComboBox;
import com.solvozo.base.application.ULCList;
import com.solvozo.base.application.ULCRadioButton;
import com.solvozo.base.application.ULCSlider;
import com.solvozo.base.application.ULCSpinner;
import com.solvozo.base.application.ULCTextArea;
import com.solvozo.base.application.ULCTextField;
import com.solvozo.base.application.datatype.ULCAbstractErrorManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data bindings between widgets and a form model. When the model is
 * changed, all bindings are detached from the old model and attached to the
 * new one.
 * Each <code>bind...</code> method is to bind a different type of widget to the model.
 * <p>
 * Every call of a <code>bind...</code> method creates a new binding instance
 * and attaches it to the current model.
 */
public class WidgetBinderManager<T extends FormModel<?>> implements Serializable {

	private T fModel;

	private List<IFormModelBinding> fBindings;

	public WidgetBinderManager() {
		super();
		// Bindings are kept in attach order; moveBindings and updateFromModel visit them in that
		// order.
		fBindings = new ArrayList<IFormModelBinding>();
		fModel = null;
	}

	public WidgetBinderManager(T model) {
		this();
		setModel(model);
	}

	public T getModel() {
		return fModel;
	}

	/**
	 * The model is set and the bindings will be moved to the new model.
	 * 
	 * @param model
	 *            the new model. It can also be <code>null</code>.
	 */
	public void setModel(T model) {
		final T oldModel = fModel;
		// Must be assigned before moveBindings, which attaches the bindings to the model returned
		// by getModel().
		fModel = model;
		moveBindings(oldModel);
	}

	/**
	 * Each binding is detached from the old model before it is attached to the new one. A null on
	 * either side skips that step, so setModel(null) only detaches.
	 */
	private void moveBindings(final T oldModel) {
		for (IFormModelBinding binding : fBindings) {
			if (oldModel != null) {
				binding.detachFromModel(oldModel);
			}
			if (getModel() != null) {
				binding.attachToModel(getModel());
			}
		}
	}

	/**
	 * Lets every binding update its view from the current model. Does nothing
	 * if no model is set.
	 */
	public void updateFromModel() {
		final T model = getModel();
		if (model != null) {
			for (IFormModelBinding binding : fBindings) {
				binding.updateValueFromModel(model);
			}
		}
	}

	public void bindSlider(String propertyName, final ULCSlider slider) {
		// The binder receives the current model, which may be null if no model has been set yet.
		attach(new SliderBinder(getModel(), propertyName, slider));
	}

	public void bindSpinner(String propertyName, final ULCSpinner spinner) {
		attach(new SpinnerBinder(getModel(), propertyName, spinner));
	}

	public void bindTextField(String propertyName, final ULCTextField textField, final ULCAbstractErrorManager errorManager) {
		attach(new TextFieldBinder(getModel(), propertyName, textField, errorManager));
	}

	public void bindComboBox(String propertyName, final ULCComboBox comboBox) {
		attach(new ComboBoxBinder(getModel(), propertyName, comboBox));
	}

	/**
	 * Associates a checkbox with a boolean property.
	 */
	public void bindCheckBox(String propertyName, final ULCCheckBox checkBox, boolean forTrue) {
		attach(new CheckBoxBinder(getModel(), propertyName, checkBox, forTrue));
	}
	
	public void bindRadioButton(String propertyName, final ULCRadioButton radioButton, Object value) {
		attach(new RadioButtonBinder(getModel(), propertyName, radioButton, value));
	}

	public void bindTextArea(String propertyName, final ULCTextArea textArea) {
		attach(new TextAreaBinder(getModel(), propertyName, textArea));
	}

	public void bindList(String propertyName, final ULCList widget) {
		attach(new ListBinder(getModel(), propertyName, widget));
	}

	public void bindMandatoryStateListener(String propertyName, final IViewUpdater viewUpdater) {
		// State listeners are bound under a name derived from propertyName, not under propertyName
		// itself.
		attach(new ViewUpdaterBinder(FormModel.getMandatoryStatePropertyName(propertyName), viewUpdater));
	}

	public void bindEnabledStateListener(final String propertyName, final IViewUpdater viewUpdater) {
		attach(new ViewUpdaterBinder(FormModel.getEnabledStatePropertyName(propertyName), viewUpdater));
	}

	public void bindReadonlyStateListener(final String propertyName, final IViewUpdater viewUpdater) {
		attach(new ViewUpdaterBinder(FormModel.getReadonlyStatePropertyName(propertyName), viewUpdater));
	}

	public void bindErrorStateListener(String propertyName, IViewUpdater viewUpdater) {
		propertyName = FormModel.getErrorStatePropertyName(propertyName);
		bindViewUpdater(propertyName, viewUpdater);
	}

	public void bindViewUpdater(final String propertyName, final IViewUpdater viewUpdater) {
		attach(new ViewUpdaterBinder(propertyName, viewUpdater));
	}

	/**
	 * Attaches only when a model is set, but the binding is always kept, so a later setModel
	 * attaches it. Adding the same binder twice keeps both entries, and it is then attached and
	 * updated twice.
	 */
	public void attach(IFormModelBinding binder) {
		T model = getModel();
		if (model != null) {
			binder.attachToModel(model);
		}
		fBindings.add(binder);
	}
}

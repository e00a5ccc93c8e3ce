/*
 * Declares the serializable contract of a widget binding: attach to a form model, detach from it,
 * and refresh from a given model.
 */
package com.solvozo.applicationframework.application.binding;

import com.solvozo.applicationframework.application.form.model.FormModel;

import java.io.Serializable;

public interface IFormModelBinding extends Serializable {

	void attachToModel(FormModel<?> newModel);

	void detachFromModel(FormModel<?> oldModel);

	void updateValueFromModel(FormModel<?> newModel);
}

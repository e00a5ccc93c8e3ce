package com.solvozo.applicationframework.application.form.model;

/**
 * Maps a value between its form (view) representation and its model representation.
 * 
 * @param <M>
 *            the type in the model.
 * @param <F>
 *            the type in the form.
 */
public interface IMapper<M, F> {

	/**
	 * Converts a value from the form into the model's type.
	 */
	M mapToModel(F fromForm);

	/**
	 * Converts a model value into the form's type.
	 */
	F mapToForm(M fromModel);
}

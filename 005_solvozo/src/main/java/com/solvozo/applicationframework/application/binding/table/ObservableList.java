package com.solvozo.applicationframework.application.binding.table;

import java.util.List;

/**
 * A List whose contents can be observed via an {@link ObservableListListener}.
 */
public interface ObservableList<T> extends List<T> {

	/**
	 * Adds a listener that wants to be notified about changes in this list
	 */
	public void addObservableListListener(ObservableListListener<T> listener);

	/**
	 * Removes a listener that doesn't want to be notified about changes any
	 * longer
	 */
	public void removeObservableListListener(ObservableListListener<T> listener);
}

package com.solvozo.applicationframework.application.binding.table;

import java.io.Serializable;
import java.util.EventListener;
import java.util.List;

/**
 * A listener that is registered with an {@link ObservableList} and informed
 * about changes in it.
 */
public interface ObservableListListener<T> extends EventListener, Serializable {

	/**
	 * Called when elements were added to the list, starting at startIndex.
	 */
	public void listElementsAdded(ObservableList<T> source, int startIndex, int length);

	/**
	 * Called when a list of elements was removed from this list, the former
	 * content is passed into oldElements. startIndex indicates the position
	 * where the removed elements have been removed.
	 */
	public void listElementsRemoved(ObservableList<T> source, int startIndex, List<T> oldElements);

	/**
	 * Called when the element at index was changed, oldElement contains the old
	 * element at index.
	 */
	public void listElementReplaced(ObservableList<T> source, int index, T oldElement);
}

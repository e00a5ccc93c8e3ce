/*
 * Wraps a caller's list in an observable view: reads pass straight through to the wrapped list,
 * and each mutating method first changes the wrapped list, then tells every registered listener
 * what changed, passing the wrapper itself as the source. The list is wrapped, not copied, so
 * edits made directly on the original list reach no listener.
 */
package com.solvozo.applicationframework.application.binding.table;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class consists exclusively of static methods that operate on or return
 * observable collections.
 */
public final class ObservableCollections {

	public static <T> ObservableList<T> createObservableList(List<T> list) {
		if (list == null)
			throw new IllegalArgumentException();
		return new ObservableListImpl<T>(list);
	}

	private static final class ObservableListImpl<T> extends AbstractList<T> implements ObservableList<T>,
			Serializable {

		private List<T> fList;
		private List<ObservableListListener<T>> fListeners;

		ObservableListImpl(List<T> list) {
			fList = list;
			// Copy-on-write storage lets a listener add or remove listeners while being notified
			// without breaking the loop that is notifying it.
			fListeners = new CopyOnWriteArrayList<ObservableListListener<T>>();
		}

		@Override
		public void addObservableListListener(ObservableListListener<T> listener) {
			fListeners.add(listener);
		}

		@Override
		public void removeObservableListListener(ObservableListListener<T> listener) {
			fListeners.remove(listener);
		}

		@Override
		public T get(int index) {
			return fList.get(index);
		}

		@Override
		public int size() {
			return fList.size();
		}

		@Override
		public void add(int index, T element) {
			fList.add(index, element);
			// Bumping AbstractList's modCount keeps iterators over this wrapper fail-fast after a
			// change.
			modCount++;
			for (ObservableListListener<T> observableListListener : fListeners) {
				observableListListener.listElementsAdded(this, index, 1);
			}
		}

		public boolean addAll(Collection<? extends T> collection) {
			return addAll(size(), collection);
		}

		public boolean addAll(int index, Collection<? extends T> collection) {
			// Listeners hear only when the wrapped list reports a change, and the count is the
			// collection's size, so addAll(1, [x, y]) on [a, b] reports start 1, length 2.
			boolean result = fList.addAll(index, collection);
			if (result) {
				modCount++;
				for (ObservableListListener<T> observableListListener : fListeners) {
					observableListListener.listElementsAdded(this, index, collection.size());
				}
			}
			return result;
		}

		@Override
		public void clear() {
			// An empty list returns early, so clearing it fires no event.
			if (fList.size() == 0)
				return;
			// The old contents are copied before clearing, so listeners get every removed element,
			// reported from index 0.
			List<T> oldElements = new ArrayList<T>(fList);
			fList.clear();
			modCount++;
			for (ObservableListListener<T> observableListListener : fListeners) {
				observableListListener.listElementsRemoved(this, 0, oldElements);
			}
		}

		@Override
		public int indexOf(Object o) {
			return fList.indexOf(o);
		}

		@Override
		public int lastIndexOf(Object o) {
			return fList.lastIndexOf(o);
		}

		@Override
		public T remove(int index) {
			T result = fList.remove(index);
			modCount++;
			for (ObservableListListener<T> observableListListener : fListeners) {
				observableListListener.listElementsRemoved(this, index, Collections.singletonList(result));
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean remove(Object o) {
			// The index is taken before removal, since afterwards the element is gone; it is the
			// first occurrence, the one that remove(Object) deletes.
			int indexOfElement = fList.indexOf(o);
			boolean result = fList.remove(o);
			if (result) {
				modCount++;
				for (ObservableListListener<T> observableListListener : fListeners) {
					observableListListener.listElementsRemoved(this, indexOfElement, Collections.singletonList((T) o));
				}
			}
			return result;
		}

		@Override
		public T set(int index, T element) {
			T oldValue = fList.set(index, element);
			for (ObservableListListener<T> observableListListener : fListeners) {
				observableListListener.listElementReplaced(this, index, oldValue);
			}
			return oldValue;
		}

		@Override
		public boolean contains(Object o) {
			return fList.contains(o);
		}

		public boolean containsAll(Collection<?> c) {
			return fList.containsAll(c);
		}

		@Override
		public Object[] toArray() {
			return fList.toArray();
		}

		@Override
		public <E> E[] toArray(E[] a) {
			return fList.toArray(a);
		}

	}
}

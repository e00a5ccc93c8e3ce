/*
 * Keeps each element at most once by removing an equal entry before appending it, so adding an
 * existing element moves it to the end.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Collection;

/** Overriding certain methods to enforce unique entries in the list */
public class UniqueEntriesList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E element) {
		super.remove(element);
		return super.add(element);		
	}
	
	@Override
	public boolean addAll(Collection<? extends E> c){
		boolean success = true;
		for (E element : c) {
			// The result is true only if every single add returned true.
			if (!add(element)) {
				success = false;
			}
		}
		return success;
	}		
}

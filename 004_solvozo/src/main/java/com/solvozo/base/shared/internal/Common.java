package com.solvozo.base.shared.internal;

import java.util.Vector;

/**
 * @exclude
 */
public class Common {

	private Common() {
	}

	/**
	 * Converts an Anything object to a collection.
	 * 
	 * @param anything
	 *            the Anything object to be converted
	 * @return this Anything object converted to a collection
	 */
	public static Object convertAnythingToCollection(final Anything anything) {
		return anything.toList();
	}

	/**
	 * Converts a collection to an Anything object.
	 * 
	 * @param collection
	 *            the collection to be converted
	 * @return the collection converted to an Anything
	 */
	public static Anything convertCollectionToAnything(final Vector collection) {
		return new Anything(collection);
	}

	public static Object convertFromAnything(final Anything anything) {
		return anything.toObject();
	}

	public static Anything convertToAnything(final Object object) {
		return Anything.fromObject(object);
	}

	/**
	 * @return true when both objects are null or equal
	 */
	public static boolean equals(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null;
		}
		return o1.equals(o2);
	}

}

package com.solvozo.base.shared.internal;

import java.util.Vector;

/**
 * Utility methods used for the conversion of Vectors or objects to Anything and
 * vice versa.
 */
public class Common {

	/**
	 * Converts an Anything to a list.
	 */
	public static Object convertAnythingToCollection(Anything anything) {
		return anything.toList();
	}

	/**
	 * Converts a Vector to a Anything
	 */
  @SuppressWarnings("rawtypes")
	public static Anything convertCollectionToAnything(Vector v) {
		return new Anything(v);
	}

	public static Object convertFromAnything(Anything anything) {
		return anything.toObject();
	}

	public static Anything convertToAnything(Object object) {
		return Anything.fromObject(object);
	}

	public static boolean equals(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}

	/**
   * private constructor. Prevents construction of this class.
   */
  private Common() {
  }
}

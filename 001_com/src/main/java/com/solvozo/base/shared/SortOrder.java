package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents a sort direction.
 * 
 */
public class SortOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final SortOrder ASCENDING = new SortOrder("");
	public static final SortOrder DESCENDING = new SortOrder("");
	public static final SortOrder UNSORTED = new SortOrder("");

	private static final SortOrder[] values = new SortOrder[] { ASCENDING, DESCENDING, UNSORTED };

	private final String name;

	private SortOrder(final String name) {
		this.name = name;
	}

	/**
	 * Resolves a deserialized instance to the matching constant so that
	 * duplicate instances are not created when deserializing objects that
	 * contain SortOrder references.
	 * 
	 * @return the deserialized SortOrder
	 * 
	 * @throws ObjectStreamException
	 *             never
	 */
	private Object readResolve() throws ObjectStreamException {
		for (int i = 0; i < values.length; i++) {
			if (values[i].getName().equals(name)) {
				return values[i];
			}
		}
		throw new IllegalStateException("" + name);
	}

	public String getName() {
		return name;
	}

	public static SortOrder valueOf(final String name) {
		AssertUtilities.assertNotNull(name, "");
		for (int i = 0; i < values.length; i++) {
			if (values[i].getName().equals(name)) {
				return values[i];
			}
		}
		throw new IllegalArgumentException(String.format("", name));
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Equality of SortOrder instances is given by reference equality.
	 *
	 */
	@Override
	public final boolean equals(final Object obj) {
		return this == obj;
	}

	/**
	 * Equality of SortOrder instances is given by reference equality.
	 *
	 */
	@Override
	public final int hashCode() {
		return System.identityHashCode(this);
	}

	public static SortOrder getNextSortOrder(final SortOrder sortOrder) {
		AssertUtilities.assertNotNull(sortOrder, "");
		return ASCENDING == sortOrder ? DESCENDING : ASCENDING;
	}

}

/*
 * Holds a column index and a sort order that starts as UNSORTED and can be changed later. Equality
 * and hashCode use both fields, so changing the order changes the hash.
 */
package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;

import java.io.Serializable;

public class SortingState implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final SortingState[] SORTING_STATE_EMPTY_ARRAY = new SortingState[0];

	/**
	 * Column -1 marks the absence of any sorted column.
	 */
	public static final SortingState NO_SORTING_STATE = new SortingState(-1);

	private final int column;

	/**
	 * The setter rejects null, so hashCode and equals can dereference this field without a check.
	 */
	private SortOrder sortOrder = SortOrder.UNSORTED;

	public SortingState(final int column) {
		super();
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(final SortOrder sortOrder) {
		AssertUtilities.assertNotNull(sortOrder, "");
		this.sortOrder = sortOrder;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + column;
		// SortOrder hashes by identity, so this value matches only for the same constant
		// instances. Do not change the order while the object is a hash key.
		result = prime * result + sortOrder.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SortingState))
			return false;
		final SortingState other = (SortingState) obj;
		// SortOrder equality is by reference. Its readResolve maps deserialized orders back to the
		// shared constants, so this still holds after deserialization.
		return column == other.column && sortOrder.equals(other.sortOrder);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "" + getColumn() + "" + getSortOrder() + "";
	}

}

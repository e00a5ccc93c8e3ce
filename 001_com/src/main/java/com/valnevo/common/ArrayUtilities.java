package com.valnevo.common;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Utilities for arrays.
 */
public final class ArrayUtilities {

    /** An empty Object array */
    public static final Object[] OBJECT_EMPTY_ARRAY = new Object[0];

    private ArrayUtilities() {
        // Utility class
    }

    /**
     * @return a new array of the same component type and length as the given array, all elements <code>null</code>
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] newInstance(T[] array) {
        // The component type comes from the runtime array, so a String[] passed as T[] yields a
        // String[] and not an Object[]. A zero-length array yields a new zero-length array.
        return (T[]) Array.newInstance(array.getClass().getComponentType(), array.length);
    }

    /**
     * @return the array {0, 1, ..., size - 1}
     */
    public static int[] createIdentityMapping(int size) {
        // A negative size throws NegativeArraySizeException.
        int[] mapping = new int[size];
        for (int i = 0; i < size; i++) {
            mapping[i] = i;
        }
        return mapping;
    }

    /**
     * @return the values of the collection, in its iteration order
     */
    public static int[] toIntArray(Collection<Integer> values) {
        // The length is fixed from size() before iterating. A null element throws
        // NullPointerException when unboxed.
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            result[i++] = value.intValue();
        }
        return result;
    }
}

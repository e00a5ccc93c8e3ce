package com.valnevo.common;

/**
 * Builds hash codes from several fields: <code>hash(hash(SEED, a), b)</code>.
 */
public final class HashCodeUtilities {

    private static final int PRIME = 37;

    private HashCodeUtilities() {
        // Utility class
    }

    /**
     * @return the hash code combining the given one with the object's, which may be <code>null</code>
     */
    public static int hash(int hashCode, Object object) {
        // Overflow wraps silently, and a null object adds 0: hash(1, null) is 37.
        return PRIME * hashCode + (object == null ? 0 : object.hashCode());
    }
}

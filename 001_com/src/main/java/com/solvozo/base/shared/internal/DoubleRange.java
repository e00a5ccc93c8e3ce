/*
 * Holds a range of doubles whose constructor rejects NaN and orders the bounds so min never
 * exceeds max. Both bounds are final, so contains, equals and hashCode always see the values fixed
 * at construction, and the hash is computed on first use and cached.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * Represents a range of doubles. The bounds are ordered on construction and must not be NaN.
 */
public final class DoubleRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double min;
    private final double max;

    private int cachedHash;

    public DoubleRange(final double v1, final double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            throw new IllegalArgumentException("");
        }
        // Swapping keeps min <= max, e.g. new DoubleRange(5, 2) gives min 2 and max 5.
        if (v2 < v1) {
            min = v2;
            max = v1;
        } else {
            min = v1;
            max = v2;
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean contains(final double value) {
        // Both ends are inclusive; a NaN value fails both comparisons and returns false.
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return "" + min + "" + max + "";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DoubleRange)) {
            return false;
        }

        final DoubleRange other = (DoubleRange) obj;
        return other.min == this.min && other.max == this.max;
    }

    @Override
    public int hashCode() {
        int hash = cachedHash;
        // Zero marks the hash as not yet computed, so a hash that comes out as zero is recomputed
        // on each call.
        if (hash == 0) {
            hash = 17;
            long bits = Double.doubleToLongBits(max);
            // XOR of the upper and lower halves folds the 64 bits of the double into an int.
            hash = 37 * hash + (int) (bits ^ (bits >> 32));
            bits = Double.doubleToLongBits(min);
            hash = 37 * hash + (int) (bits ^ (bits >> 32));
            cachedHash = hash;
        }
        return hash;
    }
}

/*
 * Immutable record of four edge sizes, kept in top, left, bottom, right order, the order the
 * constructor takes them in; equality and hash use all four.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * The space a container leaves free at each of its edges.
 */
public class Insets implements Serializable {
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Insets)) {
            return false;
        }
        Insets other = (Insets) obj;
        return top == other.top && left == other.left && bottom == other.bottom && right == other.right;
    }

    public int hashCode() {
        // Folds the fields in constructor order with factor 31: insets 1, 2, 3, 4 hash to
        // ((1*31+2)*31+3)*31+4 = 31810.
        return ((top * 31 + left) * 31 + bottom) * 31 + right;
    }

    public String toString() {
        return getClass().getName() + "[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
    }
}

/*
 * Immutable width and height pair with value equality; equals and hashCode read only the two
 * fields, so equal sizes can stand for each other as map keys.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * A width and a height.
 */
public class Dimension implements Serializable {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean equals(Object obj) {
        return obj instanceof Dimension && ((Dimension) obj).width == width && ((Dimension) obj).height == height;
    }

    /**
     * For width 2 and height 3 the hash is 31*2+3 = 65.
     */
    public int hashCode() {
        return 31 * width + height;
    }

    public String toString() {
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }
}

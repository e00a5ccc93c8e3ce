/*
 * Static helpers that move values between plain Java objects or Vectors and Anything by delegating
 * to Anything's own conversions, plus a null-aware equality test.
 */
package com.solvozo.base.shared.internal;

import java.util.Vector;

public class Common {

    private Common() {
        // private constructor to avoid instantiation
    }

    public static Object convertAnythingToCollection(Anything any) {
        return any.toList();
    }

    public static Anything convertCollectionToAnything(Vector vector) {
        return new Anything(vector);
    }

    public static Object convertFromAnything(Anything any) {
        return any.toObject();
    }

    public static Anything convertToAnything(Object obj) {
        return Anything.fromObject(obj);
    }

    /**
     * Two nulls are equal, and a null a with a non-null b is unequal; otherwise a.equals(b)
     * decides, so the result is only as symmetric as that equals method.
     */
    public static boolean equals(Object a, Object b) {
        if (a == null) {
            return (b == null);
        }
        return a.equals(b);
    }
}

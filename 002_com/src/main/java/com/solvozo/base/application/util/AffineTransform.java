/*
 * Holds the six coefficients of a 2D affine transform as an immutable, serializable value. It only
 * stores and compares them: equals checks all six for exact equality and hashCode hashes a
 * weighted sum of them.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * The six values of a 2D affine transform: [scaleX shearX translateX] [shearY scaleY translateY].
 */
public class AffineTransform implements Serializable {
    private final double scaleX;
    private final double shearY;
    private final double shearX;
    private final double scaleY;
    private final double translateX;
    private final double translateY;

    public AffineTransform() {
        // No arguments give the identity: scale 1, shear 0, translation 0.
        this(1, 0, 0, 1, 0, 0);
    }

    /**
     * Arguments follow the matrix column by column: scaleX and shearY, then shearX and scaleY,
     * then translateX and translateY.
     */
    public AffineTransform(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getShearY() {
        return shearY;
    }

    public double getShearX() {
        return shearX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getTranslateX() {
        return translateX;
    }

    public double getTranslateY() {
        return translateY;
    }

    public boolean isIdentity() {
        // Comparison is exact, so a scale of 0.9999999 left by rounding is not identity.
        return scaleX == 1 && shearY == 0 && shearX == 0 && scaleY == 1 && translateX == 0 && translateY == 0;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AffineTransform)) {
            return false;
        }
        AffineTransform t = (AffineTransform) obj;
        return scaleX == t.scaleX && shearY == t.shearY && shearX == t.shearX && scaleY == t.scaleY
            && translateX == t.translateX && translateY == t.translateY;
    }

    public int hashCode() {
        // Weights 1 to 13 fold the six values into one double; the identity sums to 1 + 7 = 8.0.
        return Double.valueOf(scaleX + 3 * shearY + 5 * shearX + 7 * scaleY + 11 * translateX + 13 * translateY).hashCode();
    }
}

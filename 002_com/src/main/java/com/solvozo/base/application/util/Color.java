/*
 * Holds a color as one packed int, alpha in the top byte, then red, green and blue. The component
 * constructor range-checks and packs the channels, the accessors shift and mask them back out, and
 * brighter and darker scale the channels by FACTOR while keeping alpha.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * An sRGB color with alpha, held on the server and shown by the client.
 */
public class Color implements Serializable {
    public static final Color white = new Color(255, 255, 255);
    public static final Color lightGray = new Color(192, 192, 192);
    public static final Color gray = new Color(128, 128, 128);
    public static final Color darkGray = new Color(64, 64, 64);
    public static final Color black = new Color(0, 0, 0);
    public static final Color red = new Color(255, 0, 0);
    public static final Color green = new Color(0, 255, 0);
    public static final Color blue = new Color(0, 0, 255);
    public static final Color yellow = new Color(255, 255, 0);

    private static final double FACTOR = 0.7;

    /**
     * Layout is 0xAARRGGBB; opaque red (255, 0, 0) packs to 0xFFFF0000.
     */
    private final int value;

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        check(r);
        check(g);
        check(b);
        check(a);
        // The masks leave checked values unchanged; they only confine each channel to its byte.
        value = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }

    public Color(int rgb) {
        // Alpha is forced to 255 here and rgb is not range-checked.
        value = 0xff000000 | rgb;
    }

    private static void check(int component) {
        if (component < 0 || component > 255) {
            throw new IllegalArgumentException("color component out of range: " + component);
        }
    }

    public int getRed() {
        return (value >> 16) & 0xff;
    }

    public int getGreen() {
        return (value >> 8) & 0xff;
    }

    public int getBlue() {
        return value & 0xff;
    }

    public int getAlpha() {
        // The mask is needed because >> keeps the sign, and any alpha of 128 or more makes value
        // negative.
        return (value >> 24) & 0xff;
    }

    public int getRGB() {
        return value;
    }

    /**
     * @return a brighter version of this color, as the client's colors brighten.
     */
    public Color brighter() {
        int r = getRed();
        int g = getGreen();
        int b = getBlue();
        // i works out to 3, so black brightens to (3, 3, 3) instead of staying black, and nonzero
        // channels below 3 are raised to 3 before dividing.
        int i = (int) (1.0 / (1.0 - FACTOR));
        if (r == 0 && g == 0 && b == 0) {
            return new Color(i, i, i, getAlpha());
        }
        if (r > 0 && r < i) {
            r = i;
        }
        if (g > 0 && g < i) {
            g = i;
        }
        if (b > 0 && b < i) {
            b = i;
        }
        // Each channel is divided by 0.7 and capped at 255: (10, 200, 0) becomes (14, 255, 0).
        return new Color(Math.min((int) (r / FACTOR), 255), Math.min((int) (g / FACTOR), 255),
            Math.min((int) (b / FACTOR), 255), getAlpha());
    }

    /**
     * @return a darker version of this color, as the client's colors darken.
     */
    public Color darker() {
        // Each channel is multiplied by 0.7 and truncated, so 255 becomes 178.
        return new Color(Math.max((int) (getRed() * FACTOR), 0), Math.max((int) (getGreen() * FACTOR), 0),
            Math.max((int) (getBlue() * FACTOR), 0), getAlpha());
    }

    public boolean equals(Object obj) {
        // Alpha takes part, so the same RGB at different opacities is not equal.
        return obj instanceof Color && ((Color) obj).getRGB() == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return getClass().getName() + "[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() + ",a=" + getAlpha() + "]";
    }
}

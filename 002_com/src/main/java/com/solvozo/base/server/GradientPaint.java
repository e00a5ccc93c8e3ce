/*
 * Immutable description of a gradient between two points, (x1, y1) with color1 and (x2, y2) with
 * color2, plus a coordinate scale and a cyclic flag; the constructor stores them and the getters
 * return them unchanged.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.shared.GradientPaintScale;

/**
 * A linear gradient from one colour to another that the client paints on a component.
 */
public class GradientPaint implements ComponentPaint {

    /**
     * Every field is final and set once by the constructor; no argument is checked, so null
     * colours or a null scale are kept as given.
     */
    private final float x1;
    private final float y1;
    private final Color color1;
    private final float x2;
    private final float y2;
    private final Color color2;
    private final GradientPaintScale coordinateScale;
    private final boolean cyclic;

    public GradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2,
            GradientPaintScale coordinateScale, boolean cyclic) {
        this.x1 = x1;
        this.y1 = y1;
        this.color1 = color1;
        this.x2 = x2;
        this.y2 = y2;
        this.color2 = color2;
        this.coordinateScale = coordinateScale;
        this.cyclic = cyclic;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public Color getColor1() {
        return color1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    public Color getColor2() {
        return color2;
    }

    public GradientPaintScale getCoordinateScale() {
        return coordinateScale;
    }

    public boolean isCyclic() {
        return cyclic;
    }
}

package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;

/**
 * An extension of {@link GradientPaint} that renders a radial gradient paint. This
 * {@link GradientPaint#getPaint(com.solvozo.base.shared.GradientPaintScale, Rectangle2D)} requires that
 * {@link GradientPaint#cycle} is set to <code>false</code>.
 * 
 */
public class RadialGradientPaint extends GradientPaint {

    private static final long serialVersionUID = 1L;

    public RadialGradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, GradientPaintScale scale) {
        super(x1, y1, color1, x2, y2, color2, scale, false);
    }

    @Override
    protected Paint createPaint(Point2D point1, Point2D point2) {
        Color[] colors = new Color[] { getColor1(), getColor2() };
        float[] fractions = new float[] { 0f, 1f };
        float radius = (float) point2.distance(point1);
        return new java.awt.RadialGradientPaint(point1, radius, fractions, colors);
    }
}

/*
 * Fills a whole component with a two-color linear gradient whose end points are given either in
 * pixels or as fractions of the component size. applyPaint turns the stored coordinates into
 * points for the current width and height and asks createPaint for the AWT paint. It then fills
 * the component's full bounds with that paint.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class GradientPaint implements ComponentPaint {
    private static final long serialVersionUID = 1L;

    private final float x1, y1;
    private final Color color1;
    private final float x2, y2;
    private final Color color2;
    private final GradientPaintScale coordinateScale;
    private final boolean cyclic;

    public GradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, GradientPaintScale coordinateScale, boolean cyclic) {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.coordinateScale = coordinateScale;
        this.color1 = color1;
        this.color2 = color2;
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

    @Override
    public void applyPaint(Graphics2D graphics, JComponent comp) {

        // Any scale other than PIXEL is treated as relative: with a 200 by 50 component, x1 0.5
        // and y1 1 give the point 100, 50.
        boolean isAbsolute = GradientPaintScale.PIXEL == getCoordinateScale();

        final Point2D p1 = isAbsolute ? GradientPaint.createPoint(getX1(), getY1()) : GradientPaint.createPoint(comp.getWidth()
                * getX1(), comp.getHeight() * getY1());
        final Point2D p2 = isAbsolute ? GradientPaint.createPoint(getX2(), getY2()) : GradientPaint.createPoint(comp.getWidth()
                * getX2(), comp.getHeight() * getY2());

        // The points are computed again on each call, so relative gradients follow the component's
        // current size.
        graphics.setPaint(createPaint(p1, p2));
        graphics.fillRect(0, 0, comp.getWidth(), comp.getHeight());
    }

    protected Paint createPaint(Point2D p1, Point2D p2) {
        // The fully qualified name is needed because this class shadows java.awt.GradientPaint.
        // With cyclic true the colors repeat beyond the end points; otherwise the end colors
        // extend outward.
        return new java.awt.GradientPaint(p1, getColor1(), p2, getColor2(), isCyclic());
    }

    protected static Point2D createPoint(float x1, float y1) {
        return new Point2D.Float(x1, y1);
    }
}

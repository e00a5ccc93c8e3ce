package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class GradientPaint implements ComponentPaint {

	private final float x1;
	private final float y1;
	private final Color color1;
	private final float x2;
	private final float y2;
	private final Color color2;
	private final boolean cyclic;
	private final GradientPaintScale coordinateScale;

	/**
	 * Creates a gradient paint.
	 * @param x1 x coordinate of the first point, in pixels or relative to the component size depending on coordinateScale
	 * @param y1 y coordinate of the first point, in pixels or relative to the component size depending on coordinateScale
	 * @param color1 color of the first point
	 * @param x2 x coordinate of the second point, in pixels or relative to the component size depending on coordinateScale
	 * @param y2 y coordinate of the second point, in pixels or relative to the component size depending on coordinateScale
	 * @param color2 color of the second point
	 * @param coordinateScale the meaning of the x and y coordinates of the starting point and end point
	 * @param cyclic whether the color should cycle repeatedly along the line
	 */
	public GradientPaint(float x1, float y1, Color color1, float x2, float y2,
			Color color2, GradientPaintScale coordinateScale, boolean cyclic) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.coordinateScale = coordinateScale;
		this.color1 = color1;
		this.color2 = color2;
		this.cyclic = cyclic;
	}

	/**
	 * @return the starting point's x coordinate.
	 */
	public float getX1() {
		return this.x1;
	}

	/**
	 * @return the starting point's y coordinate.
	 */
	public float getY1() {
		return this.y1;
	}

	/**
	 * @return the starting point's color.
	 */
	public Color getColor1() {
		return this.color1;
	}

	/**
	 * @return the ending point's x coordinate.
	 */
	public float getX2() {
		return this.x2;
	}

	/**
	 * @return the ending point's y coordinate.
	 */
	public float getY2() {
		return this.y2;
	}

	/**
	 * @return the ending point's color.
	 */
	public Color getColor2() {
		return this.color2;
	}

	/**
	 * @return true if and only if it's a cyclic gradient.
	 */
	public boolean isCyclic() {
		return this.cyclic;
	}

	/**
	 * @return Gives the meaning of the x and y coordinates
	 * of the starting point and end point
	 */
	public GradientPaintScale getCoordinateScale() {
		return coordinateScale;
	}
	
	public void applyPaint(Graphics2D g2d, JComponent comp) {
		Point2D pointStart;
		if (GradientPaintScale.PIXEL == getCoordinateScale()) {
			pointStart = createPoint(getX1(), getY1());
		} else {
			int width = comp.getWidth();
			pointStart = createPoint(width * getX1(), comp.getHeight() * getY1());
		}
		Point2D pointEnd;
		if (GradientPaintScale.PIXEL == getCoordinateScale()) {
			pointEnd = createPoint(getX2(), getY2());
		} else {
			int width = comp.getWidth();
			pointEnd = createPoint(width * getX2(), comp.getHeight() * getY2());
		}

		g2d.setPaint(createPaint(pointStart, pointEnd));
		g2d.fillRect(0, 0, comp.getWidth(), comp.getHeight());
	}

	protected Paint createPaint(Point2D pointStart, Point2D pointEnd) {
		return new java.awt.GradientPaint(pointStart, getColor1(),
				pointEnd, getColor2(), isCyclic());
	}

	protected static Point2D createPoint(float x, float y) {
		return new Point2D.Float(x, y);
	}

}

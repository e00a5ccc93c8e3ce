/*
 * Paints an image, built from raw bytes, onto a Swing component either once or tiled along x, y or
 * both. On every paint a per-instance ScaledImageCache is first brought up to the component's
 * current size: it sizes the image through the scale types, places it by alignment plus offset and
 * renders a scaled ARGB copy. applyPaint then draws that copy directly, or uses it as a texture
 * anchored at the aligned origin.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ImagePaintAlignment;
import com.solvozo.base.shared.ImagePaintOneDimScale;
import com.solvozo.base.shared.ImagePaintRepetition;
import com.solvozo.base.shared.ImagePaintTwoDimScale;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePaint implements ComponentPaint {
	private static final long serialVersionUID = 1L;
	private final byte[] imageData;
	private final ImagePaintAlignment alignment;
	private final Point offset;
	private final ImagePaintRepetition repetition;
	private final ImagePaintOneDimScale xScaleType;
	private final double xScale;
	private final ImagePaintOneDimScale yScaleType;
	private final double yScale;
	private final ImagePaintTwoDimScale scaleType;
	private final ScaledImageCache cache;

	/**
	 * Per-axis form: scaleType stays null, so update sizes each axis through xScaleType and
	 * yScaleType, which must then be non-null.
	 */
	public ImagePaint(byte[] imageData, ImagePaintAlignment alignment, Point offset, ImagePaintRepetition repetition,
			ImagePaintOneDimScale xScaleType, double xScale, ImagePaintOneDimScale yScaleType, double yScale) {
		this.imageData = imageData;
		this.alignment = alignment;
		this.offset = offset;
		this.repetition = repetition;
		this.xScaleType = xScaleType;
		this.xScale = xScale;
		this.yScaleType = yScaleType;
		this.yScale = yScale;
		this.scaleType = null;
		this.cache = new ScaledImageCache();
	}

	/**
	 * Two-dimensional form: the per-axis types stay null and update hands both axes to scaleType
	 * in one call.
	 */
	public ImagePaint(byte[] imageData, ImagePaintAlignment alignment, Point offset, ImagePaintRepetition repetition,
			ImagePaintTwoDimScale scaleType, double xScale, double yScale) {
		this.imageData = imageData;
		this.alignment = alignment;
		this.offset = offset;
		this.repetition = repetition;
		this.xScaleType = null;
		this.xScale = xScale;
		this.yScaleType = null;
		this.yScale = yScale;
		this.scaleType = scaleType;
		this.cache = new ScaledImageCache();
	}

	public byte[] getImageData() {
		return imageData;
	}

	public ImagePaintAlignment getAlignment() {
		return alignment;
	}

	public Point getOffset() {
		return offset;
	}

	public ImagePaintRepetition getRepetition() {
		return repetition;
	}

	public ImagePaintOneDimScale getXScaleType() {
		return xScaleType;
	}

	public double getXScale() {
		return xScale;
	}

	public ImagePaintOneDimScale getYScaleType() {
		return yScaleType;
	}

	public double getYScale() {
		return yScale;
	}

	public ImagePaintTwoDimScale getScaleType() {
		return scaleType;
	}

	@Override
	public void applyPaint(Graphics2D graphics, JComponent component) {
		cache.update(component.getWidth(), component.getHeight());
		if (ImagePaintRepetition.NONE == repetition) {
			graphics.drawImage(cache.image, cache.originX, cache.originY, cache.width, cache.height, null);
		} else {
			// The texture rectangle is the aligned image bounds, so tiles start at originX plus
			// multiples of width; an image scaled to 50x40 with originX 75 tiles from 25, 75, 125
			// and 175, plus a partial tile covering 0 to 25.
			graphics.setPaint(new TexturePaint(cache.image, cache.getBounds()));
			if (ImagePaintRepetition.BOTH == repetition) {
				graphics.fillRect(0, 0, component.getWidth(), component.getHeight());
			} else if (ImagePaintRepetition.X == repetition) {
				// X fills only a strip as tall as the image at its aligned y, e.g. (0, 30, 200,
				// 40) for that 50x40 image with originY 30 on a 200x100 component.
				graphics.fillRect(0, cache.originY, component.getWidth(), cache.height);
			} else if (ImagePaintRepetition.Y == repetition) {
				graphics.fillRect(cache.originX, 0, cache.width, component.getHeight());
			}
		}
	}

	/**
	 * Holds the scaled image and its placement for the last size seen, so paints at an unchanged
	 * size skip rebuilding the image from imageData.
	 */
	private class ScaledImageCache {
		private BufferedImage image;
		private int originX;
		private int originY;
		private int width;
		private int height;
		private Dimension size;

		// rescales the image only when the component size has changed
		private void update(int newWidth, int newHeight) {
			if (null == this.size || this.size.width != newWidth || this.size.height != newHeight) {
				size = new Dimension(newWidth, newHeight);
				ImageIcon icon = new ImageIcon(imageData);
				if (null != scaleType) {
					ImagePaintTwoDimScale.Result result = scaleType.apply(icon.getIconWidth(), xScale, newWidth,
							icon.getIconHeight(), yScale, newHeight);
					this.width = result.w;
					this.height = result.h;

				} else {
					this.width = xScaleType.apply(icon.getIconWidth(), xScale, newWidth);
					this.height = yScaleType.apply(icon.getIconHeight(), yScale, newHeight);
				}
				// The offset is added after alignment, so it shifts the image from wherever the
				// alignment places it.
				originX = alignment.getOriginX(newWidth, this.width) + offset.x;
				originY = alignment.getOriginY(newHeight, this.height) + offset.y;
				// BufferedImage rejects a zero or negative size, so the scale calls must return
				// positive values.
				this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
				final Graphics2D g = this.image.createGraphics();
				g.drawImage(icon.getImage(), 0, 0, this.width, this.height, null);
				g.dispose();
			}
		}

		private Rectangle getBounds() {
			return new Rectangle(originX, originY, width, height);
		}
	}
}

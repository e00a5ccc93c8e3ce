package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

final class AlphaLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
	private static final long serialVersionUID = 1L;

	private float alpha = 1;

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		setDirty(true);
	}

	/**
	 * Creates a composite performing the alpha configuration
	 */
	@Override
	protected Composite getComposite(JXLayer<? extends V> l) {
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
	}

	/**
	 * Overrides {@code doPaint}, drawing the component with the alpha
	 * composite. First paints the component into an image and then draws
	 * that image on the target object with the configured alpha composite.
	 * 
	 * @param g2
	 *            The graphics of the object to be drawn
	 * @param layeredComponent
	 *            The component which is being drawn
	 */
	@Override
	protected void doPaint(Graphics2D g2, V layeredComponent) {

		/*
		 * First draws the component on a temp image, we will use this one to
		 * configure the alpha composite.
		 */
		g2.setComposite(getComposite(null));
		Rectangle bounds = g2.getClipBounds();

		if (bounds == null) {
			bounds = layeredComponent.getBounds();
		}

		BufferedImage layerImage = g2.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height,
				Transparency.TRANSLUCENT);

		Graphics2D bufferg2 = layerImage.createGraphics();
		bufferg2.translate(-bounds.x, -bounds.y);
		super.doPaint(bufferg2, layeredComponent);
		bufferg2.translate(bounds.x, bounds.y);

		bufferg2.dispose();

		// paint the image using the configured composite
		g2.setComposite(getComposite(null));
		g2.drawImage(layerImage, bounds.x, bounds.y, null);
	}

}

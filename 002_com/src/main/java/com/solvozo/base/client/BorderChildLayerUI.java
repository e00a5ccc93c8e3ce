package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Abstraction of {@link AbstractChildLayerUI} that implements a translucent
 * composite paint mode.
 */
final class BorderChildLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
	private static final long serialVersionUID = 1L;

	private float alpha = 1.0f;

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		setDirty(true);
	}

	@Override
	protected Composite getComposite(@SuppressWarnings("unused") JXLayer<? extends V> layer) {
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
	}

	@Override
	protected void doPaint(Graphics2D g, V component) {
		Composite composite = getComposite(null);
		g.setComposite(composite);
		
		// Use the clip bounds, or the component bounds if there is no clip
		Rectangle rect = g.getClipBounds();
		if (rect == null) {
			rect = component.getBounds();
		}

		// Create a compatible translucent buffer
		GraphicsConfiguration gc = g.getDeviceConfiguration();
		BufferedImage img = gc.createCompatibleImage(rect.width, rect.height,
				Transparency.TRANSLUCENT);

		// Graphics of the buffer
		Graphics2D bg = img.createGraphics();

		// Paint the content to the buffer
		bg.translate(-rect.x, -rect.y);
		super.doPaint(bg, component);
		bg.translate(rect.x, rect.y);

		bg.dispose();

		// Composite the buffered image to the graphics
		g.setComposite(getComposite(null));
		g.drawImage(img, rect.x, rect.y, null);
	}

}

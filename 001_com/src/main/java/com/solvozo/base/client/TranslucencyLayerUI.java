package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

public final class TranslucencyLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

    private static final long serialVersionUID = 1L;

    /** Value between 0 and 1. */
    private float alpha = 1;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        setDirty(true);
    }

    @Override
    protected Composite getComposite(JXLayer<? extends V> layer) {
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
    }

    // Override AbstractChildLayerUI#doPaint to get full
    // control over the painting process
    @Override
    protected void doPaint(Graphics2D g, V c) {
        g.setComposite(getComposite(null));
        // Without a clip we work on the whole component
        Rectangle clip = g.getClipBounds();

        if (clip == null) {
            clip = c.getBounds();
        }

        // Create a compatible image
        BufferedImage txtr = g.getDeviceConfiguration().createCompatibleImage(clip.width, clip.height,
                Transparency.TRANSLUCENT);

        // Render layer content to texture
        Graphics2D g2 = txtr.createGraphics();
        // Translate so that the clip area starts at the image origin
        g2.translate(-clip.x, -clip.y);
        super.doPaint(g2, c);
        g2.translate(clip.x, clip.y);
        g2.dispose();

        // Apply opacity
        g.setComposite(getComposite(null));

        // Draw image
        g.drawImage(txtr, clip.x, clip.y, null);
    }


}

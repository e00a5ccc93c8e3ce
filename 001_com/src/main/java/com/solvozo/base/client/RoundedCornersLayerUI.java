package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;

/**
 * A LayerUI that paints the decorated component with rounded corners.
 *
 */
public class RoundedCornersLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

    private static final long serialVersionUID = 1L;

    private BufferedImage cornerTopLeft;
    private BufferedImage cornerTopRight;
    private BufferedImage cornerBottomRight;
    private BufferedImage cornerBottomLeft;
    private int cornerRadius;
    private int cornerSize;

    /**
     * Constructs a <code>RoundedCornersLayerUI</code> new layer UI decorator with transparent
     * rounded corners.
     */
    public RoundedCornersLayerUI() {

    }

    /**
     * Constructs a <code>RoundedCornersLayerUI</code> new layer UI decorator with transparent
     * rounded corners.
     *
     * @param cornerRadius The radius of the corners to be drawn.
     * @see setCornerRadius(int)
     */
    public RoundedCornersLayerUI(final int cornerRadius) {
        setCornerRadius(cornerRadius);
    }

    /**
     * Sets the corner radius. Specifies the radius of the corner arcs to be drawn.
     * <p>
     * Setting the corner radius repaints the decorated component.
     *
     * @param cornerRadius The radius of the corners to be drawn (in pixels).
     */
    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateCornerImages(this.cornerRadius);
        setDirty(true);
    }

    /**
     * Returns the corner radius.
     *
     * @return the cornerRadius
     * @see setCornerRadius(int)
     */
    public int getCornerRadius() {
        return this.cornerRadius;
    }

    private void updateCornerImages(final int cornerSize) {
        if (this.cornerSize != cornerSize) {
            this.cornerSize = cornerSize;

            if (this.cornerSize > 0) {
                this.cornerTopLeft = new BufferedImage(this.cornerSize, this.cornerSize,
                        BufferedImage.TYPE_INT_ARGB_PRE);
                final Graphics2D g1 = this.cornerTopLeft.createGraphics();
                g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g1.fillOval(0, 0, this.cornerSize * 2, this.cornerSize * 2);
                g1.dispose();

                this.cornerTopRight = new BufferedImage(this.cornerSize, this.cornerSize,
                        BufferedImage.TYPE_INT_ARGB_PRE);
                final Graphics2D g2 = this.cornerTopRight.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.fillOval(-this.cornerSize, 0, this.cornerSize * 2, this.cornerSize * 2);
                g2.dispose();

                this.cornerBottomRight = new BufferedImage(this.cornerSize, this.cornerSize,
                        BufferedImage.TYPE_INT_ARGB_PRE);
                final Graphics2D g3 = this.cornerBottomRight.createGraphics();
                g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g3.fillOval(-this.cornerSize, -this.cornerSize, this.cornerSize * 2,
                        this.cornerSize * 2);
                g3.dispose();

                this.cornerBottomLeft = new BufferedImage(this.cornerSize, this.cornerSize,
                        BufferedImage.TYPE_INT_ARGB_PRE);
                final Graphics2D g4 = this.cornerBottomLeft.createGraphics();
                g4.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g4.fillOval(0, -this.cornerSize, this.cornerSize * 2, this.cornerSize * 2);
                g4.dispose();
            }

        }
    }

    /**
     * Checks whether or not the specified point is contained in the specified component. This is a
     * modified Ellipse2D.contains method so that the ellipse will look like a round rect. The width
     * and height are adjusted for contains() calculation.
     * 
     * @see javax.swing.plaf.LayerUI#contains(javax.swing.JComponent, int, int)
     */
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        final Rectangle r = c.getBounds();
        final Rectangle r2d = new Rectangle(0, 0, r.width, r.height);

        double x1 = r2d.x;
        double y1 = r2d.y;
        final double x2 = x1 + r2d.width;
        final double y2 = y1 + r2d.height;

        if (x < x1 || y < y1 || x >= x2 || y >= y2) {
            return false;
        }

        final double ellw = Math.min(r2d.width, Math.abs(this.cornerRadius * 2));
        final double ellh = Math.min(r2d.height, Math.abs(this.cornerRadius * 2));

        x1 += ellw / 2;
        y1 += ellh / 2;
        double cx = x1;
        double cy = y1;
        if (x >= x1) {
            cx = x2 - ellw / 2;
            if (x < cx) {
                return true;
            }
        }
        if (y >= y1) {
            cy = y2 - ellh / 2;
            if (y < cy) {
                return true;
            }
        }
        final double ellrx = (x - cx) / (ellw / 2);
        final double ellry = (y - cy) / (ellh / 2);
        return (ellrx * ellrx + ellry * ellry <= 1.0f);

    }

    /**
     * @see com.solvozo.base.client.AbstractChildLayerUI#doPaint(java.awt.Graphics2D,
     *      javax.swing.JComponent)
     */
    @Override
    protected void doPaint(final Graphics2D g, final V c) {
        // Create corner images depending on the actual ArcSize
        final Rectangle bounds = c.getBounds();
        final boolean boundsSmallerThanDoubleCornerSize =
                bounds.width < this.cornerRadius * 2 || bounds.height < this.cornerRadius * 2;
        if (boundsSmallerThanDoubleCornerSize) {
            updateCornerImages(Math.round(Math.min(bounds.width, bounds.height) / 2));
        } else {
            if (this.cornerSize != this.cornerRadius) {
                updateCornerImages(this.cornerRadius);
            }
        }

        // The clip area covers the parts of the component that are cut off by the rounded
        // corners
        Rectangle clipRect = g.getClipBounds();
        Area clipArea;
        if (clipRect == null) {
            clipRect = bounds;
            clipArea = new Area(bounds);
            clipArea.subtract(new Area(
                    new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height,
                            this.cornerSize + this.cornerSize, this.cornerSize + this.cornerSize)));
        } else {
            clipArea = new Area(new Rectangle(0, 0, bounds.width, bounds.height));
            clipArea.subtract(new Area(new RoundRectangle2D.Float(0, 0, bounds.width,
                    bounds.height, this.cornerSize + this.cornerSize, this.cornerSize + this.cornerSize)));
        }
        if (!clipArea.intersects(clipRect)) {
            // Don't draw corner images if the bounds don't intersect with the cropped corners
            super.doPaint(g, c);
            return;
        }

        // Rectangles for the left, center and right bar
        final Rectangle left = new Rectangle(0, 0, this.cornerSize, bounds.height);
        final Rectangle center = new Rectangle(this.cornerSize, 0,
                bounds.width - this.cornerSize - this.cornerSize, bounds.height);
        final Rectangle right =
                new Rectangle(bounds.width - this.cornerSize, 0, this.cornerSize, bounds.height);

        if (clipRect.intersects(center)) { // center
            g.setClip(clipRect.intersection(center));
            super.doPaint(g, c);
        }
        if (clipRect.intersects(left)) { // left side, corner[nw,sw]
            paintCorners(g, c, clipRect.intersection(left), true);
        }
        if (clipRect.intersects(right)) { // right side, corner[ne,se]
            paintCorners(g, c, clipRect.intersection(right), false);
        }
    }

    /**
     * Paints the given part of the component into a volatile image, masks it with the corner
     * images and draws the result; repeats while the image contents get lost.
     */
    private void paintCorners(final Graphics2D g, final V c, final Rectangle clip,
            final boolean left) {
        final Rectangle bounds = c.getBounds();

        g.setClip(clip);
        VolatileImage img;
        Graphics2D g2d;
        while (true) {
            img = g.getDeviceConfiguration().createCompatibleVolatileImage(clip.width, clip.height,
                    Transparency.TRANSLUCENT);

            g2d = img.createGraphics();
            g2d.setClip(0, 0, clip.width, clip.height);
            g2d.translate(-clip.x, -clip.y);
            // clear the target area
            g2d.setComposite(AlphaComposite.Clear);
            g2d.fillRect(0, 0, clip.width, clip.height);
            g2d.fillRect(bounds.width - this.cornerSize, 0, clip.width, clip.height);

            g2d.setComposite(AlphaComposite.SrcOver);
            super.doPaint(g2d, c);

            g2d.setComposite(AlphaComposite.DstIn);
            
            
            if (left) {
                if (clip.intersects(0.0, 0.0, this.cornerSize, this.cornerSize)) {
                    g2d.drawImage(this.cornerTopLeft, 0, 0, this.cornerSize, this.cornerSize, null);
                }
                if (clip.intersects(0.0, bounds.height - this.cornerSize,
                        this.cornerSize, this.cornerSize)) {
                    g2d.drawImage(this.cornerBottomLeft, 0, bounds.height - this.cornerSize,
                            this.cornerSize, this.cornerSize, null);
                }
            } else {
                if (clip.intersects(bounds.width - this.cornerSize,
                        0.0, this.cornerSize, this.cornerSize)) {
                    g2d.drawImage(this.cornerTopRight, bounds.width - this.cornerSize, 0,
                            this.cornerSize, this.cornerSize, null);
                }
                if (clip.intersects(bounds.width - this.cornerSize, bounds.height - this.cornerSize,
                        this.cornerSize, this.cornerSize)) {
                    g2d.drawImage(this.cornerBottomRight, bounds.width - this.cornerSize,
                            bounds.height - this.cornerSize, this.cornerSize, this.cornerSize, null);
                }
            }
            g2d.translate(clip.x, clip.y);
            g2d.dispose();

            if (!img.contentsLost()) {
                g.setComposite(AlphaComposite.SrcOver);
                g.drawImage(img, clip.x, clip.y, null);
                return;
            }
        }
    }
}

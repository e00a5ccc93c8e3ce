/*
 * Paints a wrapped component with rounded corners by cutting each corner to transparency with a
 * quarter-disc alpha mask. doPaint checks whether the clip reaches a corner area. If it does not,
 * the parent painter runs unchanged; otherwise the middle strip is painted directly and the side
 * strips go off-screen through paintCornerImages, where the masks are applied. contains gives hit
 * testing that matches the painted shape.
 */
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
 * Decorates or wraps a component so that its corners are painted rounded.
 */
public class RoundedCornersLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
    private static final long serialVersionUID = 1L;
    /**
     * Quarter-disc masks, one per corner, each cornerSize by cornerSize; only their alpha matters,
     * since they are drawn with DstIn.
     */
    private BufferedImage topLeftCorner;
    private BufferedImage topRightCorner;
    private BufferedImage bottomRightCorner;
    private BufferedImage bottomLeftCorner;
    /**
     * Requested radius; the masks may be built smaller when the component cannot fit it.
     */
    private int cornerRadius;
    /**
     * Side of the current mask images, which differs from cornerRadius after doPaint shrinks them
     * for a small component.
     */
    private int cornerSize;

    public RoundedCornersLayerUI() {
    }

    public RoundedCornersLayerUI(int cornerRadius) {
        setCornerRadius(cornerRadius);
    }
    
    /**
     * Sets the corner radius to paint corners with.
     * 
     * @param cornerRadius
     *            The corner radius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Builds the masks at once; doPaint still resizes them if the component is too small for
        // this radius.
        updateCornerImages(this.cornerRadius);
        setDirty(true);
    }

    /**
     * Returns the corner radius.
     * 
     * @return The corner radius.
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    private void updateCornerImages(int cornerSize) {
        if (this.cornerSize == cornerSize) {
            return;
        }
        this.cornerSize = cornerSize;
        // The new size is recorded before this check, so a zero or negative size keeps the old
        // images without rebuilding them.
        if (this.cornerSize <= 0) {
            return;
        }
        // Each mask holds one quadrant of a disc of diameter 2*cornerSize, with the oval offset so
        // that quadrant lands in the image; with cornerSize 8 the top-left oval spans 0..16 and
        // the image keeps its upper-left quarter, centred on (8,8).
        topLeftCorner = new BufferedImage(this.cornerSize, this.cornerSize, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D topLeftGraphics = topLeftCorner.createGraphics();
        topLeftGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        topLeftGraphics.fillOval(0, 0, this.cornerSize * 2, this.cornerSize * 2);
        topLeftGraphics.dispose();

        topRightCorner = new BufferedImage(this.cornerSize, this.cornerSize, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D topRightGraphics = topRightCorner.createGraphics();
        topRightGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Shifting the oval left by cornerSize leaves its upper-right quadrant in the image; the
        // two bottom corners shift up in the same way.
        topRightGraphics.fillOval(-this.cornerSize, 0, this.cornerSize * 2, this.cornerSize * 2);
        topRightGraphics.dispose();

        bottomRightCorner = new BufferedImage(this.cornerSize, this.cornerSize, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D bottomRightGraphics = bottomRightCorner.createGraphics();
        bottomRightGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bottomRightGraphics.fillOval(-this.cornerSize, -this.cornerSize, this.cornerSize * 2, this.cornerSize * 2);
        bottomRightGraphics.dispose();

        bottomLeftCorner = new BufferedImage(this.cornerSize, this.cornerSize, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D bottomLeftGraphics = bottomLeftCorner.createGraphics();
        bottomLeftGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bottomLeftGraphics.fillOval(0, -this.cornerSize, this.cornerSize * 2, this.cornerSize * 2);
        bottomLeftGraphics.dispose();
    }

    /**
     * Hit test in component-local coordinates against the same rounded rectangle, so points in the
     * cut corners fall outside the component.
     */
    @Override
    public boolean contains(JComponent c, int x, int y) {
        Rectangle bounds = c.getBounds();
        Rectangle rect = new Rectangle(0, 0, bounds.width, bounds.height);
        double left = rect.x;
        double top = rect.y;
        double right = left + rect.getWidth();
        double bottom = top + rect.getHeight();
        // Arcs are capped at the component size; a radius of zero gives half arcs of zero, and
        // every in-bounds point then returns at the next test before any division.
        double halfArcWidth = Math.min(rect.width, Math.abs(cornerRadius * 2)) / 2.0;
        double halfArcHeight = Math.min(rect.height, Math.abs(cornerRadius * 2)) / 2.0;
        if (x < left || y < top || x >= right || y >= bottom) {
            return false;
        } else if (x >= left + halfArcWidth && x < right - halfArcWidth) {
            return true;
        } else if (y >= top + halfArcHeight && y < bottom - halfArcHeight) {
            return true;
        } else {
            // The point lies in a corner square, so the centre of that corner's ellipse is picked
            // by which half the point is in.
            double cx = left + halfArcWidth;
            if (x >= left + halfArcWidth) {
                cx = right - halfArcWidth;
            }
            double cy = top + halfArcHeight;
            if (y >= top + halfArcHeight) {
                cy = bottom - halfArcHeight;
            }
            double dx = (x - cx) / halfArcWidth;
            double dy = (y - cy) / halfArcHeight;
            // For 100 by 40 with radius 10, point (2,2) gives centre (10,10), dx = dy = -0.8 and
            // 1.28 > 1, so it is outside.
            return (dx * dx + dy * dy <= 1.0);
        }
    }

    @Override
    protected void doPaint(Graphics2D g, V c) {
      Rectangle bounds = c.getBounds();
      // A component narrower or shorter than two radii gets masks of half its smaller side; at 30
      // by 50 with radius 20 the masks are 15.
      if (bounds.width < cornerRadius * 2 || bounds.height < cornerRadius * 2) {
          updateCornerImages(Math.round(Math.min(bounds.width, bounds.height) / 2));
      } else if (cornerSize != cornerRadius) {
          updateCornerImages(cornerRadius);
      }

      // check whether the area outside the rounded shape is visible in the clip
      Rectangle clipBounds = g.getClipBounds();
      Area componentOutsideRectangularArea;
      // Without a clip, the outside-corner area is built from bounds in the parent's coordinates,
      // and bounds becomes the clip.
      if (clipBounds == null) {
          clipBounds = bounds;
          componentOutsideRectangularArea = new Area(bounds);
          componentOutsideRectangularArea.subtract(new Area(new RoundRectangle2D.Float(
                  bounds.x, bounds.y, bounds.width, bounds.height, 
                  cornerSize + cornerSize, cornerSize + cornerSize)));
      } else {
          // With a clip, the comparison is made in component-local coordinates.
          componentOutsideRectangularArea = new Area(new Rectangle(0, 0, bounds.width, bounds.height));
          componentOutsideRectangularArea.subtract(new Area(new RoundRectangle2D.Float(
                  0.0F, 0.0F, bounds.width, bounds.height, 
                  cornerSize + cornerSize, cornerSize + cornerSize)));
      }
      // A clip that misses every corner region needs no masking and no off-screen image.
      if (!componentOutsideRectangularArea.intersects(clipBounds)) {
          super.doPaint(g, c);
      } else {        
        // The side strips are each cornerSize wide and hold the corners; the middle strip is
        // painted straight to g.
        Rectangle leftRect = new Rectangle(0, 0, cornerSize, bounds.height);
        Rectangle midRect = new Rectangle(cornerSize, 0, bounds.width  - cornerSize - cornerSize, bounds.height);
        Rectangle rightRect = new Rectangle(bounds.width - cornerSize, 0, cornerSize, bounds.height);
        
        if (clipBounds.intersects(midRect)) {
            g.setClip(clipBounds.intersection(midRect));
            super.doPaint(g, c);
        }
        boolean leftMatch = clipBounds.intersects(leftRect);
        if (leftMatch) {
            paintCornerImages(g, c, clipBounds.intersection(leftRect), true);
        }
        boolean rightMatch = clipBounds.intersects(rightRect);
        if (rightMatch) {
            paintCornerImages(g, c, clipBounds.intersection(rightRect), false);
        }
      }
    }

    /**
     * Renders the part of one side strip given by clip into a volatile image, cuts its corners
     * with the masks and draws the result onto g.
     */
    private void paintCornerImages(Graphics2D g, V c, Rectangle clip, boolean left) {
        Rectangle bounds = c.getBounds();
        g.setClip(clip);

        // repeat until the volatile image kept its contents
        boolean contentsLost = true;
        while (contentsLost) {
            // create the image.
            VolatileImage img = g.getDeviceConfiguration().createCompatibleVolatileImage(clip.width, clip.height, Transparency.TRANSLUCENT);
            Graphics2D g_img = img.createGraphics();
            
            // paint the content to the image.
            g_img.setClip(0, 0, clip.width, clip.height);
            // Lets the component paint in its own coordinates while only the clipped part lands in
            // the image.
            g_img.translate(-clip.x, -clip.y);
            
            // A new volatile image has undefined contents, so it is cleared to transparent before
            // painting.
            g_img.setComposite(AlphaComposite.Clear);
            g_img.fillRect(0, 0, clip.width, clip.height);
            g_img.fillRect(bounds.width - cornerSize, 0, clip.width, clip.height);
            g_img.setComposite(AlphaComposite.SrcOver);
            super.doPaint(g_img, c);
            
            // alter the image realizing the rounded shape of the component.
            g_img.setComposite(AlphaComposite.DstIn);

            // DstIn keeps image pixels only where the mask is opaque; outside the mask's square
            // the strip is untouched, so only the corners are cut.
            if (left) {
                if (clip.intersects(0, 0, cornerSize, cornerSize)) {
                    g_img.drawImage(topLeftCorner, 0, 0, cornerSize, cornerSize, null);
                }
                if (clip.intersects(0, bounds.height - cornerSize, cornerSize, cornerSize)) {
                    g_img.drawImage(bottomLeftCorner, 0, bounds.height - cornerSize, cornerSize, cornerSize, null);
                }
            } else {
                if (clip.intersects(bounds.width - cornerSize, 0, cornerSize, cornerSize)) {
                    g_img.drawImage(topRightCorner, bounds.width - cornerSize, 0, cornerSize, cornerSize, null);
                }
                if (clip.intersects(bounds.width - cornerSize, bounds.height - cornerSize, cornerSize, cornerSize)) {
                    g_img.drawImage(bottomRightCorner, bounds.width - cornerSize, bounds.height - cornerSize, cornerSize, cornerSize, null);
                }
            }
            g_img.translate(clip.x, clip.y);
            g_img.dispose();
            // If the device lost the image contents during rendering, the whole pass is redone
            // with a new image.
            contentsLost = img.contentsLost();
            if (!contentsLost) {
                // draw the image to the target graphics.
                g.setComposite(AlphaComposite.SrcOver);
                // Drawn at the clip origin, which maps the image back to the strip's place in the
                // component.
                g.drawImage(img, clip.x, clip.y, null);
            }
        }
    }
}

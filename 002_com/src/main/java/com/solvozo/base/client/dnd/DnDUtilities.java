/*
 * Static Swing helpers for drag and drop: building a translucent snapshot of the dragged
 * components, and scrolling a component when a drag nears its edge. createDragImage walks the
 * iterator twice, first to union the bounds and then, after reset, to paint each component into
 * one image, so the iterator must support reset. The returned offset places the image relative to
 * the pointer.
 */
package com.solvozo.base.client.dnd;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DnDUtilities {

    private DnDUtilities() {}

    @SuppressWarnings("rawtypes")
    public static DragImage createDragImage(final Point pointOfPress, ResetableIterator componentsToBeDragged) {
        // Uses a default opacity of .7, so the dragged components are painted at 70 percent.
        return createDragImage(pointOfPress, componentsToBeDragged, .7f);
    }
    
    @SuppressWarnings("rawtypes")
    public static DragImage createDragImage(final Point pointOfPress, ResetableIterator componentsToBeDragged, final float alpha) {
        // Union all selection bounds
        Rectangle bounds = null;
        // getBounds is relative to each component's parent, so the union describes one area only
        // when the components share a parent coordinate space.
        while (componentsToBeDragged.hasNext()) {
            Component component = (Component) componentsToBeDragged.next();
            if (bounds == null) {
                bounds = new Rectangle(component.getBounds());
            } else {
                bounds = bounds.union(component.getBounds());
            }
        }

        // Fallback
        if (bounds == null) {
            // With no components the image is 1 by 1 at the origin, since BufferedImage rejects a
            // zero width or height.
            bounds = new Rectangle(1, 1);
        }
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D graphics = image.createGraphics();
        // SRC_OVER with the given alpha makes each painted component translucent over the fully
        // transparent premultiplied ARGB image.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

        // Compose drag image
        componentsToBeDragged.reset();
        while (componentsToBeDragged.hasNext()) {
            Component component = (Component) componentsToBeDragged.next();
            // The translation places each component at its spot within the union: a component at
            // (50, 30) with bounds starting at (40, 20) is painted at (10, 10).
            graphics.setTransform(AffineTransform.getTranslateInstance(component.getX() - bounds.x, component.getY() - bounds.y));
            component.paint(graphics);
        }
        graphics.dispose();

        // The offset runs from the press point to the image's top-left: a press at (60, 40) with
        // bounds at (40, 20) gives (-20, -20), so the image sits 20 pixels up and left of the
        // pointer.
        Point offset = new Point(bounds.x - pointOfPress.x, bounds.y - pointOfPress.y);
        return new DragImage(image, offset);
    }
    
    public static Insets getAutoscrollInsets(JComponent component) {
        // Each inset is half the visible height or width, so the autoscroll area covers the whole
        // visible rectangle: a 200 by 100 view gives 50 top and bottom and 100 left and right.
        return new Insets((int)component.getVisibleRect().getHeight() / 2, (int)component.getVisibleRect().getWidth() /2, (int)component.getVisibleRect().getHeight() /2, (int)component.getVisibleRect().getWidth() /2 );
    }
    
    public static void autoscroll(Point location, JComponent component) {
        int autoscrollSpeed = 20;
        JScrollPane scrollPane = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, component));
        // Only components inside a JScrollPane are scrolled; otherwise nothing happens.
        if (scrollPane != null) {
            // The code requests a rectangle of up to 40 by 40 around the location, clamped at 0
            // and to the component size: (5, 100) in a 300 by 300 component gives x 0, y 80, width
            // 40 and height 40.
            int x = Math.max(0, location.x - autoscrollSpeed);
            int y = Math.max(0, location.y - autoscrollSpeed);
            int width = Math.min(component.getWidth() - x, 2 * autoscrollSpeed);
            int height = Math.min(component.getHeight() - y, 2 * autoscrollSpeed);
            component.scrollRectToVisible(new Rectangle(x, y, width, height));
        }
    }
}

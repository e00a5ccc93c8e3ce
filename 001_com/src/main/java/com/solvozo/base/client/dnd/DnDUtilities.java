/*
 * Builds a translucent image of a set of dragged Swing components and offers autoscroll helpers
 * for drag gestures. createDragImage walks the iterator twice, first to union the item bounds and
 * then, after reset, to paint each item, so the iterator must yield the same items both times.
 */
package com.solvozo.base.client.dnd;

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
	
	public static DragImage createDragImage(Point dragInitPoint, ResetableIterator itemIterator) {
		return createDragImage(dragInitPoint, itemIterator, 0.7f);
	}

	public static DragImage createDragImage(Point dragInitPoint, ResetableIterator itemIterator, float alphaFactor) {		
		Rectangle region = null;
		while(itemIterator.hasNext()) {
			JComponent item = (JComponent) itemIterator.next();			
			if (region == null) {
				region =  new Rectangle(item.getBounds());					
			} else {
				region = region.union(item.getBounds());
			}
		}
		// An empty iterator leaves region null, so a 1x1 image is used, since BufferedImage
		// rejects a zero width or height.
		if (region == null) {
			region = new Rectangle(1,1);
		}
		BufferedImage dragImage = new BufferedImage(region.width,region.height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = dragImage.createGraphics();
		g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alphaFactor));

		itemIterator.reset();
		while(itemIterator.hasNext()) {
			JComponent item = (JComponent) itemIterator.next();			
			// Shifts painting so each item lands at its place inside the union; an item at x=40
			// with region.x=10 is drawn at x=30.
			g.setTransform(AffineTransform.getTranslateInstance(item.getX() - region.x, item.getY() - region.y));
			item.paint(g);
		}		

		g.dispose();
		
		// Offset of the image's top-left from the press point: region origin (10,5) and press
		// (15,12) give (-5,-7).
		Point offset = new Point(region.x - dragInitPoint.x, region.y - dragInitPoint.y);
		
		return new DragImage(dragImage, offset);
	}		
	
	
	public static Insets getAutoscrollInsets(JComponent component) {
		Insets i = new Insets((int) component.getVisibleRect().getHeight() / 2, (int) component.getVisibleRect().getWidth() / 2,
			(int) component.getVisibleRect().getHeight() / 2, (int) component.getVisibleRect().getWidth() / 2);
		return i;
	}
	
	/**
	 * Reveals a box of up to 40x40 around the point, clamped at the left and top edges; without an
	 * enclosing JScrollPane nothing happens.
	 */
	public static void autoscroll(Point autoscolllPoint, JComponent scrollComp) {
		int distance = 20;
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, scrollComp);
		if (scrollPane != null) {				 
			int x = Math.max(0, autoscolllPoint.x - distance);
			int y = Math.max(0, autoscolllPoint.y - distance);
			int width = Math.min(scrollComp.getWidth() - x, 2*distance);
			int height = Math.min(scrollComp.getHeight() - y, 2*distance);
			scrollComp.scrollRectToVisible(new Rectangle(x, y, width, height));
		}
	}
}

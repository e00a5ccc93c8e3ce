package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Abstract base class for child-layers that paint backgrounds.
 */
abstract class ChildBackgroundLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
	
	protected final void paintBackground(Graphics2D g, JComponent child) {
		if (!isNothingToBePainted(child)) {
			
			/*
			 * Remember the original opacity once and make the component non-opaque.
			 */
			
			if (MultiLayerUI.getOpaqueState(child) == null) {
				MultiLayerUI.saveOpaqueState(child);
				child.setOpaque(false);
			}
	        
			if (child.isBackgroundSet() && MultiLayerUI.getOpaqueState(child)) {
				Rectangle r = child.getVisibleRect();
				
				g.setColor(child.getBackground());

				if (isNoInternalFrame(child)) {
					r.translate(child.getX(), child.getY());
				}
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		}
	}
	
	/**
	 * Returns <code>true</code> if there is nothing left to be painted on <code>component</code>.  
	 */
	protected final boolean isNothingToBePainted(JComponent component) {
		if (component == null) {
			return true;
		}
		return !component.isVisible();
	}

	protected final boolean isNoInternalFrame(JComponent child) {
		return !(child instanceof JInternalFrame);
	}

}

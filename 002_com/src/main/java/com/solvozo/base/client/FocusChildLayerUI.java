package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Child layer UI that renders the children.
 * 
 * @see AbstractChildLayerUI
 */
final class FocusChildLayerUI<V extends JComponent> extends ChildBackgroundLayerUI<V> {
	private static final long serialVersionUID = 1L;
	
	@Override
	protected void doPaint(Graphics2D g, V layer) {
		
		/*
		 * Paint the children first, then the layer itself.
		 */
		
		paintChildren(g, layer);
		
		super.doPaint(g, layer);
	}

	private void paintChildren(Graphics2D g, JComponent component) {
		
		if (isNoInternalFrame(component)) {
			g.translate(component.getX(), component.getY());
		}
		
		for (Component child : component.getComponents()) {
			if (child instanceof JComponent) {

				if (child instanceof UIInternalFrame.BasicInternalFrame) {
					((UIInternalFrame.BasicInternalFrame) child).enforcePaintingByLayerUI();
				}

				JComponent c = (JComponent) child;
				if (!isNothingToBePainted(c)) {
					if(!isLayerComponent(c)) {
						// paint the background first, then recurse into the children
						paintBackground(g, c);
						paintChildren(g, c);
					} 
				}
			}
		}
		
		if (isNoInternalFrame(component)) {
			g.translate(-component.getX(), -component.getY());
		}
	}

	/* Layers are excluded when scanning for child components to be painted. They paint themselves. */
	private boolean isLayerComponent(JComponent component) {
		return component instanceof JXLayer || component instanceof UIInternalFrame.BasicInternalFrame;
	}
	
}

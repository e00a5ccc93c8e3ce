/*
 * Paints each ComponentPaint effect onto the layer in array order, then lets the inherited
 * painting draw the component, so the effects end up underneath its content. Replacing the array
 * also marks the layer dirty.
 */
package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Child layer UI that can be configured with any {@link ComponentPaint}.
 */
@SuppressWarnings("rawtypes")
final class ShadowChildLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
	private static final long serialVersionUID = 1L;
    private ComponentPaint[] paints;

	public ComponentPaint[] getPaints() {
		return paints;
	}

	public void setPaints(ComponentPaint[] paints) {
		this.paints = paints;
		setDirty(true);
	}

	@Override
	protected void doPaint(Graphics2D g, V component) {
		for (ComponentPaint p : paints) {
			p.applyPaint(g, component);
		}
		super.doPaint(g, component);
	}
	
}

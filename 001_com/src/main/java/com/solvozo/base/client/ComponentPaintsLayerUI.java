package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Layer UI applying a list of component paints.
 *
 * @param <V>
 *            the JLayer's view component type.
 */
final class ComponentPaintsLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
    private static final long serialVersionUID = 1L;

    private ComponentPaint[] paints;

    public ComponentPaint[] getPaints() {
        return paints;
    }

    /**
     * Sets the paints applied by this LayerUI
     * 
     * @param paints
     *            the paints
     */
    public void setPaints(ComponentPaint[] paints) {
        this.paints = paints;
        setDirty(true);
    }

    @Override
    protected void doPaint(Graphics2D g2d, V jComponent) {
        for (ComponentPaint p : paints) {
            p.applyPaint(g2d, jComponent);
        }
        super.doPaint(g2d, jComponent);
    }
}

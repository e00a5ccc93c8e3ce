package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * {@link AbstractChildLayerUI} to perform an arbitrary number of backgound paints to the decorated component.
 * 
 */
public final class PaintsLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

    private static final long serialVersionUID = 1L;
    private ComponentPaint[] paints;

    /**
     * Returns the paints array being rendered.
     * @return the paints arrory being rendered.
     */
    public ComponentPaint[] getPaints() {
        return paints;
    }

    /**
     * Specifies the paints to render.
     * @param paints the paints to render.
     */
    public void setPaints(ComponentPaint[] paints) {
        this.paints = paints;
        setDirty(true);
    }
    
    /**
     * Renders the paints before the component itself gets repainted.
     */
    @Override
    protected void doPaint(Graphics2D g2d, V c) {
        for (ComponentPaint paint : paints) {
            paint.applyPaint(g2d, c);
        }
        super.doPaint(g2d, c);
    }
    
}

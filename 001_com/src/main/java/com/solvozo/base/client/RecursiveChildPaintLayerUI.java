/*
 * Paints the backgrounds of nested child components through the layer by walking the component
 * tree depth first before the inherited painting runs. Recursion stops at layer wrappers and
 * internal frames, and each translation applied on the way down is undone on the way back.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

final class RecursiveChildPaintLayerUI<V extends JComponent> extends AbstractBackgroundLayerUI<V> {

    private static final long serialVersionUID = 1L;
    
    @Override
    protected void doPaint(Graphics2D g2d, V jComponent) {
        // Child backgrounds are drawn first, before the inherited paint step runs.
        paintChildren(g2d, jComponent);
        super.doPaint(g2d, jComponent);
    }

    private void paintChildren(Graphics2D g2d, JComponent jComponent) {
        if (isNoInternalFrame(jComponent)) {
            // Moves the origin to this component's position so that children, whose coordinates
            // are relative to their parent, land correctly; the reverse shift below uses the same
            // condition to keep the origin balanced.
            g2d.translate(jComponent.getX(), jComponent.getY());
        }
        
        for (Component c : jComponent.getComponents()) {
            if (c instanceof JComponent) {
            	if (c instanceof UIInternalFrame.BasicInternalFrame) {
            		((UIInternalFrame.BasicInternalFrame)c).enforcePaintingByLayerUI();
            	}
                JComponent jChildComponent = (JComponent) c;
                // Only recurse into visible children that are not layered components
                if (!isNothingToBePainted(jChildComponent) && (!isLayeredComponent(jChildComponent))){
                    paintBackground(g2d, jChildComponent);
                    paintChildren(g2d, jChildComponent);
                }
            }
        }

        if (isNoInternalFrame(jComponent)) {
            g2d.translate(-jComponent.getX(), -jComponent.getY());
        }
    
    }
    
    private boolean isLayeredComponent(JComponent jChildComponent) {
        return jChildComponent instanceof JXLayer || jChildComponent instanceof UIInternalFrame.BasicInternalFrame;
    }
}

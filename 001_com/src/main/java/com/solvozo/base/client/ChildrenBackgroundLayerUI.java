package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;

/**
 * This LayerUI paints the backgrounds of the nested child components before the default painting. Layers and internal frames are
 * responsible for painting themselves.
 */
public final class ChildrenBackgroundLayerUI<V extends JComponent> extends AbstractBackgroundLayerUI<V> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPaint(Graphics2D g, V view) {
        paintChildren(g, view);
        super.doPaint(g, view);
    }

    private void paintChildren(Graphics2D g, JComponent component) {
        if ((component instanceof UILayeredPane.BasicLayeredPane) || (component instanceof UITabbedPane.BasicTabbedPane)) {
            return;
        }
        if (isNoInternalFrame(component)) {
            // translate into the coordinate system of the component
            g.translate(component.getX(), component.getY());
        }

        for (Component child : component.getComponents()) {
            if (child instanceof JComponent) {
                if (child instanceof UIInternalFrame.BasicInternalFrame) {
                    // make sure the internal frame is painted by the layer UI
                    ((UIInternalFrame.BasicInternalFrame) child).enforcePaintingByLayerUI();
                }

                JComponent childComp = (JComponent) child;
                if (isNothingToBePainted(childComp)) {
                    // do nothing
                } else {
                    if (!isPaintableChild(childComp)) {
                        paintBackground(g, childComp);

                        paintChildren(g, childComp);
                    }
                }
            }

        }

        if (isNoInternalFrame(component)) {
            g.translate(-component.getX(), -component.getY());
        }
    }

    private boolean isPaintableChild(JComponent component) {
        return (component instanceof JXLayer) || (component instanceof UIInternalFrame.BasicInternalFrame);
    }
}

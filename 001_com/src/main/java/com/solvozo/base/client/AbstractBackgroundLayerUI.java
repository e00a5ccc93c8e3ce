/*
 * Paints a layer component's background itself. On the first visible paint it records the
 * component's opaque flag through MultiLayerUI and turns the component's own opacity off. When
 * that recorded flag is true and a background color is set, it fills the visible area with that
 * color.
 */
package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

abstract class AbstractBackgroundLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
    private static final long serialVersionUID = 1L;

    protected final void paintBackground(Graphics2D g2, JComponent c) {
        if (!isNothingToBePainted(c)) {
            // The opaque state is saved only once per component. Later paints reuse the recorded
            // value, so the fill still follows the component's original opacity even though the
            // component now reports itself as non-opaque.
            if (MultiLayerUI.getOpaqueState(c) == null) {
                MultiLayerUI.saveOpaqueState(c);
                c.setOpaque(false);
            }
            if (c.isBackgroundSet() && MultiLayerUI.getOpaqueState(c)) {
                final Rectangle bounds = c.getVisibleRect();
                g2.setColor(c.getBackground());
                // The visible rect is in the component's own coordinates, so for anything but an
                // internal frame it is shifted by the component's position. A rect at 0,0 of a
                // component at (10,20) is filled starting at (10,20).
                if (isNoInternalFrame(c)) {
                    bounds.translate(c.getX(), c.getY());
                }
                g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
    }

    protected final boolean isNothingToBePainted(JComponent c) {
        return c == null || !c.isVisible();
    }

    protected final boolean isNoInternalFrame(JComponent c) {
        return !(c instanceof JInternalFrame);
    }
}

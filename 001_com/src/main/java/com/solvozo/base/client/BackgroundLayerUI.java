package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * {@code BackgroundLayerUI} paints the background of the component before the default painting.
 */
public final class BackgroundLayerUI<V extends JComponent> extends AbstractBackgroundLayerUI<V> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPaint(Graphics2D g, V view) {
        paintBackground(g, view);
        super.doPaint(g, view);
    }
}

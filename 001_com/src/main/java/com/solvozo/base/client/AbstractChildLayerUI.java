package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Base class of layer UIs that delegate their painting to a parent {@code MultiLayerUI}.
 */
public abstract class AbstractChildLayerUI<V extends JComponent> extends AbstractLayerUI<V> {

    private static final long serialVersionUID = 1L;

    private MultiLayerUI<V> layerUI;
    private boolean painting = false;
    private JXLayer<? extends V> layer = null;

    protected boolean isPainting() {
        return painting;
    }

    @Override
    final protected void paintLayer(Graphics2D g, JXLayer<? extends V> l) {
        this.layer = l;
        doPaint(g, l.getView());
    }

    final protected void paintView(Graphics2D g, V view) {
        this.layer = null;
        doPaint(g, view);
        setDirty(false);
    }

    protected void doPaint(Graphics2D g, V view) {
        painting = true;
        if (layer != null) {
            layerUI.paintLayer(g, layer);
        } else {
            layerUI.paintView(g, view);
        }
        painting = false;
    }

    /**
     * Sets the parent {@code MultiLayerUI} this layer UI delegates its painting to.
     *
     * @param layerUI the parent layer UI
     */
    void setLayerUI(MultiLayerUI<V> layerUI) {
        this.layerUI = layerUI;
    }

    protected MultiLayerUI<V> getParentLayer() {
        return layerUI;
    }

    protected class Dispatcher {
        public final void configureGraphics(Graphics2D g2, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.configureGraphics(g2, l);
        }

        public final boolean isDirty() {
            return AbstractChildLayerUI.this.isDirty();
        }

        public final void processFocusEvent(FocusEvent e, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.processFocusEvent(e, l);
        }

        public final void processKeyEvent(KeyEvent e, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.processKeyEvent(e, l);
        }

        public final void processMouseEvent(MouseEvent e, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseEvent(e, l);
        }

        public final void processMouseMotionEvent(MouseEvent e, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseMotionEvent(e, l);
        }

        public final void processMouseWheelEvent(MouseWheelEvent e, JXLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseWheelEvent(e, l);
        }
    }

    protected AbstractChildLayerUI<V>.Dispatcher createDispatcher() {
        return new Dispatcher();
    }

    /**
     * Mask <code>0</code> means the layer doesn't need to receive any events. Override it to enable any specific mask.
     *
     * @return the bitwise <code>|</code> combination of event masks to receive specific events
     */
    @Override
    public long getLayerEventMask() {
        return 0l;
    }

}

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
 * Abstract class for layer UIs that can be used within a {@link MultiLayerUI}. Painting is
 * delegated to the parent {@link MultiLayerUI}; event processing is made available to the
 * parent through a {@link Dispatcher}.
 * 
 * @see JXLayer
 * @see MultiLayerUI
 * @param <V>
 *          the view component type this layer UI is intended for, it must be JComponent or
 *          its descendant.
 */
public abstract class AbstractChildLayerUI<V extends JComponent> extends AbstractLayerUI<V> {
  private static final long serialVersionUID = 1L;

  private MultiLayerUI<V> parentLayer;

  private boolean painting = false;
  private JXLayer<? extends V> layer = null;

  /**
   * Returns whether this layer is currently painting through its parent layer.
   */
  protected boolean isPainting() {
    return painting;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void paintLayer(Graphics2D g, JXLayer<? extends V> l) {
    layer = l; // doPaint paints through the parent's layer painting when a layer is set
    doPaint(g, (V) l.getView());
  }

  protected final void paintView(Graphics2D g, V v) {
    layer = null; // no layer set: doPaint paints the view only
    doPaint(g, v);
    setDirty(false);
  }

  protected void doPaint(Graphics2D g, V v) {
    painting = true;
    if (layer != null) {
      parentLayer.paintLayer(g, layer);
    } else {
      parentLayer.paintView(g, v);
    }
    painting = false;
  }

  void setParentLayer(MultiLayerUI<V> multiLayerUI) {
    parentLayer = multiLayerUI;
  }

  protected MultiLayerUI<V> getParentLayer() {
    return parentLayer;
  }

  protected Dispatcher createDispatcher() {
    return new Dispatcher();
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

  @Override
  public long getLayerEventMask() {
    return 0L;
  }
}

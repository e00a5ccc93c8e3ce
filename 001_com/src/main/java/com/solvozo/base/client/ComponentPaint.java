package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Interface used to paint a component with different rendering
 */
public interface ComponentPaint extends Serializable {
    void applyPaint(Graphics2D g, JComponent component);
}

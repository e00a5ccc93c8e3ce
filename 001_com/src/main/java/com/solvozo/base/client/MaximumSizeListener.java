/*
 * Forwards every property change it receives to the wrapped component as its new maximum size. The
 * event's new value must be a Dimension, or the cast fails.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

class MaximumSizeListener extends AbstractNamedPropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private Component component;

    MaximumSizeListener(Component component) {
        super("");
        assert component != null : "";
        this.component = component;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value resets the maximum size, since AWT treats null as "not set".
        component.setMaximumSize((Dimension) evt.getNewValue());
    }
}

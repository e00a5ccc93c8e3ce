package com.solvozo.base.client;

import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

/**
 * Hands a new maximum size of the listened component on to the target component (the layer that wraps it).
 */
class MaximumSizeSynchronizer extends AbstractNamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final Component target;

    MaximumSizeSynchronizer(Component target) {
        // Reacts only to changes of the "maximumSize" property.
        super("maximumSize");
        this.target = target;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value is passed on as well and restores the target's computed maximum size.
        target.setMaximumSize((Dimension) evt.getNewValue());
    }
}

package com.solvozo.base.client;

import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

/**
 * Hands a new preferred size of the listened component on to the target component (the layer that wraps it).
 */
class PreferredSizeSynchronizer extends AbstractNamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final Component target;

    PreferredSizeSynchronizer(Component target) {
        // Reacts only to changes of the "preferredSize" property.
        super("preferredSize");
        this.target = target;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value is passed on as well and restores the target's computed preferred size.
        target.setPreferredSize((Dimension) evt.getNewValue());
    }
}

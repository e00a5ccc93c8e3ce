package com.solvozo.base.shared.event;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to all property changes of a source and hands each event on to the named listeners that are interested in
 * the changed property.
 */
public class PropertyChangeListenerMediator implements IPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final List<INamedPropertyChangeListener> namedListeners = new ArrayList<INamedPropertyChangeListener>();

    /**
     * Duplicates are kept: a listener added twice is called twice per matching event.
     */
    public void addNamedPropertyChangeListeners(INamedPropertyChangeListener[] listeners) {
        for (INamedPropertyChangeListener listener : listeners) {
            namedListeners.add(listener);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        // Iterates a copy, so a listener may add listeners during the event without a
        // ConcurrentModificationException.
        for (INamedPropertyChangeListener listener : namedListeners.toArray(new INamedPropertyChangeListener[0])) {
            // An event with a null property name, which marks several changes at once, reaches no
            // listener.
            if (listener.getPropertyName().equals(propertyName)) {
                listener.propertyChange(evt);
            }
        }
    }
}

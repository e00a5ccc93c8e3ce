package com.solvozo.base.shared.event;

/**
 * Mix-in interface for {@link IPropertyChangeListener} that allows listeners to declare the property name they are interested in.
 */
public interface INamedPropertyChangeListener extends IPropertyChangeListener {
    INamedPropertyChangeListener[] EMPTY_NAMED_PROPERTY_CHANGE_LISTENER = new INamedPropertyChangeListener[0];

    /**
     * Returns the name of the property this listener is interested in.
     */
    String getPropertyName();
}

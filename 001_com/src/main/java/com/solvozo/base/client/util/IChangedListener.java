package com.solvozo.base.client.util;

/**
 * Listener for 'changed' events.
 */
public interface IChangedListener
{

    IChangedListener[] EMPTY_CHANGED_LISTENER_ARRAY = new IChangedListener[0];

    void changed();
}

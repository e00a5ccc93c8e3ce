package com.solvozo.base.server;

/**
 * Notified when callables are removed from a {@link Registry}.
 */
public interface IRegistryListener {

    /**
     * Receives the oids of the removed callables as one array per notification.
     */
    void callablesRemoved(Integer[] oids);
}

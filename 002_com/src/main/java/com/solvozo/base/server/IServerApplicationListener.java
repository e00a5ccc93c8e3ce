package com.solvozo.base.server;

import java.util.EventListener;

/**
 * Notified once when the server side of an application is initialized (found through the service loader).
 */
public interface IServerApplicationListener extends EventListener {

    /**
     * Implementations need a public no-argument constructor for the service loader.
     */
    void applicationInitialized(ServerApplicationEvent event);
}

package com.solvozo.container.local.server;

import java.io.Serializable;

/**
 * State shared by a {@link ServerInstance} and its {@link MulticastReceiver}: once another key is seen for the
 * same host the receiver reports it here and stops.
 */
public class MessageListener implements Serializable {

    /**
     * Guarded by this object's lock, so a flag set on the receiver's thread is seen by readers.
     * Nothing ever resets it.
     */
    private boolean changed;

    public synchronized void keyChanged() {
        changed = true;
    }

    /**
     * @return true once another key was reported; the receiver stops then
     */
    public synchronized boolean isStopped() {
        return changed;
    }

    /**
     * @return true once another key was reported
     */
    public synchronized boolean isActive() {
        return changed;
    }
}

package com.solvozo.base.server;

/**
 * Holds the session that the current thread works for.
 */
public interface ICurrentSessionRegistry {

    /**
     * Sets the session only for the calling thread.
     */
    void setCurrentSession(ULCSession session);

    ULCSession getCurrentSession();
}

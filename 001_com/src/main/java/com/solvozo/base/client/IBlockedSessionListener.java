package com.solvozo.base.client;

public interface IBlockedSessionListener {

    /**
     * Notification that the session is blocking.
     */
    void sessionIsBlocking();

    /**
     * Notification that the session was unblocked.
     */
    void sessionUnblocked();
}

package com.solvozo.base.client;

/**
 * Receives a notification when the session starts blocking.
 */
public interface IBlockedSessionListener {

    /**
     * Notifies the listener that the session is blocking.
     */
    void sessionIsBlocking();
}

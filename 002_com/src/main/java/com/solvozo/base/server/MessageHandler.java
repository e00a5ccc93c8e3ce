package com.solvozo.base.server;

/**
 * Receives the messages of a {@link MulticastListener} and tells it when to stop listening.
 */
public interface MessageHandler {

    void messageReceived();

    /**
     * Polled by the listener; returning true ends its listening.
     */
    boolean isStopped();
}

package com.solvozo.base.client;

/**
 * Reports the start of interactions. The end is reported once the last interaction ends.
 */
public interface IUserInteractionListener {
    /**
     * Notifies the listener that a user interaction has started.
     */
    void userInteractionStarted();

    /**
     * Notifies the listener that the last user interaction has ended.
     */
    void userInteractionEnded();
}

package com.solvozo.base.client;

import java.util.EventListener;

public interface IUserInteractionListener extends EventListener {

    /**
     * Is fired when the user interaction has started.
     */
    void userInteractionStarted();

    /**
     * Is fired when the user interaction has ended.
     */
    void userInteractionEnded();
}

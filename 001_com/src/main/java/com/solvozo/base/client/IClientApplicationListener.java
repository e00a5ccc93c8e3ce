package com.solvozo.base.client;

import java.util.EventListener;

/**
 * A listener for client application events
 *
 */
public interface IClientApplicationListener extends EventListener {

    /**
     * The application has been initialized
     */
    void applicationInitialized(ClientApplicationEvent evt);

}

package com.solvozo.base.development;

import com.solvozo.base.client.UISession;

/**
 * Notified of the session states that only the development runner knows: paused, resumed, passivated and activated.
 */
interface SessionStateListener {

    /**
     * Each call names the client-side session the runner's window acted on.
     */
    void sessionPaused(UISession session);

    void sessionResumed(UISession session);

    void sessionPassivated(UISession session);

    void sessionActivated(UISession session);
}

/*
 * Forwards each of the three ISessionStateListener calls unchanged to the wrapped listener,
 * letting whatever it throws pass through.
 */
package com.solvozo.base.development;

import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;

/**
 * A session state listener that passes the notifications on to another listener.
 */
class SessionStateListenerDelegate implements ISessionStateListener {

    private final ISessionStateListener delegate;

    SessionStateListenerDelegate(ISessionStateListener delegate) {
        // The listener is stored as given; if it is null, every forwarded call ends in a
        // NullPointerException.
        this.delegate = delegate;
    }

    public void sessionStarted(UISession session) throws Exception {
        delegate.sessionStarted(session);
    }

    public void sessionEnded(UISession session) throws Exception {
        delegate.sessionEnded(session);
    }

    public void sessionError(UISession session, Throwable t) {
        delegate.sessionError(session, t);
    }
}

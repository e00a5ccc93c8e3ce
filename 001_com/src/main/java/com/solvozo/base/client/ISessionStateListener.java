/*
 * Callbacks for a UISession starting, ending or failing; start and end may throw any Exception,
 * while the error callback declares none.
 */
package com.solvozo.base.client;

public interface ISessionStateListener {

    ISessionStateListener[] SESSION_STATE_LISTENER_EMPTY_ARRAY = new ISessionStateListener[0];

    void sessionStarted(UISession session) throws Exception;

    void sessionEnded(UISession session) throws Exception;

    void sessionError(UISession session, Throwable e);
}

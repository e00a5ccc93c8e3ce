package com.solvozo.base.client;

/**
 * Listener to be notified about session state changes.
 */
public interface ISessionStateListener {
	/**
	 * Gets called when the session has started.
	 */
	public void sessionStarted(UISession session) throws Exception;

	/**
	 * Gets called when the session has ended.
	 */
	public void sessionEnded(UISession session) throws Exception;

    /**
     * Gets called when an error occurs in the session.
     */
    public void sessionError(UISession session, Throwable t);

}

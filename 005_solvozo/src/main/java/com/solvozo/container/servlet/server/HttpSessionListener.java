/*
 * When an HttpSession is destroyed, kills every ULC session held in that HttpSession's store.
 * Creation is ignored, and a missing store means there is nothing to kill.
 */
package com.solvozo.container.servlet.server;

import javax.servlet.http.HttpSessionEvent;

public class HttpSessionListener implements javax.servlet.http.HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		final SessionStore sessionStore = ServletContainerAdapterHelper.getSessionStore(se.getSession());
		if (sessionStore == null) {
			return;
		}
		// kill all sessions for HttpSession
		final String[] ulcIds = sessionStore.getSessionIds();
		for (int j = 0; j < ulcIds.length; j++) {
			// Each id from getSessionIds is looked up again in the same store and its session is
			// killed.
			sessionStore.get(ulcIds[j]).kill();
		}
	}

}

package com.solvozo.base.client.launcher;

import com.solvozo.base.client.UISession;

/**
 * Handles an error that ended a client session (shows it to the user, logs it, ...).
 */
public interface ISessionErrorHandler {

  /**
   * Receives the session that ended together with the error that ended it.
   */
  void handleSessionError(UISession session, Throwable throwable);
}

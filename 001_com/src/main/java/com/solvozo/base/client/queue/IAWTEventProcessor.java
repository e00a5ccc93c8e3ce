package com.solvozo.base.client.queue;

import com.solvozo.base.client.BlockedSession;

import java.awt.AWTEvent;

/**
 * Handles an {@link AWTEvent} of a given type, depending on whether the session is blocked or not.
 */
public interface IAWTEventProcessor<T extends AWTEvent> {

    boolean processAWTEventOnNonBlockedSession(T event);

    boolean processAWTEventOnBlockedSession(T event, BlockedSession blockedSession);
}

/*
 * Common listener type taken by every UlcEvent dispatch method; it adds nothing to
 * java.util.EventListener.
 */
package com.solvozo.base.application.event;

import java.util.EventListener;

public interface IEventListener extends EventListener {
}

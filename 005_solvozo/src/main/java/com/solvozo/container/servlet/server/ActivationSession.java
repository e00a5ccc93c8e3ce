/*
 * Wraps an ISession so that the servlet container's HttpSession activation callbacks reach it.
 * Activate, passivate, request processing and kill all forward to the wrapped session, and the
 * container's did-activate and will-passivate events are routed through activate and passivate.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.internal.Request;

import java.io.Serializable;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

@SuppressWarnings("serial")
public class ActivationSession implements ISession, HttpSessionActivationListener, Serializable {

	/**
	 * Set once in the constructor, and every ISession method forwards to it.
	 */
	private final ISession delegatee;

	public ActivationSession(ISession delegatee) {
		super();
		this.delegatee = delegatee;
	}

	public ISession getDelegatee() {
		return delegatee;
	}

	@Override
	public void activate() {
		delegatee.activate();
	}

	@Override
	public void passivate() {
		delegatee.passivate();
	}

	@Override
	public Request[] processRequests(Request[] requests) {
		return delegatee.processRequests(requests);
	}

	@Override
	public void sessionDidActivate(HttpSessionEvent se) {
		activate();
	}

	@Override
	public void sessionWillPassivate(HttpSessionEvent se) {
		passivate();
	}

	@Override
	public void kill() {
		delegatee.kill();
	}

}

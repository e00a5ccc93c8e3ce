package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;

/**
 * interface to activate and passivate a ULC session
 */

public interface ISession {
    void activate();

    void passivate();

    Request[] processRequests(Request[] requests);

    void kill();
}

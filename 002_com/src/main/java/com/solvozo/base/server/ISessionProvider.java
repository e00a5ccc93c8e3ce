package com.solvozo.base.server;

/**
 * Creates the server sessions of a container.
 */
public interface ISessionProvider {

    /**
     * Expected to return a new session on each call, as the runner's provider does.
     */
    ULCSession createSession();
}

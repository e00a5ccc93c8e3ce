package com.solvozo.base.development;

import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.Request;

/**
 * The server side of the development runner: holds the server session and hands it the client's requests.
 */
public class DevelopmentContainerAdapter {

    /**
     * Only this adapter's fields are touched; the session itself is not told to end or passivate.
     */
    private final ISessionProvider sessionProvider;
    private ULCSession session;

    public DevelopmentContainerAdapter(ISessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    /**
     * Creates the server session through the session provider.
     */
    public void start() {
        session = sessionProvider.createSession();
    }

    public void stop() {
        // Only drops the reference; the session is not stopped here.
        session = null;
    }

    public ULCSession getSession() {
        return session;
    }

    /**
     * Sets the session (<code>null</code> while it is passivated).
     */
    public void setSession(ULCSession session) {
        this.session = session;
    }

    public Request[] processRequests(Request[] requests) {
        // Requests before start, after stop or while passivated fail here rather than reaching a
        // null session.
        if (session == null) {
            throw new IllegalStateException("no server session");
        }
        return session.processRequests(requests);
    }
}

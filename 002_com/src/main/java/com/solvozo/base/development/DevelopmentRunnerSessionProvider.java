package com.solvozo.base.development;

import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;

/**
 * Creates the server sessions of the development runner. The session runs the {@link ReloadingApplicationWrapper},
 * which creates the application class set on the runner.
 */
public class DevelopmentRunnerSessionProvider implements ISessionProvider {

    public ULCSession createSession() {
        // Each session gets fresh container services and the wrapper by name, so the application
        // class is resolved per session.
        return new ULCSession(ReloadingApplicationWrapper.class.getName(), new DevelopmentRunnerContainerServices());
    }
}

package com.solvozo.base.development;

import com.solvozo.base.application.ApplicationContext;
import com.solvozo.base.server.AbstractContainerServices;

import java.security.Principal;

/**
 * Container services of the development runner: the init parameters are the runner's, and there is no user.
 */
public class DevelopmentRunnerContainerServices extends AbstractContainerServices {

    public DevelopmentRunnerContainerServices() {
        // Marks these services as belonging to the development context.
        super(ApplicationContext.DEVELOPMENT);
    }

    public String getInitParameter(String name) {
        // Returns null for a name the runner does not define.
        return DevelopmentRunner.getInitParameters().getProperty(name);
    }

    public String[] getInitParameterNames() {
        return toStringArray(DevelopmentRunner.getInitParameters());
    }

    /**
     * There is no logged-in user, so every role check below fails too.
     */
    public Principal getUserPrincipal() {
        return null;
    }

    public boolean isUserInRole(String roleName) {
        return false;
    }
}

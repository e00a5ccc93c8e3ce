/*
 * Holds named attributes for one container-services instance in an unsynchronized HashMap and
 * leaves role checks, the user principal and init parameters to subclasses.
 */
package com.solvozo.base.server;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractContainerServices implements IContainerServices {
    private final Map attributes = new HashMap();

    /**
     * Returns null both for an unknown name and for a name stored with a null value.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object o) {
        attributes.put(name, o);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public abstract boolean isUserInRole(String roleName);

    public abstract Principal getUserPrincipal();

    public abstract String getInitParameter(String name);

    public abstract String[] getInitParameterNames();
}

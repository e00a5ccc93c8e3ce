/*
 * Gives a server session access to the container hosting it: named attributes, init parameters,
 * the authenticated user principal and role checks, plus the container type and the class name of
 * the model adapter provider.
 */
package com.solvozo.base.server;

import java.io.Serializable;
import java.security.Principal;

/**
 * Services of the container that hosts a server session.
 */
public interface IContainerServices extends Serializable {

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void removeAttribute(String name);

    int getServerContainerType();

    String getModelAdapterProviderClassName();

    String getInitParameter(String name);

    String[] getInitParameterNames();

    Principal getUserPrincipal();

    boolean isUserInRole(String roleName);
}

/*
 * Holds the application class name and container services as settable properties and builds a new
 * ULCSession from them on every createSession call; whatever has not been set is passed as null.
 */
package com.solvozo.base.server;

public class DefaultSessionProvider implements ISessionProvider {

    public String getApplicationClassName() {
        return applicationClassName;
    }
    public IContainerServices getContainerServices() {
        return containerServices;
    }
    public void setApplicationClassName(String applicationClassName) {
        this.applicationClassName = applicationClassName;
    }
    public void setContainerServices(IContainerServices containerServices) {
        this.containerServices = containerServices;
    }
    public ULCSession createSession() {
        return new ULCSession(getApplicationClassName(), getContainerServices());
    }

    private String applicationClassName;
    private IContainerServices containerServices;
}

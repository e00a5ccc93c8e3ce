package com.solvozo.base.application;

import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.server.IApplicationWrapper;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.VersionInfo;

import java.security.Principal;

/**
 * The ApplicationContext is the view from the application to the server specific environment.
 * For example {@link #getUserPrincipal()}, {@link #setAttribute(String, Object)}.
 */
public class ApplicationContext {

    private ApplicationContext() {
    }

    /**
     * Shuts down the application of the current session.
     */
    public static void terminate() {
        ULCSession.currentSession().stopApplication();
    }

    /**
     * Returns a <code>java.security.Principal</code> object containing the name of the current
     * authenticated user, as provided by the container services of the current session.
     *
     * @return a <code>java.security.Principal</code> for the current user
     */
    public static Principal getUserPrincipal() {
        return ULCSession.currentSession().getContainerServices().getUserPrincipal();
    }

    /**
     * Returns a boolean indicating whether the authenticated user is included in the specified
     * logical "role".
     *
     * @param role a specified role name
     * @return a <code>boolean</code> indicating whether the user belongs to the given role
     */
    public static boolean isUserInRole(String role) {
        return ULCSession.currentSession().getContainerServices().isUserInRole(role);
    }

    /**
     * Returns the names of the application initialization parameters 
     * as an array of <code>String</code> objects.
     */
    public static String[] getInitParameterNames() {
        return ULCSession.currentSession().getContainerServices().getInitParameterNames();
    }

    /**
     * Returns the application initialization parameter with the given name.
     * To obtain a list of possible application initialization parameters use
     * {@link #getInitParameterNames()}.
     * 
     * @param name the name of the initialization parameter
     * @return     the named initialization parameter as a string
     */
    public static String getInitParameter(String name) {
        return ULCSession.currentSession().getContainerServices().getInitParameter(name);
    }

    /**
     * Returns the type of Server Container into which the deployed Application is installed.
     *
     * @return one of {@link #UNDEFINED}, {@link #SERVLET}, {@link #EJB}, {@link #LOCAL} or {@link #DEVELOPMENT}
     */
    public static int getServerContainerType() {
        return ULCSession.currentSession().getContainerServices().getServerContainerType();
    }

    /**
     * Returns the names of the session attributes as an array of <code>String</code> objects.
     */
    public static String[] getAttributeNames() {
        return ULCSession.currentSession().getAttributeNames();
    }

    /**
     * Returns the session attribute value for the specified name.
     *
     * @param name a <code>String</code> specifying the name of the session attribute
     * @return an <code>Object</code> containing the value of the session attribute
     */
    public static Object getAttribute(String name) {
        return ULCSession.currentSession().getAttribute(name);
    }

    /**
     * Binds an object to the current session, using the name specified.
     *
     * @param name  a <code>String</code> specifying the name of the attribute
     * @param value an <code>Object</code> representing the attribute to be bound
     */
    public static void setAttribute(String name, Object value) {
        ULCSession.currentSession().setAttribute(name, value);
    }

    /**
     * Binds an object to the current session, using the name specified.
     *
     * @param name   a <code>String</code> specifying the name of the attribute
     * @param object an <code>Object</code> representing the attribute to be bound
     * @param local  whether the attribute is stored locally
     */
    public static void setAttribute(String name, Object object, boolean local) {
        ULCSession.currentSession().setAttribute(name, object, local);
    }

    /**
     * Removes the object bound with the specified name from the current session.
     *
     * @param name a <code>String</code> specifying the name of the object to remove
     */
    public static void removeAttribute(String name) {
        ULCSession.currentSession().removeAttribute(name);
    }

    /**
     * Registers an {@link IRoundTripListener} with the current ULC session.
     *
     * @param listener     an <code>IRoundTripListener</code> which will be invoked
     * @see #removeRoundTripListener(IRoundTripListener)
     */
    public static void addRoundTripListener(IRoundTripListener listener) {
        ULCSession.currentSession().addRoundTripListener(listener);
    }

    /**
     * Deregisters an {@link IRoundTripListener}.
     *  
     * @param listener     an <code>IRoundTripListener</code> which will be removed
     * @see #addRoundTripListener(IRoundTripListener)
     */
    public static void removeRoundTripListener(IRoundTripListener listener) {
        ULCSession.currentSession().removeRoundTripListener(listener);
    }

    /**
     * Returns all registered round trip listeners.
     * 
     * @return all registered round trip listeners, if any
     */
    public static IRoundTripListener[] getRoundTripListeners() {
        return ULCSession.currentSession().getRoundTripListeners();
    }

    /**
     * Returns the instance of the current application.
     * <p>
     * If the original application instance is a wrapper, the delegate will be returned.
     *
     * @return an <code>IApplication</code> object which is instance of current application.
     */
    public static IApplication getApplication() {
        int guard = ULCProxy.guard;
        IApplication application = ULCSession.currentSession().getApplication();
        while (application instanceof IApplicationWrapper) {
            application = ((IApplicationWrapper) application).getDelegate();
            if (guard != 0) {
                break;
            }
        }
        return application;
    }

    /**
     * Returns the implementation title of the current ULC library.
     * 
     * @return the implementation title of the current ULC library
     */

    public static String getImplementationTitle() {
        return VersionInfo.getImplementationTitle();
    }

    /**
     * Returns the implementation vendor of the current ULC library.
     * 
     * @return the implementation vendor of the current ULC library
     */

    public static String getImplementationVendor() {
        return VersionInfo.getImplementationVendor();
    }

    /**
     * Returns the implementation version of the current ULC library.
     * 
     * @return the implementation version of the current ULC library
     */
    public static String getImplementationVersion() {
        return VersionInfo.getImplementationVersion();
    }

    /**
     * Returns the specification title of the current ULC library.
     * 
     * @return the specification title of the current ULC library
     */
    public static String getSpecificationTitle() {
        return VersionInfo.getSpecificationTitle();
    }

    /**
     * Returns the specification vendor of the current ULC library.
     * 
     * @return the specification vendor of the current ULC library
     */
    public static String getSpecificationVendor() {
        return VersionInfo.getSpecificationVendor();
    }

    /**
     * Returns the specification version of the current ULC library.
     * 
     * @return the specification version of the current ULC library
     */
    public static String getSpecificationVersion() {
        return VersionInfo.getSpecificationVersion();
    }

    /**
     * Server container type: undefined.
     */
    public static final int UNDEFINED = 0;

    /**
     * Server container type: servlet container.
     */
    public static final int SERVLET = 1;

    /**
     * Server container type: EJB container.
     */
    public static final int EJB = 2;

    /**
     * Server container type: local.
     */
    public static final int LOCAL = 3;

    /**
     * Server container type: development.
     */
    public static final int DEVELOPMENT = 4;

}

package com.solvozo.base.application;

import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.server.IApplicationWrapper;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.VersionInfo;

import java.security.Principal;

/**
 * Utility functions about your application context, for example functions to access the
 * attributes of the {@link ULCSession}.
 * 
 * 
 * @see ULCSession
 * 
 */
public class ApplicationContext {

    private ApplicationContext() {
    }

    /**
     * Terminate this application by stopping the current session's
     * application.
     */
    public static void terminate() {
        ULCSession.currentSession().stopApplication();
    }

    /**
     * Return a <code>java.security.Principal</code> object containing the name
     * of the current authenticated user.
     * 
     * <p>
     * This method forwards the call to the used container services
     * 
     * 
     * @return <b>java.security.Principal</b>containing the name of the current
     *         authenticated user.
     * 
     * 
     */
    public static Principal getUserPrincipal() {
        return ULCSession.currentSession().getContainerServices().getUserPrincipal();
    }

    /**
     * Returns a boolean indicating whether the authenticated user is included
     * in the specified logical "role".
     * 
     * <p>
     * This method forwards the call to the used container services
     * 
     * 
     * 
     * @param role
     *            a <code>String</code> specifying the name of the role
     * @return a <code>boolean</code> indicating whether the user making this
     *         request belongs to a given role
     * 
     * 
     */
    public static boolean isUserInRole(String role) {
        return ULCSession.currentSession().getContainerServices().isUserInRole(role);
    }

    /**
     * Return the String names of all initialization parameters.
     * 
     * <p>
     * This method forwards the call to the used container services
     * 
     * 
     * 
     * @return an <code>array</code> of the parameter names.
     * 
     * @see #getInitParameter(String name)
     * 
     * 
     */
    public static String[] getInitParameterNames() {
        return ULCSession.currentSession().getContainerServices().getInitParameterNames();
    }

    /**
     * Returns a value from the initialization parameter list with the provided
     * "name".
     * 
     * <p>
     * This method forwards the call to the used container services
     * 
     * 
     * 
     * @param name
     *            the name of the parameter
     * 
     * @return the value of the parameter
     * 
     * 
     */
    public static String getInitParameter(String name) {
        return ULCSession.currentSession().getContainerServices().getInitParameter(name);
    }

    /**
     * Return a String[] of all attribute names associated with this application
     * context.
     * 
     * 
     * @return String[] containing the names of the attributes.
     * 
     * @see #getAttribute(String)
     * @see #setAttribute(String, Object)
     */
    public static String[] getAttributeNames() {
        return ULCSession.currentSession().getAttributeNames();
    }

    /**
     * Return attribute object associated with this context for the given key.
     * 
     * 
     * @param name
     *            the key of the attribute
     * @return the object associated with the given key
     * 
     * @see #getAttributeNames()
     * @see #setAttribute(String, Object)
     */
    public static Object getAttribute(String name) {
        return ULCSession.currentSession().getAttribute(name);
    }

    /**
     * Store in this context an object associated with the specified key for
     * future retrieval.
     * 
     * 
     * @param key
     *            the key to be used to access this object in the future
     * @param value
     *            the object to store in this context
     * 
     */
    public static void setAttribute(String key, Object value) {
        ULCSession.currentSession().setAttribute(key, value);
    }

    /**
     * Store in this session an object associated with the specified key for
     * future retrieval.
     * 
     * 
     * @param key
     *            the key to be used to access this object in the future
     * @param value
     *            the object to store in this session
     * @param strict
     *            flag passed on to the session
     * 
     */
    public static void setAttribute(String key, Object value, boolean strict) {
        ULCSession.currentSession().setAttribute(key, value, strict);
    }

    /**
     * Removes the attribute with a specified key from this session, leaving
     * that remaining unchanged.
     * 
     * 
     * @param key
     *            attribute key
     */
    public static void removeAttribute(String key) {
        ULCSession.currentSession().removeAttribute(key);
    }

    /**
     * Add a roundtrip listener to this application.
     * 
     * 
     * @param listener
     *            the listener to be added
     */
    public static void addRoundTripListener(IRoundTripListener listener) {
        ULCSession.currentSession().addRoundTripListener(listener);
    }

    /**
     * Remove a roundtrip listener from this application.
     * 
     * 
     * @param listener
     *            the listener to be removed
     */
    public static void removeRoundTripListener(IRoundTripListener listener) {
        ULCSession.currentSession().removeRoundTripListener(listener);
    }

    /**
     * Returns all RoundTrip Listeners.
     * 
     * 
     * @return all roundtrip listeners
     */
    public static IRoundTripListener[] getRoundTripListeners() {
        return ULCSession.currentSession().getRoundTripListeners();
    }

    /**
     * Returns the {@link IApplication} instance to which this is associated,
     * unwrapping any {@link IApplicationWrapper}.
     */
    public static IApplication getApplication() {
        IApplication application = ULCSession.currentSession().getApplication();

        while (application instanceof IApplicationWrapper) {
            application = ((IApplicationWrapper) application).getDelegate();
        }

        return application;
    }

    /**
     * Returns the implementation title of this ULC version.
     */
    public static String getImplementationTitle() {
        return VersionInfo.getImplementationTitle();
    }

    /**
     * Returns the vendor of this ULC version.
     */
    public static String getImplementationVendor() {
        return VersionInfo.getImplementationVendor();
    }

    /**
     * Returns the version number of this ULC version.
     */
    public static String getImplementationVersion() {
        return VersionInfo.getImplementationVersion();
    }

    /**
     * Returns the specification title of this ULC version.
     */
    public static String getSpecificationTitle() {
        return VersionInfo.getSpecificationTitle();
    }

    /**
     * Returns the specification vendor of this ULC version.
     */
    public static String getSpecificationVendor() {
        return VersionInfo.getSpecificationVendor();
    }

    /**
     * Returns the specification version of this ULC version.
     */
    public static String getSpecificationVersion() {
        return VersionInfo.getSpecificationVersion();
    }

}

/*
 * Container services backed by a Properties object and without a user: init parameters are read
 * from the properties, there is no principal, and every role check answers false.
 */
package com.solvozo.base.server;

import java.io.Serializable;
import java.security.Principal;
import java.util.Properties;
import java.util.Set;

/**
 * Simple container services that take their init parameters from a
 * <code>Properties</code> instance and know no user.
 */
public class SimpleContainerServices extends AbstractContainerServices implements Serializable {

	private final Properties properties;

	public SimpleContainerServices() {
		// Container id 0 and no init parameters.
		this(0, new Properties());
	}

	public SimpleContainerServices(int containerId) {
		this(containerId, new Properties());
	}

	public SimpleContainerServices(int containerId, Properties properties) {
		super(containerId);
		// The Properties is kept by reference, so later changes to it show through
		// getInitParameter.
		this.properties = properties;
	}

	public String getInitParameter(String name) {
		return properties.getProperty(name);
	}

	public String[] getInitParameterNames() {
		Set names = properties.keySet();
		// The order of names follows the Properties key set and is not fixed.
		return (String[]) names.toArray(new String[names.size()]);
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public boolean isUserInRole(String string) {
		return false;
	}
}

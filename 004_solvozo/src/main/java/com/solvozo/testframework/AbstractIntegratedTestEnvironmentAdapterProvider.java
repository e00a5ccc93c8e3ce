/*
 * Keeps the application class given at construction for subclasses to read, passing the identifier
 * unchanged to the base provider.
 */
package com.solvozo.testframework;

public abstract class AbstractIntegratedTestEnvironmentAdapterProvider extends AbstractTestEnvironmentAdapterProvider {

	private Class applicationClass;

	protected AbstractIntegratedTestEnvironmentAdapterProvider(String identifier, Class applicationClass) {
		super(identifier);
		this.applicationClass = applicationClass;
	}

	public Class getApplicationClass() {
		return this.applicationClass;
	}
}

/*
 * Declares the settings of a development test environment as getter and setter pairs: the log
 * level, the application class, how client and server connect, the provider classes for coder
 * registries, model adapters, carrier streams and data streams, user and init parameters, and the
 * session provider. Each setting has exactly one getter and one setter, and the interface sets no
 * order in which they must be called.
 */
package com.solvozo.testframework.development;

import com.solvozo.base.development.ConnectionType;
import com.solvozo.base.server.ISessionProvider;
import com.valnevo.common.logging.Level;

import java.util.Properties;

/**
 * The settings of the development test environment: how the development
 * runner connects client and server and which providers, parameters and
 * application it uses.
 *
 * @see DevelopmentTestEnvironmentAdapter
 */
public interface IDevelopmentTestEnvironmentAdapter {

	Level getLogLevel();

	void setLogLevel(Level level);

	Class getApplicationClass();

	void setApplicationClass(Class applicationClass);

	ConnectionType getConnectionType();

	void setConnectionType(ConnectionType connectionType);

	/**
	 * The provider settings here and below are held as Class objects, while the session provider
	 * further down is an ISessionProvider instance.
	 */
	Class getServerCoderRegistryProviderClass();

	void setServerCoderRegistryProviderClass(Class serverCoderRegistryProviderClass);

	Class getModelAdapterProviderClass();

	void setModelAdapterProviderClass(Class modelAdapterProviderClass);

	Class getCarrierStreamProviderClass();

	void setCarrierStreamProviderClass(Class carrierStreamProviderClass);

	Class getClientCoderRegistryProviderClass();

	void setClientCoderRegistryProviderClass(Class clientCoderRegistryProviderClass);

	Class getDataStreamProviderClass();

	void setDataStreamProviderClass(Class dataStreamProviderClass);

	Properties getUserParameters();

	void setUserParameters(Properties userParameters);

	Properties getInitParameters();

	void setInitParameters(Properties initParameters);

	ISessionProvider getSessionProvider();

	void setSessionProvider(ISessionProvider sessionProvider);
}

/*
 * Read-only view of server settings: the class names of the application and of the carrier stream,
 * server coder registry and data stream providers, plus the server log level and the server coder
 * configurations.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;

public interface IServerConfiguration {
	public String getApplicationClassName();

	public String getCarrierStreamProviderClassName();

	public String getServerCoderRegistryProviderClassName();

	public String getDataStreamProviderClassName();

	public String getServerLogLevel();

	public CoderConfiguration[] getServerCoderConfigurations();
}

package com.solvozo.base.shared;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;

/**
 * The settings a client reads at start: services, stream providers, coders, logging, look and feel and timings.
 * A method returns <code>null</code> where nothing is configured.
 */
public interface IClientConfiguration {

    String getBrowserServiceClassName();

    String getCarrierStreamProviderClassName();

    String getClientCoderRegistryProviderClassName();

    String getDataStreamProviderClassName();

    String getClientLogLevel();

    String getClientLogFilter();

    String getFileServiceClassName();

    /**
     * Boxed so that an unset interval can be null rather than a number.
     */
    Integer getKeepAliveInterval();

    /**
     * Boxed for the same reason: null means no read timeout is configured.
     */
    Integer getConnectionReadTimeout();

    String getLookAndFeel();

    String getMessageServiceClassName();

    String getClientSessionErrorHandlerClassName();

    /**
     * May be null, like the other getters, not only an empty array.
     */
    CoderConfiguration[] getClientCoderConfigurations();

    String getConnectorCommandFailureStrategyProviderClassName();
}

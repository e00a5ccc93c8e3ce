package com.solvozo.base.server.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.ICoderRegistryProvider;

/**
 * Creates the coder registry provider of the server side: the class named by the configuration, else the
 * {@link DefaultServerCoderRegistryProvider}.
 */
public class ServerCoderRegistryProviderFactory {

    private ServerCoderRegistryProviderFactory() {
    }

    public static ICoderRegistryProvider createCoderRegistryProvider(String registryProviderClass) {
        // Only null selects the default provider. An empty name is still passed on to be
        // instantiated, and the named class must implement ICoderRegistryProvider.
        if (registryProviderClass != null) {
            return ClassUtilities.createInstance(registryProviderClass, ICoderRegistryProvider.class);
        }
        return new DefaultServerCoderRegistryProvider();
    }
}

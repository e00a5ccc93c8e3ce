/*
 * Chooses which ICoderRegistryProvider the client uses. It creates the named class by reflection
 * when DefaultClientCoderRegistryProvider.registryFlag is clear and a name is given. Otherwise it
 * returns a new DefaultClientCoderRegistryProvider. Each call builds a fresh instance and nothing
 * is cached.
 */
package com.solvozo.base.client.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.ICoderRegistryProvider;
import com.valnevo.common.logging.Logger;

public class ClientCoderRegistryProviderFactory {

    /**
     * The private constructor prevents instances, because the class has only static members.
     */
    private ClientCoderRegistryProviderFactory() {
    }
    
    private static final Logger logger = Logger.getLogger(ClientCoderRegistryProviderFactory.class);

    /**
     * @param defaultClientCoderRegistryProviderClassName
     *            the class name of the default coderregistry provider class /
     *            can be null
     * @return the coderregistry provider class instance
     */
    public static ICoderRegistryProvider createCoderRegistryProvider(String defaultClientCoderRegistryProviderClassName) {
        // When the flag is set, any given class name is ignored and nothing is logged.
        if (!DefaultClientCoderRegistryProvider.registryFlag) {
            if (defaultClientCoderRegistryProviderClassName != null){
                logger.info("["+defaultClientCoderRegistryProviderClassName +"]");
                return ClassUtilities.createInstance(defaultClientCoderRegistryProviderClassName, ICoderRegistryProvider.class);
            }
            logger.info("["+DefaultClientCoderRegistryProvider.class.getName() +"]");
        }
        return new DefaultClientCoderRegistryProvider();
    }
}

/*
 * Chooses the coder registry provider. It normally instantiates the named class, or uses
 * DefaultClientCoderRegistryProvider when the name is null, and logs which class was chosen.
 */
package com.solvozo.base.client.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.ICoderRegistryProvider;

public class ClientCoderRegistryProviderFactory
{
    private static final Logger logger = Logger.getLogger(ClientCoderRegistryProviderFactory.class);

    private ClientCoderRegistryProviderFactory()
    {
    }

    public static ICoderRegistryProvider createCoderRegistryProvider(String registryProviderClass)
    {
        // While the shared static flag is set, the class name is ignored, nothing is logged and
        // the default provider is returned. ClientInfoCoder.writeObject can flip this flag.
        boolean alternateFlow = DefaultClientCoderRegistryProvider.alternateFlow;
        if (!alternateFlow)
        {
            if (registryProviderClass != null)
            {
                logger.info("[" + registryProviderClass + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                return ClassUtilities.createInstance(registryProviderClass, ICoderRegistryProvider.class);
            }
            logger.info("[" + DefaultClientCoderRegistryProvider.class.getName() + "]");//$NON-NLS-1$ //$NON-NLS-2$
        }

        ICoderRegistryProvider registryProvider = new DefaultClientCoderRegistryProvider();
        return registryProvider;
    }
}

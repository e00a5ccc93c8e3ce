package com.solvozo.base.development;

import com.solvozo.base.server.ISessionProvider;

/**
 * The connector the development runner uses when a test drives it: it passes the requests like the
 * {@link DevelopmentConnector} but does not wait for the simulated line, so that tests run at full speed.
 */
public class DevelopmentTestConnector extends DevelopmentConnector {

    public DevelopmentTestConnector(ISessionProvider sessionProvider, String dataStreamProviderClassName,
            String carrierStreamProviderClassName, String clientRegistryProviderClassName,
            String serverRegistryProviderClassName, ConnectionType connectionType) {
        super(sessionProvider, dataStreamProviderClassName, carrierStreamProviderClassName,
                clientRegistryProviderClassName, serverRegistryProviderClassName, connectionType);
    }

    /**
     * Empty so that no wait for the simulated line is added per transfer; byteCount is ignored.
     */
    protected void simulateTransfer(int byteCount) {
    }
}

package com.solvozo.base.server;

import com.valnevo.common.CollectionUtilities;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds a copy of the server's system properties.
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Properties systemProperties = CollectionUtilities.shallowCopy(System.getProperties());

    /**
     * Creates a new ServerInfo instance.
     */
    public ServerInfo() {
        // intentionally left blank
    }

    /**
     * Returns a copy of the system properties.
     * <p>
     * 
     * @return the system properties.
     */
    public Properties getSystemProperties() {
        return systemProperties;
    }

}

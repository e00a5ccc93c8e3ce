/*
 * Static-only helper, as the constructor is private, writing one FINE log entry per call.
 */
package com.solvozo.base.server;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

/**
 * Logs the peers a {@link MulticastListener} hears from.
 */
public class ConnectionLogger {

    private static final Logger logger = Logger.getLogger(ConnectionLogger.class);

    private ConnectionLogger() {
    }

    public static void log(int port, String address, String peerId) {
        // The entry names the peer, then the address and port joined by a colon.
        logger.log(Level.FINE, "peer " + peerId + " on " + address + ":" + port);
    }
}

package com.solvozo.base.development;

import java.io.Serializable;

/**
 * The line the development runner simulates between its client and its server: a bandwidth and a latency that the
 * {@link DevelopmentConnector} waits for on each round trip.
 */
public class ConnectionType implements Serializable {

    /** No delay. */
    public static final ConnectionType UNLIMITED = new ConnectionType("Unlimited", 0, 0);
    /**
     * Bandwidth in bits per second and latency in milliseconds.
     */
    public static final ConnectionType LAN = new ConnectionType("LAN", 10000000, 1);
    public static final ConnectionType DSL = new ConnectionType("DSL", 1000000, 20);
    public static final ConnectionType ISDN = new ConnectionType("ISDN", 64000, 50);
    public static final ConnectionType MODEM = new ConnectionType("Modem", 56000, 100);

    public static final ConnectionType[] PREDEFINED_CONNECTION_TYPES = { UNLIMITED, LAN, DSL, ISDN, MODEM };

    private final String name;
    private final int bitsPerSecond;
    private final int latencyMillis;

    public ConnectionType(String name, int bitsPerSecond, int latencyMillis) {
        this.name = name;
        this.bitsPerSecond = bitsPerSecond;
        this.latencyMillis = latencyMillis;
    }

    /**
     * @return the predefined connection type of the given name (case ignored), or <code>null</code>.
     */
    public static ConnectionType get(String name) {
        for (int i = 0; i < PREDEFINED_CONNECTION_TYPES.length; i++) {
            // A null name never matches, so the result is then null.
            if (PREDEFINED_CONNECTION_TYPES[i].getName().equalsIgnoreCase(name)) {
                return PREDEFINED_CONNECTION_TYPES[i];
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getBitsPerSecond() {
        return bitsPerSecond;
    }

    public int getLatencyMillis() {
        return latencyMillis;
    }

    /**
     * @return the milliseconds a transfer of the given size takes on this line, latency included.
     */
    public long getTransferMillis(int byteCount) {
        // Zero or negative bandwidth adds no transfer time, only latency; this also keeps
        // UNLIMITED from dividing by zero.
        if (bitsPerSecond <= 0) {
            return latencyMillis;
        }
        // Long arithmetic keeps byteCount·8000 from overflowing int. For example, 10,000 bytes on
        // DSL take 20 + 80 = 100 ms.
        return latencyMillis + (byteCount * 8L * 1000L) / bitsPerSecond;
    }

    public String toString() {
        return name;
    }
}

package com.solvozo.container.ejb.server;

/**
 * Static switch read by {@link ServerInstance}.
 */
public class Config {

    /**
     * A plain static field with no synchronization, false until set; a write on one thread need
     * not be seen on another.
     */
    public static boolean toggle;
}

package com.solvozo.container.servlet.server;

/**
 * Static switches read by the easy deployment servlets and the keep-alive task.
 */
public class Settings {

    /**
     * Plain static fields with no synchronization, false until set.
     */
    public static boolean enabled;

    public static boolean toggle;
}

package com.solvozo.base.server;

/**
 * Static flags read and flipped by the code.
 */
public class DebugFlags {

    /**
     * Static, so shared by all sessions in the JVM; false until code sets them.
     */
    public static boolean enabled;

    public static boolean flag;

    public static boolean benchMode;
}

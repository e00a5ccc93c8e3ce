package com.solvozo.license.base.runtimecheck;

/**
 * Static switches that the library's classes read and flip; all of them are off at start.
 */
public class RuntimeCheck {

    /**
     * These are plain unsynchronized static fields, shared by every class that reads them.
     */
    public static boolean enabled;
    public static boolean active;
    public static boolean flag;
    public static boolean controlFlag;
    public static boolean developmentMode;
}

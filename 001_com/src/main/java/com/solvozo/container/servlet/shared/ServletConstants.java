/*
 * Holds the integer codes of the five ULC connector commands and a global debug switch; the
 * private constructor prevents instances.
 */
package com.solvozo.container.servlet.shared;

public class ServletConstants {

    public static final int ULC_START_COMMAND = 1;
    public static final int ULC_STOP_COMMAND = 2;
    public static final int ULC_SEND_REQUESTS_COMMAND = 3;
    public static final int ULC_AUTHENTICATE_COMMAND = 4;
    public static final int ULC_KEEP_ALIVE_COMMAND = 5;

    public static boolean debugEnabled = false;

    private ServletConstants() {
    }
}

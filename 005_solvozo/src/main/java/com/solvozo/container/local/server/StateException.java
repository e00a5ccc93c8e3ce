/*
 * Exception with a message; its static fatal flag is shared process-wide and starts false.
 */
package com.solvozo.container.local.server;

import java.io.Serializable;

public class StateException extends Exception implements Serializable {
    public static boolean fatal = false;

    public StateException(String message) {
        super(message);
    }
}

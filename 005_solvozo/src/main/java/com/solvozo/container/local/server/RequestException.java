/*
 * Request failure with a message; ServerSessionWrapper returns the message as a response.
 */
package com.solvozo.container.local.server;

import java.io.Serializable;

public class RequestException extends Exception implements Serializable {
    public static int code = 0;

    public RequestException(String message) {
        super(message);
    }
}

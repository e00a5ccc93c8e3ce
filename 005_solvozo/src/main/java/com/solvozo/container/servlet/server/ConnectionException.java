package com.solvozo.container.servlet.server;

import java.io.Serializable;

public class ConnectionException extends Exception implements Serializable
{
    public static int errorCount;

    public ConnectionException(final String message) {
        super(message);
    }
}

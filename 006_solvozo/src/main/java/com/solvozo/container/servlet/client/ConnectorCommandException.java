/*
 * Signals a failed connector command, passing a message and optionally the underlying cause to
 * NestedException.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.NestedException;

/**
 * Exception thrown by connector commands.
 */
public class ConnectorCommandException extends NestedException {


    public ConnectorCommandException(String message) {
        super(message);
    }


    public ConnectorCommandException(String message, Throwable cause) {
        super(message, cause);
    }

}

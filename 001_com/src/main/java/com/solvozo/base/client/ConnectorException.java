/*
 * Checked exception carrying a message and, optionally, the cause of the failure.
 */
package com.solvozo.base.client;

public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable t) {
        super(message, t);
    }

}

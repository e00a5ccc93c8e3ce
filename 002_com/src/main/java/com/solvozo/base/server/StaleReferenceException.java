package com.solvozo.base.server;

/**
 * Thrown when an object is addressed that no longer exists on the server.
 */
public class StaleReferenceException extends RuntimeException {

    /**
     * Unchecked, so it passes through calls such as getModel without being declared.
     */
    public StaleReferenceException(String message) {
        super(message);
    }
}

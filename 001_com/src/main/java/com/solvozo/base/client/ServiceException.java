package com.solvozo.base.client;

/**
 * Failure of a client service (file service, browser service ...), optionally wrapping a cause.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported with this one.
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

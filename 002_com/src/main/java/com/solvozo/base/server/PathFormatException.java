package com.solvozo.base.server;

/**
 * Thrown when a relative path does not have the expected segments.
 */
public class PathFormatException extends Exception {

    /**
     * Checked, so callers must handle a malformed path explicitly.
     */
    public PathFormatException(String message) {
        super(message);
    }
}

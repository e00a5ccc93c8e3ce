package com.valnevo.common;

import java.io.IOException;

/**
 * Wraps an {@link IOException} with an unchecked exception.
 *
 */
public class UncheckedIOException extends RuntimeException {

    /** For Java Serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance of this class.
     * 
     * @param message The detail message, may be {@code null}
     */
    public UncheckedIOException(final String message) {
        super(message);
    }

    /**
     * Constructs an instance of this class.
     * 
     * @param cause The cause, may be {@code null}
     */
    public UncheckedIOException(final IOException cause) {
        super(cause);
    }

    /**
     * Constructs an instance of this class.
     * 
     * @param message The detail message
     * @param cause The cause (<b>A</b> <tt>null</tt> value is permitted,
     *            and indicates that the cause is nonexistent or unknown.)
     */
    public UncheckedIOException(final String message, final IOException cause) {
        super(message, cause);
    }

}

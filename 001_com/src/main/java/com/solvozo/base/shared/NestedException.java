package com.solvozo.base.shared;

/**
 * Base class for checked exceptions nested to any Throwable object, the checked sibling of
 * {@link NestedRuntimeException}.
 */
public abstract class NestedException extends Exception {

    /** Constructs a NestedException with no detailed message. */
    public NestedException() {
        // Every constructor ends in the two-argument one, so message and cause are always set the
        // same way.
        this(null, null);
    }

    /**
     * Constructs a NestedException with the specified detailed message.
     * @param msg the detailed message.
     */
    public NestedException(String msg) {
        this(msg, null);
    }

    /**
     * Constructs a NestedException with the specified cause.
     * @param cause nested throwable object.
     */
    public NestedException(Throwable cause) {
        this(null, cause);
    }

    /**
     * Constructs a NestedException with the specified detailed message and cause.
     * @param msg the detailed message.
     * @param cause the Throwable to be nested.
     */
    public NestedException(String msg, Throwable cause) {
        // Handing the cause to Exception makes getCause and printed stack traces show it.
        super(msg, cause);
    }

    /**
     * Returns the nested Throwable.
     * @return the Throwable
     */
    public Throwable getNestedThrowable() {
        // Returns the same as getCause(), so null when no cause was given.
        return getCause();
    }
}

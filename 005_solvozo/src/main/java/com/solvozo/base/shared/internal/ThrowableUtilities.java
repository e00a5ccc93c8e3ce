/*
 * Helpers that turn a throwable's stack trace into text and rethrow what a reflectively invoked
 * method threw.
 */
package com.solvozo.base.shared.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

public class ThrowableUtilities {

    private ThrowableUtilities() {
        // private constructor to avoid instantiation
    }

    /**
     * The stack trace is printed into an in-memory buffer, and its bytes are turned into a String
     * with the platform default charset.
     */
    public static String toString(Throwable t) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buffer);
        t.printStackTrace(out);
        return new String(buffer.toByteArray());
    }

    /**
     * RuntimeException and Error targets are rethrown unchanged; any other target, including null,
     * becomes an IllegalStateException with s as message and e as cause, so this method never
     * returns normally.
     */
    public static void handleInvocationTargetException(String s, InvocationTargetException e) {
        if (e.getTargetException() instanceof RuntimeException) {
            throw (RuntimeException) e.getTargetException();
        } else if (e.getTargetException() instanceof Error) {
            throw (Error) e.getTargetException();
        } else {
            throw new IllegalStateException(s, e);
        }
    }
}

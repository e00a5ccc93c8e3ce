package com.valnevo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtilities {

    private static final String[] messages;
    static {
        {
            char[] chars = ""
                    .toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char key = 0;
                switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 95;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            messages = new String[] { new String(chars).intern(), new String("").intern(), new String("").intern() };
        }
    }

    /**
     * Constructor declared private to prevent instantiation.
     */
    private ThrowableUtilities() {
    }

    /**
     * Returns the detail message string of this throwable.
     * 
     * @param throwable The throwable
     * @return The detail message string of this throwable or the class name if the string is blank. It never returns <code>null</code>
     */
    public static String getMessage(Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, messages[0]);
        final String message = throwable.getMessage();
        return StringUtilities.isBlank(message) ? throwable.getClass().getName() : message;
    }

    /**
     * Returns the stack trace of the specified <code>throwable</code> as a string.
     * 
     * @param throwable The throwable
     * @return The content of the stack trace
     */
    public static String toString(Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, messages[0]);
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Handles the specified <code>InvocationTargetException</code> by unwrapping the target exception and throwing it:
     * an <code>Exception</code> is passed through {@link CheckedExceptionTunnel#wrapIfNecessary(Exception)}, an <code>Error</code> is rethrown.
     * 
     * @param message Message to detail the problem. This parameter is unused for now.
     * @param e The <code>InvocationTargetException</code> the solve
     */
    public static void handleInvocationTargetException(String message, InvocationTargetException e) {
        AssertUtilities.assertNotNull(e, messages[2]);
        Throwable cause = e.getTargetException();
        if (cause instanceof Exception) {
            throw CheckedExceptionTunnel.wrapIfNecessary((Exception)cause);
        }
        if (cause instanceof Error) {
            throw (Error)cause;
        }

        throw new AssertionError(messages[1]);
    }
}

/*
 * Turns throwables into text, either a short message or a full stack trace, and rethrows the
 * target of an InvocationTargetException. Arguments are checked for null through AssertUtilities
 * with messages from strings, which are built when the class loads.
 * handleInvocationTargetException throws on every branch, so it never returns normally.
 */
package com.valnevo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtilities {
    private static final String[] strings = {xorToString("".toCharArray()), xorToString("".toCharArray()), xorToString("".toCharArray())};

    private ThrowableUtilities() {
        // do nothing
    }

    public static String getMessage(Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, strings[0]);
        String message = throwable.getMessage();
        // A null or whitespace-only message falls back to the class name, so the result is never
        // blank.
        return (StringUtilities.isBlank(message))? throwable.getClass().getName(): message;
    }

    public static String toString(Throwable ex) {
        AssertUtilities.assertNotNull(ex, strings[0]);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the trace including any cause chain, and flush makes sure all of
        // it has reached sw before it is read.
        ex.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void handleInvocationTargetException(String csMethodName, InvocationTargetException exception) {
        AssertUtilities.assertNotNull(exception, strings[1]);
        // Exceptions go through CheckedExceptionTunnel.wrapIfNecessary and Errors are rethrown
        // unchanged. A null target, or one that is neither an Exception nor an Error, falls
        // through to the AssertionError.
        Throwable throwable = exception.getTargetException();
        if (throwable instanceof Exception) {
            throw CheckedExceptionTunnel.wrapIfNecessary((Exception)throwable);
        } else if (throwable instanceof Error) {
            throw (Error)throwable;
        } else {
            throw new AssertionError(strings[2]);
        }
    }

    /**
     * Applies the same per-index XOR as the other helper classes, but with this class's own five
     * keys, and interns the result.
     */
    private static String xorToString(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

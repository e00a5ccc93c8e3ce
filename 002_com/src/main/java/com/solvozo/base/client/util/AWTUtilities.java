package com.solvozo.base.client.util;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class AWTUtilities {

    private static final String[] messages = { decode(""), decode("") };

    private AWTUtilities() {
        // Forbid instantiation of this class
    }

    /**
     * Invokes synchronously the specified <code>Runnable</code> on the
     * AWT event dispatch thread using {@link SwingUtilities#invokeAndWait(Runnable)}.
     * <p>
     * If this method is being called on the AWT event dispatch thread,
     * the provided runnable will be executed <em>on the calling thread</em> synchronously.
     *
     * @param runnable Runnable
     * @throws InterruptedException When interrupted while waiting in {@link SwingUtilities#invokeAndWait(Runnable)}
     * @see SwingUtilities#invokeAndWait(Runnable)
     */
    public static void invokeAndWait(Runnable runnable) throws InterruptedException {
        AssertUtilities.assertNotNull(runnable, messages[0]);
        if (SwingUtilities.isEventDispatchThread()) {
            // Already on the event dispatch thread: run directly
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InvocationTargetException e) {
                ThrowableUtilities.handleInvocationTargetException(String.format(messages[1],
                        runnable), e);
            }
        }
    }

    public static void invokeAndWaitWithoutInterruptedException(Runnable runnable) {
        try {
            invokeAndWait(runnable);
        } catch (InterruptedException _e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String decode(String encoded) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            char ch = encoded.charAt(i);
            switch (i % 5) {
            case 0:
                ch = (char) (ch ^ 22);
                break;
            case 1:
                ch = (char) (ch ^ 28);
                break;
            case 2:
                ch = (char) (ch ^ 116);
                break;
            case 3:
                ch = (char) (ch ^ 59);
                break;
            default:
                ch = (char) (ch ^ 110);
                break;
            }
            result.append(ch);
        }
        return result.toString().intern();
    }

}

package com.solvozo.base.client;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

/**
 * The event queue of the client: events go through {@link InputBlocker}, which holds back user input
 * for a session that waits for the server.
 */
public class FilteringEventQueue extends EventQueue {

    private static FilteringEventQueue installed;

    /**
     * Pushes this queue on top of the system event queue, once.
     */
    public static synchronized void ensureIsInstalled() {
        // Synchronized together with the null check, so concurrent callers push only one queue.
        if (installed == null) {
            installed = new FilteringEventQueue();
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(installed);
        }
    }

    /**
     * Events InputBlocker turns down are not dispatched by this queue.
     */
    protected void dispatchEvent(AWTEvent event) {
        if (InputBlocker.shouldDispatchEvent(event)) {
            super.dispatchEvent(event);
        }
    }

    /**
     * Waits until the event queue holds no more events. Returns at once on the event dispatch thread.
     */
    public static void waitForIdle() throws InterruptedException {
        // EventQueue.invokeAndWait throws an Error on the dispatch thread, so that thread cannot
        // wait for itself.
        if (EventQueue.isDispatchThread()) {
            return;
        }
        // events posted to the system queue are handed on to the queue pushed on top of it
        EventQueue queue = installed != null ? installed : Toolkit.getDefaultToolkit().getSystemEventQueue();
        // The runnable runs after the events queued before it, but more may arrive meanwhile;
        // repeat until a peek finds the queue empty.
        do {
            try {
                EventQueue.invokeAndWait(new WaitForIdleRunnable());
            } catch (InvocationTargetException e) {
                // A failure inside the runnable is rethrown unchecked with its original cause.
                throw new IllegalStateException(e.getCause());
            }
        } while (queue.peekEvent() != null);
    }
}

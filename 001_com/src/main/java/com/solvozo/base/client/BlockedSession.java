/*
 * Holds the state of one blocked UI session for InputBlocker. A one-shot timer delays the start of
 * the user feedback, and input events arriving meanwhile are queued. On shutdown the timers are
 * stopped and any started feedback is ended. The session is then removed from
 * InputBlocker.blockedSessions, the queued events are posted back to the system event queue in
 * their original order, and the session's blocker entry is unblocked. A timed shutdown keeps
 * started feedback visible for at least InputBlocker.MINIMAL_VISIBLE_TIME.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * <p>
 * Internal state holder for a session that is still blocked (see {@link InputBlocker} for details).
 * </p>
 */
public class BlockedSession {

    private static final String[] strings;

    // decodes the string constants
    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    private static final Logger logger = Logger.getLogger(InputBlocker.class);

    private UISession session;

    private List<AWTEvent> queuedEvents;

    private boolean feedbackStarted;

    /**
     * The timer is stored to be able to stop it on shutdown.
     */
    private Timer waitCursorTimer;

    private Timer shutdownTimer;

    /**
     * Set only when feedback starts; the Long.MAX_VALUE start value is never used in a delay,
     * because scheduleShutdown reads it only once feedbackStarted is true.
     */
    private long startTime;

    /**
     * Each character is XORed with a key chosen by its index modulo 5, cycling through five fixed
     * keys.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Package-private, so instances are created only within this package.
     */
    BlockedSession(UISession session) {
        assert session != null : strings[3];
        this.session = session;
        this.startTime = Long.MAX_VALUE;
        this.queuedEvents = new ArrayList<AWTEvent>();
    }

    public UISession getSession() {
        return session;
    }

    void startWaitCursorTimer() {
        waitCursorTimer = createSetWaitCursorTimer();
        waitCursorTimer.setRepeats(false);
        waitCursorTimer.start();
    }

    protected Timer createSetWaitCursorTimer() {
        return new Timer(InputBlocker.INITIAL_DELAY, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showFeedback();
            }
        });
    }

    /**
     * Runs when the wait-cursor timer fires; feedback starts only if the session is still blocked
     * and has not started yet, so a late timer after unblocking does nothing.
     */
    void showFeedback() {
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, strings[0]);
        }
        if (InputBlocker.isBlockedSession(session)) {
            if (!feedbackStarted) {
                feedbackStarted = true;
                startTime = System.currentTimeMillis();
                InputBlocker.getUserFeedbackStrategy().startBlockingFeedback(getSession());
            }
        }
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, strings[1]);
        }
    }

    /**
     * Null events are rejected; events are kept in arrival order until shutdown replays them.
     */
    public void queueEvent(AWTEvent event) {
        AssertUtilities.assertNotNull(event, strings[2]);
        queuedEvents.add(event);
    }

    private AWTEvent[] getQueuedEvents() {
        return queuedEvents.toArray(new AWTEvent[queuedEvents.size()]);
    }

    /**
     * Iterates over an array copy, then clears the list, so the queue is empty again after replay.
     */
    private void replayQueuedEvents() {
        AWTEvent[] events = getQueuedEvents();

        for (int i = 0; i < events.length; i++) {
            AWTEvent event = events[i];
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
        }
        queuedEvents.clear();
    }

    private void stopFeedback() {
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, strings[0]);
        }

        InputBlocker.getUserFeedbackStrategy().stopBlockingFeedback(getSession());

        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, strings[1]);
        }
    }

    void scheduleShutdown() {
        // Example: with a 500 ms minimum, feedback started at time 1000 and now 1200, the delay is
        // 300 ms; without feedback, the delay is 0 and shutdown runs at once.
        long delay = (!feedbackStarted ? 0 : (startTime + InputBlocker.MINIMAL_VISIBLE_TIME - System.currentTimeMillis()));
        if (delay <= 0) {
            shutdown();
            return;
        }
        shutdownTimer = createShutdownTimer(delay);
        shutdownTimer.setRepeats(false);
        shutdownTimer.start();
    }

    protected Timer createShutdownTimer(long delay) {
        return new Timer((int) delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                shutdown();
            }
        });
    }

    void shutdown() {
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[0]);
        }
        if (waitCursorTimer != null && waitCursorTimer.isRunning()) {
            waitCursorTimer.stop();
        }
        if (shutdownTimer != null && shutdownTimer.isRunning()) {
            shutdownTimer.stop();
        }
        if (feedbackStarted) {
            stopFeedback();
        }
        // The session is removed before replay, so when the reposted events are dispatched it is
        // no longer listed as blocked.
        InputBlocker.blockedSessions.remove(session);
        replayQueuedEvents();
        InputBlocker.BlockerEntry entry = InputBlocker.sessionEntries.get(session);
        if (entry != null) {
            entry.unblock();
        }
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[1]);
        }
    }

}

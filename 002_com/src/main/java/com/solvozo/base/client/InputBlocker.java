/*
 * Blocks user input to the Swing windows of a UI session while that session is busy, holds back
 * certain events and reposts them when the block ends. addBlockedSession notifies the session's
 * listeners and starts a SessionBlocker, which joins the shared blocked set and, after
 * INITIAL_DELAY ms, asks the feedback strategy to show blocking feedback. removeBlockedSession
 * schedules the release so that feedback, once shown, stays visible for at least
 * MINIMAL_VISIBLE_TIME ms. shouldDispatchEvent is the filter a dispatcher consults: it maps each
 * event to a blocked session through the root panes registered per session. It also remembers
 * mouse and key presses made before a block, so their later releases and typed events are queued
 * rather than lost. Release stops the timers and feedback, leaves the blocked set, reposts queued
 * events and notifies listeners.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.internal.WeakList;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * All fields and entry points are static, so one blocking state is shared by every caller of this
 * class; only blockedSessions is a synchronized collection, while the maps, mousePressed and
 * pendingKeys are plain fields.
 */
public class InputBlocker {

    private static final Logger logger = Logger.getLogger(InputBlocker.class);
    public static final String INITIAL_DELAY_KEY = TinyCrypt.toText("", 51, 96, 77, 6, 61);
    public static final int INITIAL_DELAY_DEFAULT = 500;
    /**
     * Read once during class initialization; it is the single-shot delay in ms before a new
     * SessionBlocker starts showing feedback.
     */
    public static final int INITIAL_DELAY = readIntProperty(INITIAL_DELAY_KEY, INITIAL_DELAY_DEFAULT);

    public static final String MINIMAL_VISIBLE_TIME_KEY = TinyCrypt.toText("", 51, 96, 77, 6, 61);
    public static final int MINIMAL_VISIBLE_TIME_DEFAULT = 500;
    /**
     * Minimum number of ms that feedback stays visible once shown; scheduleRelease subtracts the
     * time already elapsed from it.
     */
    public static final int MINIMAL_VISIBLE_TIME = readIntProperty(MINIMAL_VISIBLE_TIME_KEY, MINIMAL_VISIBLE_TIME_DEFAULT);

    /**
     * Active blockers, one per blocking episode; lookups scan an array snapshot from
     * blockedSessionStates, so a release that removes an entry cannot disturb a scan in progress.
     */
    private static Set<SessionBlocker> blockedSessions = Collections.synchronizedSet(new HashSet<>());
    /**
     * Per-session listener registries, created lazily by listenersFor and dropped by
     * disposeSession.
     */
    private static Map<UISession, ListenerRegistry> sessionListeners = new HashMap<>();
    /**
     * Shared by all sessions; the setter checks its argument for null before replacing it.
     */
    private static IUserFeedbackStrategy feedbackStrategy = new DefaultUserFeedbackStrategy();
    /**
     * Windows to block, per session; a session with no entry has no windows, so no event is ever
     * matched to it.
     */
    private static Map<UISession, List<JRootPane>> rootPanesBySession = new HashMap<>();
    /**
     * Set when a mouse press passes through an unblocked window; while it is set, presses,
     * releases and clicks in a blocked window are queued, except a single-click press, which
     * clears it.
     */
    private static boolean mousePressed = false;
    /**
     * Key presses seen while no block applied; releases find entries by key code and typed events
     * by key char.
     */
    private static List<PendingKey> pendingKeys = new ArrayList<>();

    public static IUserFeedbackStrategy getUserFeedbackStrategy() {
        return feedbackStrategy;
    }

    public static void setUserFeedbackStrategy(IUserFeedbackStrategy feedbackStrategy) {
        AssertUtilities.assertNotNull(feedbackStrategy, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        InputBlocker.feedbackStrategy = feedbackStrategy;
    }

    /**
     * Returns the default when the property is unset or reading it throws SecurityException; for
     * example a value of 750 yields 750 and an absent one yields 500. A non-numeric value makes
     * parseInt throw NumberFormatException, which is not caught here.
     */
    private static int readIntProperty(String name, int defaultValue) {
        int result = defaultValue;
        try {
            String p = System.getProperty(name);
            if (p != null) {
                result = Integer.parseInt(p);
            }
        } catch (SecurityException e) {
            if (logger.isFinestEnabled()) {
                logger.log(Level.FINEST, String.format(TinyCrypt.toText("", 51, 96, 77, 6, 61), name));
            }
        }
        return result;
    }

    public static void addBlockedSession(UISession session) {
        // Listeners are told before the new blocker joins blockedSessions, so isBlockedSession
        // still reports false inside sessionIsBlocking; each call creates a separate blocker.
        logger.log(Level.FINER, TinyCrypt.toText("", 51, 96, 77, 6, 61), session);
        listenersFor(session).notifySessionBlocking();
        new SessionBlocker(session).start();
        logger.log(Level.FINER, TinyCrypt.toText("", 51, 96, 77, 6, 61));
    }

    public static void removeBlockedSession(UISession session) {
        logger.log(Level.FINER, TinyCrypt.toText("", 51, 96, 77, 6, 61), session);
        // A session with no blocker is ignored and its listeners are not notified; otherwise the
        // release may happen now or later on a timer.
        SessionBlocker sb = findBlockedSession(session);
        if (sb != null) {
            sb.scheduleRelease();
        }
        logger.log(Level.FINER, TinyCrypt.toText("", 51, 96, 77, 6, 61));
    }

    public static void addBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
	// Defaults to weak registration, so a listener with no other strong reference may be collected
	// and then stop receiving notifications.
	addBlockedSessionListener(session, listener, true);
    }
    
    public static void removeBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
        AssertUtilities.assertNotNull(session, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        AssertUtilities.assertNotNull(listener, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        // listenersFor creates an empty registry if none exists, so removing from an unknown
        // session still leaves an entry behind.
        listenersFor(session).removeListener(listener);
    }

    /**
     * Registers the given listener with the given session.
     * The listener will be notified when the given session is being blocked or is unblocked.
     *
     * @param session the session to be associated with the listener.
     * @param listener the listener to be associated with the session.
     * @param weak whether this listener should be held with a weak reference. The listener may be garbage collected if weak is true and there are no strong references to it.
     */

    public static void addBlockedSessionListener(UISession session, IBlockedSessionListener listener, boolean weak) {
	AssertUtilities.assertNotNull(session, TinyCrypt.toText("", 51, 96, 77, 6, 61));
	AssertUtilities.assertNotNull(listener, TinyCrypt.toText("", 51, 96, 77, 6, 61));
	listenersFor(session).addListener(listener, weak);
    }

    public static List<JRootPane> getRootPanesToBlock(UISession session) {
        // Returns the internal list itself or null, so changes made by a caller directly change
        // which windows are blocked.
        return rootPanesBySession.get(session);
    }

    public static void addRootPaneToBlock(UISession session, JRootPane rootPane) {
        AssertUtilities.assertNotNull(session, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        AssertUtilities.assertNotNull(rootPane, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        List<JRootPane> rootPanesForSession = getRootPanesToBlock(session);
        if (rootPanesForSession == null) {
            rootPanesForSession = new ArrayList<>();
            rootPanesBySession.put(session, rootPanesForSession);
        }
        // Duplicates are kept, so a pane added twice needs two removals before it stops being
        // blocked.
        rootPanesForSession.add(rootPane);
    }

    public static void removeRootPaneToBlock(UISession session, JRootPane rootPane) {
        AssertUtilities.assertNotNull(session, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        AssertUtilities.assertNotNull(rootPane, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        List<JRootPane> rootPanesForSession = getRootPanesToBlock(session);
        if (rootPanesForSession == null) {
            return;
        }
        // Removes one occurrence; the map entry is dropped once the list empties, so
        // getRootPanesToBlock returns null again.
        rootPanesForSession.remove(rootPane);
        if (rootPanesForSession.size() == 0) {
            rootPanesBySession.remove(session);
        }
    }

    private static ListenerRegistry listenersFor(UISession session) {
        if (!sessionListeners.containsKey(session)) {
            sessionListeners.put(session, new ListenerRegistry());
        }
        return sessionListeners.get(session);
    }

    public static void disposeSession(UISession session) {
        logger.log(Level.INFO, TinyCrypt.toText("", 51, 96, 77, 6, 61), session);
        // Releases at once rather than through scheduleRelease, skipping the minimum visible time;
        // release notifies listeners before the registry is removed, so they still receive
        // sessionUnblocked. Registered root panes are kept.
        if (isBlockedSession(session)) {
            SessionBlocker sb = findBlockedSession(session);
            sb.release();
        }
        sessionListeners.remove(session);
        logger.log(Level.INFO, TinyCrypt.toText("", 51, 96, 77, 6, 61));
    }

    public static boolean isBlockedSession(UISession session) {
        SessionBlocker sb = findBlockedSession(session);
        return sb != null;
    }

    private static SessionBlocker findBlockedSession(UISession session) {
        for (SessionBlocker sb : blockedSessionStates()) {
            // Compares by identity, not equals, so only the exact session instance passed to
            // addBlockedSession matches.
            if (sb.getSession() == session) {
                return sb;
            }
        }
        return null;
    }

    private static SessionBlocker[] blockedSessionStates() {
        return blockedSessions.toArray(new SessionBlocker[0]);
    }

    /**
     * Checks if an event should be dispatched while the sessions are blocked.
     */
    public static boolean shouldDispatchEvent(AWTEvent event) {
        AssertUtilities.assertNotNull(event, TinyCrypt.toText("", 51, 96, 77, 6, 61));
        // A true result lets the event be dispatched. With no blocked session for the event's
        // window, presses are recorded for later: a mouse press sets mousePressed, and a key press
        // adds a PendingKey.
        SessionBlocker sb = findBlockedSessionForEvent(event);
        if (sb == null) {
            if (event instanceof MouseEvent) {
                if (event.getID() != MouseEvent.MOUSE_PRESSED) {
                    return true;
                } else {
                    mousePressed = true;
                    return true;
                }
            } else if (event instanceof KeyEvent) {
                KeyEvent keyEvent = (KeyEvent)event;
                if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                    PendingKey pendingKey = new PendingKey(keyEvent.getKeyChar(), keyEvent.getKeyCode());
                    pendingKey.setPressed(true);
                    pendingKeys.add(pendingKey);
                    return true;
                }
                else if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    int keyChar = keyEvent.getKeyChar();
                    PendingKey pendingKey = findPendingKeyByChar((char)keyChar);
                    if (pendingKey != null) {
                        pendingKey.setTyped(true);
                    } else {
                        return true;
                    }
                }
                else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
                    int keyCode = keyEvent.getKeyCode();
                    PendingKey pendingKey = findPendingKeyByCode(keyCode);
                    if (pendingKey != null) {
                        pendingKeys.remove(pendingKeys.indexOf(pendingKey));
                    } else {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

	assert sb != null : TinyCrypt.toText("", 51, 96, 77, 6, 61);
        // Inside a block, events that complete a press made before the block are queued first;
        // anything else triggers feedback and is dropped if blockable.
        if (event instanceof MouseEvent && shouldBlockMouseEvent((MouseEvent)event, sb)) {
            return false;
        } else if (event instanceof KeyEvent && shouldBlockKeyEvent((KeyEvent)event, sb)) {
            return false;
        } else {
            notifyBlockedInput(event);
            if (isBlockableEvent(event)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the earliest entry; every KEY_PRESSED adds one, so repeated presses of a held key
     * leave several entries with the same code and each release removes only the first.
     */
    private static PendingKey findPendingKeyByCode(int keyCode) {
        for (PendingKey pendingKey : pendingKeys) {
            if (pendingKey.getKeyCode() == keyCode) {
                return pendingKey;
            }
        }
        return null;
    }

    /**
     * Keys with no character all report the same undefined key char, so this may match any of
     * them; the first one in insertion order wins.
     */
    private static PendingKey findPendingKeyByChar(char keyChar) {
        for (PendingKey pendingKey : pendingKeys) {
            if (pendingKey.getKeyChar() == keyChar) {
                return pendingKey;
            }
        }
        return null;
    }
    
    /**
     * Applies only while mousePressed is set. A press with click count 1 clears the flag and is
     * not queued, so shouldDispatchEvent then drops it as a fresh blocked press; a release, a
     * click or a press with a higher click count is queued for replay.
     */
    private static boolean shouldBlockMouseEvent(MouseEvent event, SessionBlocker sb) {
        int id = event.getID();
        boolean blocked = (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED || id == MouseEvent.MOUSE_PRESSED) && mousePressed;
        if (blocked) {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                if (event.getClickCount() == 1) {
                    mousePressed = false;
                    return false;
                }
            }
            sb.queueEvent(event);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Queues at most one release per pending key, since pressed is cleared, and at most one typed
     * event, since typed is set. Anything else returns false and falls through to feedback and the
     * blockable check.
     */
    private static boolean shouldBlockKeyEvent(KeyEvent event, SessionBlocker sb) {
        if (event.getID() == KeyEvent.KEY_RELEASED) {
            int keyCode = event.getKeyCode();
            PendingKey pendingKey = findPendingKeyByCode(keyCode);
            if (pendingKey != null) {
                if (pendingKey.isPressed()) {
                    pendingKey.setPressed(false);
                    sb.queueEvent(event);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        else if (event.getID() == KeyEvent.KEY_TYPED) {
            int keyChar = event.getKeyChar();
            PendingKey pendingKey = findPendingKeyByChar((char) keyChar);
            if (pendingKey != null) {
                if (pendingKey.isPressed()) {
                    if (!pendingKey.isTyped()) {
                        pendingKey.setTyped(true);
                        sb.queueEvent(event);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Matches by top-level ancestor: the event's source root is compared by identity with the root
     * of each registered pane, and the first blocked session that matches wins. Sources that are
     * not Components never match.
     */
    private static SessionBlocker findBlockedSessionForEvent(AWTEvent event) {
        assert event != null : TinyCrypt.toText("", 51, 96, 77, 6, 61);
        Object source = event.getSource();
        if (!(source instanceof Component)) {
            return null;
        }
        Component eventRoot = SwingUtilities.getRoot((Component)source);
	for (SessionBlocker sb : blockedSessionStates()) {
	    List<JRootPane> rootPanes = getRootPanesToBlock(sb.getSession());
	    if (rootPanes != null) {
		for (JRootPane rootPane : rootPanes) {
		    Component root = SwingUtilities.getRoot(rootPane);
		    if (eventRoot == root) {
			return sb;
		    }
		}
	    }
	}
	return null;
    }

    /**
     * Reached only after a blocker was found for this event, so the repeated
     * findBlockedSessionForEvent calls return that same blocker.
     */
    private static void notifyBlockedInput(AWTEvent event) {
        if (event instanceof MouseEvent) {
            // Mouse movement starts feedback at once, skipping the remaining initial delay, but
            // gives no per-event feedback.
            if (event.getID() == MouseEvent.MOUSE_MOVED) {
                findBlockedSessionForEvent(event).startFeedback();
            }
            if (event.getID() != MouseEvent.MOUSE_PRESSED) {
                return;
            }
            findBlockedSessionForEvent(event).startFeedback();
            feedbackStrategy.giveUserInputBlockedFeedback(findBlockedSessionForEvent(event).getSession(), event);
        } else if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent)event;
            if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
                return;
            }
            // Modifier keys pressed alone bring no feedback; only other key presses and mouse
            // presses do.
            if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
                return;
            }
            if (((KeyEvent)event).getKeyCode() == KeyEvent.VK_CONTROL) {
                return;
            }
            if (((KeyEvent)event).getKeyCode() == KeyEvent.VK_ALT) {
                return;
            }
            if (((KeyEvent)event).getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
                return;
            }
            findBlockedSessionForEvent(event).startFeedback();
            feedbackStrategy.giveUserInputBlockedFeedback(findBlockedSessionForEvent(event).getSession(), event);
        }
    }

    /**
     * All key events, all mouse events except drags and only WINDOW_CLOSING among window events
     * are dropped; focus, paint and other events still pass during a block.
     */
    private static boolean isBlockableEvent(AWTEvent event) {
        if (event instanceof KeyEvent) {
            return true;
        } else if (event instanceof MouseEvent) {
            return event.getID() != MouseEvent.MOUSE_DRAGGED;
        } else if (event instanceof WindowEvent) {
            return event.getID() == WindowEvent.WINDOW_CLOSING;
        } else {
            return false;
        }

    }

    /**
     * State for one blocking episode of one session: the timers, whether feedback has been shown
     * and the events held back for replay.
     */
    static class SessionBlocker {
        private final UISession session;
        private final List<AWTEvent> queuedEvents;
        private boolean feedbackShown;
        private Timer delayTimer;
        private Timer releaseTimer;
        private long blockStartTime;



        private SessionBlocker(UISession session) {
            this.session = session;
            // Stays at this sentinel until feedback is shown; scheduleRelease reads it only when
            // feedbackShown is true, so the sentinel never enters its arithmetic.
            blockStartTime = Long.MAX_VALUE;
            queuedEvents = new ArrayList<>();
        }

        UISession getSession() {
            return session;
        }

        void start() {
            // Joins the blocked set before the timer starts, so the isBlockedSession check in
            // startFeedback succeeds when the delay expires.
            blockedSessions.add(this);
            delayTimer = new Timer(INITIAL_DELAY, event -> startFeedback());
            delayTimer.setRepeats(false);
            delayTimer.start();
        }

        void startFeedback() {
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
            // Shows feedback at most once per blocker, whether triggered by the timer, mouse
            // movement or a blocked press; the guard checks the session, not this instance.
            if (isBlockedSession(session)) {
                if (!feedbackShown) {
                    feedbackShown = true;
                    blockStartTime = System.currentTimeMillis();
                    feedbackStrategy.startBlockingFeedback(getSession());
                }
            }
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
        }

        void queueEvent(AWTEvent event) {
            queuedEvents.add(event);
        }

        private AWTEvent[] copyQueuedEvents() {
            return queuedEvents.toArray(new AWTEvent[queuedEvents.size()]);
        }

        /**
         * Posts the queued events in arrival order. They are dispatched later, after release has
         * returned and this blocker has left the set, so shouldDispatchEvent treats them as
         * unblocked unless the session has been blocked again.
         */
        private void replayQueuedEvents() {
            AWTEvent[] events = copyQueuedEvents();
            for (int i = 0; i < events.length; i++) {
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(events[i]);
            }
            queuedEvents.clear();
        }

        private void stopFeedback() {
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
            feedbackStrategy.stopBlockingFeedback(getSession());
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
        }

        /**
         * Example: feedback shown at 1000 ms and removal requested at 1200 ms with a 500 ms
         * minimum leaves 300 ms, so a 300 ms timer is started. If feedback never appeared,
         * remaining stays 0 and release is immediate, so operations shorter than INITIAL_DELAY
         * never show feedback.
         */
        void scheduleRelease() {
            long remaining = 0;
            if (feedbackShown) {
                remaining = blockStartTime + MINIMAL_VISIBLE_TIME -  System.currentTimeMillis();

            }
            if (remaining <= 0) {
                release();
            } else {
                releaseTimer = new Timer((int)remaining, event -> release());
                releaseTimer.setRepeats(false);
                releaseTimer.start();
            }
        }

        void release() {
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
            // Stopping the timers first keeps a pending delay from starting feedback, or a pending
            // release from running again, after this release.
            if ((delayTimer != null) && (delayTimer.isRunning())) {
                    delayTimer.stop();
            }
            if ((releaseTimer != null) && (releaseTimer.isRunning())) {
                    releaseTimer.stop();
            }
            if (feedbackShown) {
                stopFeedback();
            }
            // Leaves the blocked set before the queued events are reposted and listeners are
            // notified.
            blockedSessions.remove(this);
            replayQueuedEvents();
            listenersFor(session).notifySessionUnblocked();
            logger.log(Level.FINER, TinyCrypt.toText("", 92, 25, 66, 36, 108));
        }

    }

    /**
     * Holds a session's listeners in a weak list and a strong list; one listener can sit in both
     * if it was added with both flags.
     */
    private static class ListenerRegistry {
        private final WeakList<IBlockedSessionListener> weakListeners = new WeakList<>();
        private final List<IBlockedSessionListener> strongListeners = new ArrayList<>();

        private ListenerRegistry() {
        }

        boolean addListener(IBlockedSessionListener listener, boolean weak) {
            if (weak) {
                return weakListeners.add(listener);
            } else {
                return strongListeners.add(listener);
            }
        }

        /**
         * Collects a fresh list so listeners may add or remove listeners while being notified;
         * weak listeners come first.
         */
        private List allListeners() {
            List all = new ArrayList();
            all.addAll(weakListeners);
            all.addAll(strongListeners);
            return all;
        }

        IBlockedSessionListener removeListener(IBlockedSessionListener listener) {
            // The non-short-circuit OR runs both removals, so a listener held in both lists is
            // removed from each in one call.
            if (weakListeners.remove(listener) | strongListeners.remove(listener)) {
                return listener;
            } else {
                return null;
            }
        }

        void notifySessionBlocking() {
            Iterator iter = allListeners().iterator();
            while (iter.hasNext()) {
                ((IBlockedSessionListener)iter.next()).sessionIsBlocking();
            }
        }

        void notifySessionUnblocked() {
            Iterator iter = allListeners().iterator();
            while (iter.hasNext()) {
                ((IBlockedSessionListener)iter.next()).sessionUnblocked();
            }
        }

    }
    
    /**
     * A key press seen while no block applied, kept until its release passes unblocked.
     */
    private static class PendingKey {
        private final int keyCode;
        private final char keyChar;
        private boolean typed;
        private boolean pressed;
        
        PendingKey(char keyChar, int keyCode) {
            this.keyChar = keyChar;
            this.keyCode = keyCode;
        }

        boolean isTyped() {
            return typed;
        }

        void setTyped(boolean typed) {
            this.typed = typed;
        }

        boolean isPressed() {
            return pressed;
        }

        void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        char getKeyChar() {
            return keyChar;
        }

        int getKeyCode() {
            return keyCode;
        }
    }
}

final class TinyCrypt {

    private TinyCrypt() {
    }

    // Each character is XOR-ed with the key value chosen by its position modulo 5.
    static String toText(String encoded, int k0, int k1, int k2, int k3, int k4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // Key values cycle by position; for example index 7 gives 7 % 5 = 2 and uses k2, and
            // XOR with the same key restores the original character.
            switch (i % 5) {
                case 0:
                    k = k0;
                    break;
                case 1:
                    k = k1;
                    break;
                case 2:
                    k = k2;
                    break;
                case 3:
                    k = k3;
                    break;
                default:
                    k = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}

package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.WeakList;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Component responsible for blocking input to Swing components and showing user
 * feedback during long-running operations on the server.
 */
public class InputBlocker {

    private static final Logger logger = Logger.getLogger(InputBlocker.class);

    /**
     * System property key used to read the time (in milliseconds) to wait
     * before giving user feedback.
     */
    public static final String INITIAL_DELAY_KEY = decode("");

    /**
     * Default value for the initial delay after which user feedback is given if
     * the session is still blocked.
     */
    public static final int INITIAL_DELAY_DEFAULT = 500;

    /**
     * Time (in milliseconds) to wait before giving user feedback.
     */
    public static final int INITIAL_DELAY;

    /**
     * System property key used to read the time (in milliseconds) the user
     * feedback is displayed for, even if the blocked operation completes
     * earlier.
     */
    public static final String MINIMAL_VISIBLE_TIME_KEY = decode("");

    /**
     * Default value for the minimal visible time.
     */
    public static final int MINIMAL_VISIBLE_TIME_DEFAULT = 500;

    /**
     * Minimal time the user feedback is displayed for.
     */
    public static final int MINIMAL_VISIBLE_TIME;

    private static final String[] STRINGS;

    private static Set<BlockedSessionState> blockedSessions;
    private static Map<UISession, SessionListeners> sessionListeners;
    private static IUserFeedbackStrategy userFeedbackStrategy;
    private static Map<UISession, List<JRootPane>> rootPanesBySession;

    /*
     * When a mouse press triggers a blocking operation, lots of clicks on the
     * very same button can happen and, all of them, should be consumed to avoid
     * multiple triggers of the same operation. Thus, following variable.
     */
    private static boolean mousePressBlocked;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
        INITIAL_DELAY =
                readIntProperty(INITIAL_DELAY_KEY, INITIAL_DELAY_DEFAULT);
        MINIMAL_VISIBLE_TIME =
                readIntProperty(MINIMAL_VISIBLE_TIME_KEY,
                        MINIMAL_VISIBLE_TIME_DEFAULT);

        blockedSessions =
                Collections.synchronizedSet(new HashSet<BlockedSessionState>());
        sessionListeners = new HashMap<UISession, SessionListeners>();
        userFeedbackStrategy = new DefaultUserFeedbackStrategy();
        rootPanesBySession = new HashMap<UISession, List<JRootPane>>();
    }

    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static class PendingKey {

        private final char keyChar;
        private final int keyCode;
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

    private static List<PendingKey> pendingKeys = new ArrayList<PendingKey>();

    private static PendingKey findPendingKeyByCode(int keyCode) {
        for (PendingKey pendingKey : pendingKeys) {
            if (pendingKey.getKeyCode() == keyCode) {
                return pendingKey;
            }
        }
        return null;
    }

    private static PendingKey findPendingKeyByChar(char keyChar) {
        for (PendingKey pendingKey : pendingKeys) {
            if (pendingKey.getKeyChar() == keyChar) {
                return pendingKey;
            }
        }
        return null;
    }

    /**
     * Gets the {@link IUserFeedbackStrategy} used to visualize the fact that
     * the session is currently blocked.
     * 
     * @return The strategy used to visualize the fact that the session is
     *         currently blocked, never {@code null}.
     */
    public static IUserFeedbackStrategy getUserFeedbackStrategy() {
        return userFeedbackStrategy;
    }

    /**
     * Sets the {@link IUserFeedbackStrategy} used to visualize the fact that
     * the session is currently blocked.
     * 
     * @param strategy
     *            The strategy to be used to visualize the fact that the session
     *            is currently blocked, may not be {@code null}.
     */
    public static void setUserFeedbackStrategy(IUserFeedbackStrategy strategy) {
        AssertUtilities.assertNotNull(strategy, STRINGS[8]);
        InputBlocker.userFeedbackStrategy = strategy;
    }

    private static int readIntProperty(String key, int defaultValue) {
        int result;
        try {
            final String value = key.isEmpty() ? null : System.getProperty(key);
            if (value != null) {
                result = Integer.parseInt(value);
            } else {
                result = defaultValue;
            }
        } catch (final SecurityException e) {
            result = defaultValue;
            if (logger.isFinestEnabled()) {
                logger.log(Level.FINEST, String.format(STRINGS[4], key));
            }
        }
        return result;
    }

    /**
     * Adds a blocked session that might generate user feedback if blocked for a
     * long period of time.
     * 
     * @param session
     *            The session for which the input will be blocked.
     * 
     * @see #removeBlockedSession(UISession)
     */
    public static void addBlockedSession(UISession session) {
        logger.log(Level.FINER, STRINGS[3], session);
        final SessionListeners listeners = getSessionListeners(session);
        listeners.notifyBlocking();
        final BlockedSessionState state = new BlockedSessionState(session);
        state.startBlocking();
        logger.log(Level.FINER, STRINGS[2]);
    }

    /**
     * Removes a blocked session from the list of blocked sessions. This method
     * will attempt to unblock the session after the minimum visible time has
     * passed if feedback was already given; otherwise, the session will be
     * unblocked immediately.
     * 
     * @param session
     *            The session to be removed from the list of blocked sessions.
     */
    public static void removeBlockedSession(UISession session) {
        logger.log(Level.FINER, STRINGS[3], session);
        final BlockedSessionState state = findBlockerForSession(session);
        if (state != null) {
            state.scheduleUnblock();
        }
        logger.log(Level.FINER, STRINGS[2]);
    }

    /**
     * Adds a listener to the given session that will be notified when the
     * session is being blocked in case of long-running server-side operations.
     * 
     * @param session
     *            The session from which blocking in case of long-running
     *            server-side operations may be monitored.
     * @param listener
     *            The listener to monitor blocked/unblocked events.
     * @see #addBlockedSession(UISession)
     * @see #removeBlockedSession(UISession)
     */
    public static void addBlockedSessionListener(UISession session,
            IBlockedSessionListener listener) {
        addBlockedSessionListener(session, listener, true);
    }

    /**
     * Removes the listener from the given session added by
     * {@link #addBlockedSessionListener(UISession, IBlockedSessionListener)}.
     * 
     * @param session
     *            The session.
     * @param listener
     *            The listener that was added for the given session previously.
     */
    public static void removeBlockedSessionListener(UISession session,
            IBlockedSessionListener listener) {
        AssertUtilities.assertNotNull(session, STRINGS[0]);
        AssertUtilities.assertNotNull(listener, STRINGS[1]);
        final SessionListeners listeners = getSessionListeners(session);
        listeners.removeListener(listener);
    }

    /**
     * Adds a session listener, specifying whether the listener is weakly (i.e.
     * by using a weak reference) or strongly (i.e. using a regular
     * reference) associated with the session. Weak references are especially
     * useful to avoid that the listener stays in memory when a session is
     * disposed.
     * 
     * @param session
     *            The session.
     * @param listener
     *            The listener.
     * @param weak
     *            {@code true} to add a weak listener, {@code false} to add a
     *            strong listener.
     */
    public static void addBlockedSessionListener(UISession session,
            IBlockedSessionListener listener, boolean weak) {
        AssertUtilities.assertNotNull(session, STRINGS[0]);
        AssertUtilities.assertNotNull(listener, STRINGS[1]);
        final SessionListeners listeners = getSessionListeners(session);
        listeners.addListener(listener, weak);
    }

    /**
     * Gets the list of root panes blocked by the given session while the
     * session remains blocked.
     * 
     * @param session
     *            The session.
     * @return The root panes that should be blocked for the given session,
     *         or {@code null} if there are none.
     * @see #addRootPaneToBlock(UISession, JRootPane)
     * @see #removeRootPaneToBlock(UISession, JRootPane)
     */
    public static List<JRootPane> getRootPanesToBlock(UISession session) {
        return rootPanesBySession.get(session);
    }

    /**
     * Adds a root pane to be blocked by the given session.
     * 
     * @param session
     *            The session.
     * @param rootPane
     *            The root pane to add.
     * @see #getRootPanesToBlock(UISession)
     * @see #removeRootPaneToBlock(UISession, JRootPane)
     */
    public static void addRootPaneToBlock(UISession session, JRootPane rootPane) {
        AssertUtilities.assertNotNull(session, STRINGS[10]);
        AssertUtilities.assertNotNull(rootPane, STRINGS[9]);
        List<JRootPane> rootPanes = getRootPanesToBlock(session);
        if (rootPanes == null) {
            rootPanes = new ArrayList<JRootPane>();
            rootPanesBySession.put(session, rootPanes);
        }
        rootPanes.add(rootPane);
    }

    /**
     * Removes a root pane from the list of root panes blocked by the given
     * session.
     * 
     * @param session
     *            The session.
     * @param rootPane
     *            The root pane to remove.
     * @see #getRootPanesToBlock(UISession)
     * @see #addRootPaneToBlock(UISession, JRootPane)
     */
    public static void removeRootPaneToBlock(UISession session,
            JRootPane rootPane) {
        AssertUtilities.assertNotNull(session, STRINGS[10]);
        AssertUtilities.assertNotNull(rootPane, STRINGS[9]);
        final List<JRootPane> rootPanes = getRootPanesToBlock(session);
        if (rootPanes == null) {
            return;
        }
        rootPanes.remove(rootPane);
        if (rootPanes.size() == 0) {
            rootPanesBySession.remove(session);
        }
    }

    private static SessionListeners getSessionListeners(UISession session) {
        if (!sessionListeners.containsKey(session)) {
            sessionListeners.put(session, new SessionListeners());
        }
        return sessionListeners.get(session);
    }

    private static class SessionListeners {

        private final WeakList<IBlockedSessionListener> weakListeners = new WeakList<IBlockedSessionListener>();
        private final List<IBlockedSessionListener> strongListeners = new ArrayList<IBlockedSessionListener>();

        /**
         * Adds a session listener.
         * 
         * @param listener
         *            The listener.
         * @param weak
         *            {@code true} to add a weak listener, {@code false} to add
         *            a strong listener.
         * @return The result of adding the listener to the respective list.
         */
        boolean addListener(IBlockedSessionListener listener, boolean weak) {
            return weak ? weakListeners.add(listener) : strongListeners
                    .add(listener);
        }

        private List allListeners() {
            final List list = new ArrayList();
            list.addAll(weakListeners);
            list.addAll(strongListeners);
            return list;
        }

        /**
         * Removes a listener from this session.
         * 
         * @param listener
         *            The listener.
         * @return The listener if it was added to this session, or {@code null}
         *         if it was not added to this session.
         */
        IBlockedSessionListener removeListener(IBlockedSessionListener listener) {
            final boolean wasAdded =
            // Note: do not use a conditional or because a short circuit
            // would be performed
                    weakListeners.remove(listener)
                            | strongListeners.remove(listener);
            return wasAdded ? listener : null;
        }

        void notifyBlocking() {
            for (final Object element : allListeners()) {
                final IBlockedSessionListener listener = (IBlockedSessionListener) element;
                listener.sessionIsBlocking();
            }
        }

        void notifyUnblocked() {
            for (final Object element : allListeners()) {
                final IBlockedSessionListener listener = (IBlockedSessionListener) element;
                listener.sessionUnblocked();
            }
        }
    }

    public static void disposeSession(UISession session) {
        logger.log(Level.INFO, STRINGS[3], session);
        if (isBlockedSession(session)) {
            final BlockedSessionState blockerForSession =
                    findBlockerForSession(session);
            blockerForSession.unblock();
        }
        sessionListeners.remove(session);
        logger.log(Level.INFO, STRINGS[2]);
    }

    /**
     * @param session
     *            The session for which used input should be blocked.
     * @return Whether the {@code session} is currently blocked on the server
     *         side.
     */
    public static boolean isBlockedSession(UISession session) {
        final BlockedSessionState blockedSession =
                findBlockerForSession(session);
        return blockedSession != null;
    }

    private static BlockedSessionState findBlockerForSession(UISession session) {
        for (final BlockedSessionState state : getBlockers()) {
            if (state.getSession() == session) {
                return state;
            }
        }
        return null;
    }

    private static BlockedSessionState[] getBlockers() {
        return blockedSessions.toArray(new BlockedSessionState[0]);
    }

    /**
     * Determines if event should be dispatched or not. The event may be
     * immediately dispatched if no prior blocked session is found on the
     * session hierarchy to which the event source belongs. In addition, the
     * event may be queued and, thus, only dispatched later, if the session is
     * still blocked.
     * 
     * @param event
     *            The event to be dispatched.
     * @return {@code true} in case the event should be dispatched immediately,
     *         {@code false} otherwise.
     */
    public static boolean shouldDispatchEvent(AWTEvent event) {
        AssertUtilities.assertNotNull(event, STRINGS[5]);
        final BlockedSessionState blockerForEvent = findBlockerForEvent(event);
        if (blockerForEvent == null) {
            if (event instanceof MouseEvent) {
                if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                    mousePressBlocked = true;
                    return true;
                }
            } else if (event instanceof KeyEvent) {
                final KeyEvent ke = (KeyEvent) event;
                if (ke.getID() == KeyEvent.KEY_PRESSED) {
                    final PendingKey pk =
                            new PendingKey(ke.getKeyChar(), ke.getKeyCode());
                    pk.setPressed(true);
                    pendingKeys.add(pk);
                    return true;
                }
                if (ke.getID() == KeyEvent.KEY_TYPED) {
                    final PendingKey pk2 =
                            findPendingKeyByChar(ke.getKeyChar());
                    if (pk2 == null) {
                        return true;
                    }
                    pk2.setTyped(true);
                    return true;
                } else if (ke.getID() == KeyEvent.KEY_RELEASED) {
                    final PendingKey pk3 =
                            findPendingKeyByCode(ke.getKeyCode());
                    if (pk3 == null) {
                        return false;
                    }
                    pendingKeys.remove(pendingKeys.indexOf(pk3));
                }
            }
            return true;
        }
        assert blockerForEvent != null : STRINGS[6];
        if (event instanceof MouseEvent) {
            if (shouldConsumeMouseEvent((MouseEvent) event, blockerForEvent)) {
                return false;
            }
        } else if (event instanceof KeyEvent) {
            if (shouldConsumeKeyEvent((KeyEvent) event, blockerForEvent)) {
                return false;
            }
        }
        notifyBlockedInput(event);
        return !isUserInputEvent(event);
    }

    private static boolean shouldConsumeMouseEvent(MouseEvent event,
            BlockedSessionState blockerForEvent) {

        final int id = event.getID();
        if ((id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED || id == MouseEvent.MOUSE_PRESSED) && mousePressBlocked) {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                if (event.getClickCount() == 1) {
                    mousePressBlocked = false;
                    return false;
                }
            }
            blockerForEvent.queueEvent(event);
            return true;
        }
        return false;
    }

    private static boolean shouldConsumeKeyEvent(KeyEvent ke,
            BlockedSessionState blockerForEvent) {

        if (ke.getID() == KeyEvent.KEY_RELEASED) {
            final PendingKey pk = findPendingKeyByCode(ke.getKeyCode());
            if (pk != null) {
                if (pk.isPressed()) {
                    pk.setPressed(false);
                    blockerForEvent.queueEvent(ke);
                    return true;
                }
            }
            return false;
        }
        if (ke.getID() == KeyEvent.KEY_TYPED) {
            final PendingKey pk2 = findPendingKeyByChar(ke.getKeyChar());
            if (pk2 != null) {
                if (pk2.isPressed()) {
                    if (!pk2.isTyped()) {
                        pk2.setTyped(true);
                        blockerForEvent.queueEvent(ke);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static BlockedSessionState findBlockerForEvent(AWTEvent event) {
        assert event != null : STRINGS[7];
        final Object src = event.getSource();
        if (!(src instanceof Component)) {
            return null;
        }
        final Component root = SwingUtilities.getRoot((Component) src);
        for (final BlockedSessionState blocker : getBlockers()) {
            final List<JRootPane> rootPanes =
                    getRootPanesToBlock(blocker.getSession());
            if (rootPanes == null) {
                continue;
            }
            for (final JRootPane pane : rootPanes) {
                if (root == SwingUtilities.getRoot(pane)) {
                    return blocker;
                }
            }
        }
        return null;
    }

    /**
     * When server-side code is executing an event is still consumed and,
     * depending on the kind of the blocked input, we might wish to give
     * some user feedback.
     * 
     * @param event
     *            The “user” (keyboard, mouse) event to be (eventually)
     *            dispatched.
     */
    private static void notifyBlockedInput(AWTEvent event) {
        if (event instanceof MouseEvent) {
            if (event.getID() == MouseEvent.MOUSE_MOVED) {
                findBlockerForEvent(event).startFeedback();
                return;
            }
            if (event.getID() != MouseEvent.MOUSE_PRESSED) {
                return;
            }
            findBlockerForEvent(event).startFeedback();
            userFeedbackStrategy.giveUserInputBlockedFeedback(
                    findBlockerForEvent(event).getSession(), event);
            return;
        }
        if (!(event instanceof KeyEvent)) {
            return;
        }
        final KeyEvent keyEvent = (KeyEvent) event;
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
            return;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
            return;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
            return;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
            return;
        }
        findBlockerForEvent(event).startFeedback();
        userFeedbackStrategy.giveUserInputBlockedFeedback(
                findBlockerForEvent(event).getSession(), event);
    }

    private static boolean isUserInputEvent(AWTEvent event) {
        if (event instanceof KeyEvent) {
            return true;
        } else if (event instanceof MouseEvent) {
            return event.getID() != MouseEvent.MOUSE_DRAGGED;
        } else if (event instanceof WindowEvent) {
            return event.getID() == WindowEvent.WINDOW_CLOSING;
        }
        return false;
    }

    static class BlockedSessionState {

        private static final String[] STRINGS = { decode(""), decode("") };

        private final UISession session;
        private final List<AWTEvent> queuedEvents;
        private Timer blockingTimer;
        private Timer unblockTimer;
        private long blockStartTime;
        private boolean feedbackStarted;

        private static String decode(String encoded) {
            final char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            return new String(chars).intern();
        }

        private BlockedSessionState(UISession aSession) {
            session = aSession;
            blockStartTime = Long.MAX_VALUE;
            queuedEvents = new ArrayList<AWTEvent>();
        }

        UISession getSession() {
            return session;
        }

        void startBlocking() {
            blockedSessions.add(this);

            blockingTimer =
                    new Timer(INITIAL_DELAY, new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            startFeedback();
                        }
                    });
            blockingTimer.setRepeats(false);
            blockingTimer.start();
        }

        void startFeedback() {
            logger.log(Level.FINER, STRINGS[0]);
            if (isBlockedSession(session)) {
                if (!feedbackStarted) {
                    feedbackStarted = true;
                    blockStartTime = System.currentTimeMillis();
                    userFeedbackStrategy.startBlockingFeedback(getSession());
                }
            }
            logger.log(Level.FINER, STRINGS[1]);
        }

        void queueEvent(AWTEvent event) {
            queuedEvents.add(event);
        }

        private AWTEvent[] copyQueuedEvents() {
            return queuedEvents.toArray(new AWTEvent[queuedEvents.size()]);
        }

        private void replayQueuedEvents() {
            for (final AWTEvent queuedEvent : copyQueuedEvents()) {
                final EventQueue eventQueue =
                        Toolkit.getDefaultToolkit().getSystemEventQueue();
                eventQueue.postEvent(queuedEvent);
            }
            queuedEvents.clear();
        }

        private void stopFeedback() {
            logger.log(Level.FINER, STRINGS[0]);
            userFeedbackStrategy.stopBlockingFeedback(getSession());
            logger.log(Level.FINER, STRINGS[1]);
        }

        void scheduleUnblock() {
            final long blockEndTime;
            if (feedbackStarted) {
                final long remaining =
                        blockStartTime + MINIMAL_VISIBLE_TIME
                                - System.currentTimeMillis();
                blockEndTime = remaining;
            } else {
                blockEndTime = 0;
            }

            final long blockTime = blockEndTime;
            if (blockTime <= 0) {
                unblock();
            } else {
                unblockTimer = new Timer((int) blockTime,
                        new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                unblock();
                            }
                        });
                unblockTimer.setRepeats(false);
                unblockTimer.start();
            }
        }

        void unblock() {
            logger.log(Level.FINER, STRINGS[0]);
            if (blockingTimer != null) {
                if (this.blockingTimer.isRunning()) {
                    this.blockingTimer.stop();
                }
            }

            if (this.unblockTimer != null) {
                if (this.unblockTimer.isRunning()) {
                    unblockTimer.stop();
                }
            }

            if (this.feedbackStarted) {
                stopFeedback();
            }

            blockedSessions.remove(this);
            replayQueuedEvents();
            getSessionListeners(session).notifyUnblocked();
            logger.log(Level.FINER, STRINGS[1]);
        }
    }
}

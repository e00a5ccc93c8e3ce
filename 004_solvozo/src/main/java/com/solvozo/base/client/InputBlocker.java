package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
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
 * The session input blocker prevents mouse and keyboard input from being delivered to
 * components that are contained in the root panes registered for a blocked session.
 * <p>
 * While a session is blocked, a <code>SessionBlocker</code> object handles all events targeted
 * to one of the session's root panes. All other events are dispatched.
 * </p>
 * <p>
 * After an initial delay the blocking feedback of the {@link #feedbackStrategy} is started.
 * Some key and mouse events are queued and replayed when the session is unblocked; other user
 * input events are not dispatched.
 * </p>
 *
 * @see IUserFeedbackStrategy
 */
public class InputBlocker {
	/** System property key for the initial delay before the waiting feedback is shown. */
	public static final String INITIAL_DELAY_KEY = decodeString(toXoredChars(""));

	public static final int INITIAL_DELAY_DEFAULT = 500;

	/** Initial delay before the waiting feedback is shown in milliseconds. */
	public static final int INITIAL_DELAY = getIntProperty(INITIAL_DELAY_KEY, INITIAL_DELAY_DEFAULT);

	/** System property key for the minimal time between showing and hiding the waiting feedback. */
	public static final String MINIMAL_VISIBLE_TIME_KEY = decodeString(toXoredChars(""));

	public static final int MINIMAL_VISIBLE_TIME_DEFAULT = 500;

	/** Minimal time between showing and hiding the waiting feedback in milliseconds. */
	public static final int MINIMAL_VISIBLE_TIME = getIntProperty(MINIMAL_VISIBLE_TIME_KEY, MINIMAL_VISIBLE_TIME_DEFAULT);

	private static final Logger LOGGER = Logger.getLogger(decodeString(toXoredChars("")));

	/** All currently active session blockers. */
	private static Set blockedSessions = Collections.synchronizedSet(new HashSet());

	/**
	 * Maps a session to its {@link BlockedSessionListeners}. A listener is notified when the
	 * session gets blocked/unblocked.
	 */
	private static Map listenerLists = new HashMap(); // mapping session=> listener List

	/** The last pressed event per event source, recorded while the source is not blocked. */
	private static Map lastEventBySource = new HashMap();

	private static IUserFeedbackStrategy feedbackStrategy = new DefaultUserFeedbackStrategy();

	/**
	 * This map contains the List of root panes which have to be blocked by the session blocker. A
	 * session has no mapping to a list until addRootPaneToBlock is called.
	 *
	 * @see #addRootPaneToBlock(UISession, JRootPane)
	 */
	private static Map rootPanesBySession = new HashMap();

	/**
	 * Get the strategy that should be applied for giving user feedback if currently blocked.
	 */
	public static IUserFeedbackStrategy getUserFeedbackStrategy() {
		return feedbackStrategy;
	}

	/**
	 * Sets the user feedback strategy that should be applied when giving user feedback if
	 * currently blocked.
	 */
	public static void setUserFeedbackStrategy(IUserFeedbackStrategy strategy) {
		feedbackStrategy = strategy;
	}

	private static int getIntProperty(String key, int defaultValue) {
		int result = defaultValue;
		try {
			if (System.getProperty(key) != null) {
				result = Integer.parseInt(System.getProperty(key));
			}
		} catch (SecurityException e) {
		}
		return result;
	}

	/**
	 * Declares a session (UI) as blocked. This interrupts the user input handling and events are
	 * postponed until the session is not blocked anymore.
	 * 
	 * @param session
	 *            the session that needs to be blocked
	 */
	public static void addBlockedSession(UISession session) {
		LOGGER.log(Level.FINER, s_messages[1], session);
		getListenerList(session).fireSessionIsBlocking();
		new SessionBlocker(session).activate();
		LOGGER.log(Level.FINER, s_messages[0]);
	}

	/**
	 * The session is not blocked anymore or the blocking is canceled if not yet activated.
	 * 
	 * @param session
	 *            the session that was blocked before
	 */
	public static void removeBlockedSession(UISession session) {
		LOGGER.log(Level.FINER, s_messages[1], session);
		SessionBlocker blocker = findBlocker(session);
		if (blocker != null) {
			blocker.scheduleRelease();
		}
		LOGGER.log(Level.FINER, s_messages[0]);
	}

	public static void addBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
		getListenerList(session).add(listener);
	}

	public static void removeBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
		getListenerList(session).remove(listener);
	}

	/**
	 * For the given session returns the root panes that have to be blocked.
	 * 
	 * @param session
	 *            the session which root panes have to be blocked
	 * @return the list of root panes that have to be blocked.
	 * @see addRootPaneToBlock, removeRootPaneToBlock
	 */
	public static List getRootPanesToBlock(UISession session) {
		return (List) rootPanesBySession.get(session);
	}

	/**
	 * Set the root pane of the overall gui of a session so this root pane could be block for user
	 * input.
	 * 
	 * @param session
	 *            the session which gui has to be blocked
	 * @param rootPane
	 *            the root pane that have to be block for user input
	 * @see removeRootPaneToBlock, getRootPanesToBlock
	 */
	public static void addRootPaneToBlock(UISession session, JRootPane rootPane) {
		if (session != null && rootPane != null) {
			List rootPaneList = getRootPanesToBlock(session);
			if (rootPaneList == null) {
				rootPaneList = new ArrayList();
				rootPanesBySession.put(session, rootPaneList);
			}
			rootPaneList.add(rootPane);
		} else {
			throw new NullPointerException(s_messages[2]);
		}
	}

	/**
	 * Remove the given root pane from the block list of the session.
	 * 
	 * @param session
	 *            the session which now hasnt anymore this root pane to block
	 * @param rootPane
	 *            the root pane that have to be removed from the block list
	 * @see addRootPaneToBlock(UISession, JRootPane), getRootPanesToBlock(UISession)
	 */
	public static void removeRootPaneToBlock(UISession session, JRootPane rootPane) {
		List rootPaneList = getRootPanesToBlock(session);
		if (rootPaneList == null) {
			return;
		}
		rootPaneList.remove(rootPane);
		if (rootPaneList.size() == 0) {
			rootPanesBySession.remove(session);
		}
	}

	private static BlockedSessionListeners getListenerList(UISession session) {
		if (!listenerLists.containsKey(session)) {
			listenerLists.put(session, new BlockedSessionListeners());
		}
		return (BlockedSessionListeners) listenerLists.get(session);
	}

	/**
	 * Notify the blocker that the session is closed. The blocker cleans up some internal states
	 * for the session.
	 * 
	 * @param session
	 *            the session that is closing
	 */
	public static void disposeSession(UISession session) {
		LOGGER.log(Level.INFO, s_messages[1], session);
		if (isBlockedSession(session)) {
			findBlocker(session).release();
		}
		listenerLists.remove(session);
		LOGGER.log(Level.INFO, s_messages[0]);
	}

	/**
	 * Check if a session is currently blocked. If so any user input (keyboard and mouse input)
	 * is not directly delivered to the components and is thus not directly handled by the
	 * application.
	 * 
	 * @param session
	 *            the session that is checked
	 * @return true when the session is currently blocked
	 * @see #addBlockedSession
	 */
	public static boolean isBlockedSession(UISession session) {
		return findBlocker(session) != null;
	}

	/**
	 * Return the session blocker that is blocking the session. Or <code>null</code> when the
	 * session is not blocked.
	 */
	private static SessionBlocker findBlocker(UISession session) {
		for (SessionBlocker blocker : getBlockers()) {
			if (blocker.getSession() == session) {
				return blocker;
			}
		}
		return null;
	}

	/**
	 * Get an array with all currently activated session blocker objects.
	 */
	private static SessionBlocker[] getBlockers() {
		return (SessionBlocker[]) blockedSessions.toArray(new SessionBlocker[0]);
	}

	/**
	 * Handles the given event for blocking. Depending on the state the event is handled
	 * different.
	 * <ul>
	 * <li>When the session is currently not blocked the event is dispatched. Pressed and released
	 * events are recorded per source for handling of future events.</li>
	 * <li>When the session currently is blocked check the event type. Some events are queued
	 * until unblocking happens, others are not dispatched. For user input the blocking feedback
	 * is given.</li>
	 * </ul>
	 * 
	 * @param event
	 *            the event that tries to be dispatched to a component.
	 * @return true when the event should be dispatched to the component otherwise false.
	 */
	public static boolean shouldDispatchEvent(AWTEvent event) {
		SessionBlocker blocker = findBlockerForEvent(event);
		if (blocker == null) {
			// not blocked, remember the pressed event per source
			if (event.getID() == MouseEvent.MOUSE_PRESSED || event.getID() == KeyEvent.KEY_PRESSED) {
				lastEventBySource.put(event.getSource(), event);
			} else if (event.getID() == MouseEvent.MOUSE_RELEASED || event.getID() == KeyEvent.KEY_RELEASED) {
				lastEventBySource.remove(event.getSource());
			}
			return true;
		} else {
			if (event instanceof MouseEvent) {
				if (handleBlockedMouseEvent((MouseEvent) event, blocker)) {
					// skip processing
					return false;
				}
			} else if (event instanceof KeyEvent) {
				if (handleBlockedKeyEvent((KeyEvent) event, blocker)) {
					// skip processing
					return false;
				}
			}
			installFeedbackForEvent(event);
			return !isUserInputEvent(event);
		}
	}

	/**
	 * Handles the given event in case it is an key event.
	 * 
	 * @return True when the event was queued for replay. False when the event is not handled.
	 */
	private static boolean handleBlockedKeyEvent(KeyEvent event, SessionBlocker blocker) {
		KeyEvent targetEvent = null;
		// Only typed and released events of a key pressed before blocking are queued.
		Object lastEvent = lastEventBySource.get(event.getSource());
		if (lastEvent == null) {
			return false;
		} else if (!(lastEvent instanceof KeyEvent)) {
			return false;
		} else {
			if (event.getID() == KeyEvent.KEY_RELEASED || event.getID() == KeyEvent.KEY_TYPED) {
				targetEvent = (KeyEvent) lastEvent;
			} else {
				return false;
			}
			// same key character as the pressed key: queue for replay
			if (event.getKeyChar() == targetEvent.getKeyChar()) {
				blocker.queueEvent(event);
				return true;
			}
			// the key is a modifier of the pressed key: queue it once per key code
			else if (isModifierOf(targetEvent, event)) {
				boolean removedModifier = false;
				for (AWTEvent queuedEvent : blocker.getQueuedEvents()) {
					if (queuedEvent instanceof KeyEvent) {
						if (((KeyEvent) queuedEvent).getKeyCode() == event.getKeyCode()) {
							removedModifier = true;
							break;
						}
					}
				}
				if (removedModifier == false) {
					blocker.queueEvent(event);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private static boolean isModifierOf(KeyEvent targetEvent, KeyEvent event) {
		return KeyEvent.getKeyModifiersText(targetEvent.getModifiers()).indexOf(KeyEvent.getKeyText(event.getKeyCode())) != -1;
	}

	/**
	 * Handles the given event in case it is an mouse event.
	 * 
	 * @return True when the event was queued for replay. False when the event is not handled.
	 */
	private static boolean handleBlockedMouseEvent(MouseEvent event, SessionBlocker blocker) {
		Object lastEvent = null;
		if (event.getID() == MouseEvent.MOUSE_RELEASED || event.getID() == MouseEvent.MOUSE_CLICKED) {
			lastEvent = lastEventBySource.get(event.getSource());
		}
		if (lastEvent != null) {
			// a press on this source is pending, queue the event for replay
			blocker.queueEvent(event);
			return true;
		}
		return false;
	}

	/**
	 * Searches a session blocker for the provided event. If the event does not belong to any
	 * session <code>null</code> is returned.
	 * 
	 * @param event
	 *            the event for which a blocker is searched, this is done by the component that
	 *            the event is currently used for
	 */
	private static SessionBlocker findBlockerForEvent(AWTEvent event) {
		Object source = event.getSource();
		if (!(source instanceof Component)) {
			return null;
		} else {
			Component root = SwingUtilities.getRoot((Component) source);
			SessionBlocker[] blockers = getBlockers();
			for (SessionBlocker blocker : blockers) {
				List rootPanes = getRootPanesToBlock(blocker.getSession());
				if (rootPanes != null) {
					for (Iterator i = rootPanes.iterator(); i.hasNext();) {
						Component blockedRoot = SwingUtilities.getRoot((JRootPane) i.next());
						if (root == blockedRoot)
							return blocker;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Give user feedback for the current event. Mouse moves install the waiting cursor. Mouse
	 * presses and key presses of non-modifier keys also give the input blocked feedback.
	 */
	private static void installFeedbackForEvent(AWTEvent event) {
		if (event instanceof MouseEvent) {
			if (event.getID() == MouseEvent.MOUSE_MOVED) {
				findBlockerForEvent(event).installWaitCursor();
			} else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				findBlockerForEvent(event).installWaitCursor();
				feedbackStrategy.giveUserInputBlockedFeedback(findBlockerForEvent(event).getSession(), event);
			}
		} else if (event instanceof KeyEvent) {
			KeyEvent ke = (KeyEvent) event;
			// do not give feedback for modifier keys
			if (ke.getID() != KeyEvent.KEY_PRESSED || ke.getKeyCode() == KeyEvent.VK_SHIFT || ke.getKeyCode() == KeyEvent.VK_CONTROL
					|| ke.getKeyCode() == KeyEvent.VK_ALT || ke.getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
				return;
			}
			findBlockerForEvent(event).installWaitCursor();
			feedbackStrategy.giveUserInputBlockedFeedback(findBlockerForEvent(event).getSession(), event);
		}
	}

	/**
	 * Test if an event is an input event, that means in case it is disabled it will give user
	 * feedback.
	 * 
	 * @return True when the event is a user input event.
	 */
	private static boolean isUserInputEvent(AWTEvent event) {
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

	private static class SessionBlocker {
		private static String[] s_blockerMessages = { decodeBlockerString(""), decodeBlockerString("") };

		private UISession session;

		private Timer showTimer;

		private Timer hideTimer;

		private boolean waitCursorShown;

		private long waitCursorStartTime;

		private List queuedEvents;

		private SessionBlocker(UISession session) {
			this.session = session;
			this.showTimer = null;
			this.hideTimer = null;
			this.waitCursorShown = false;
			this.waitCursorStartTime = Long.MAX_VALUE;
			this.queuedEvents = new ArrayList();
		}

		private static String decodeBlockerString(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0:
					chars[i] ^= 34;
					break;
				case 1:
					chars[i] ^= 3;
					break;
				case 2:
					chars[i] ^= 71;
					break;
				case 3:
					chars[i] ^= 11;
					break;
				default:
					chars[i] ^= 92;
					break;
				}
			}
			return new String(chars).intern();
		}

		private UISession getSession() {
			return session;
		}

		private void activate() {
			blockedSessions.add(SessionBlocker.this);
			showTimer = new Timer(INITIAL_DELAY, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					installWaitCursor();
				}
			});
			showTimer.setRepeats(false);
			showTimer.start();
		}

		/**
		 * Install the waiting feedback for the blocked session if the session is still
		 * blocked
		 */
		public void installWaitCursor() {
			LOGGER.log(Level.FINER, s_blockerMessages[0]);
			if (InputBlocker.isBlockedSession(session))
				if (!waitCursorShown) {
					waitCursorShown = true;
					waitCursorStartTime = System.currentTimeMillis();
					InputBlocker.feedbackStrategy.startBlockingFeedback(SessionBlocker.this.getSession());
				}
			LOGGER.log(Level.FINER, s_blockerMessages[1]);
		}

		private void queueEvent(AWTEvent event) {
			this.queuedEvents.add(event);
		}

		private AWTEvent[] getQueuedEvents() {
			return (AWTEvent[]) this.queuedEvents.toArray(new AWTEvent[this.queuedEvents.size()]);
		}

		private void replayQueuedEvents() {
			for (AWTEvent event : getQueuedEvents()) {
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
			}
			queuedEvents.clear();
		}

		private void stopFeedback() {
			LOGGER.log(Level.FINER, s_blockerMessages[0]);
			InputBlocker.feedbackStrategy.stopBlockingFeedback(SessionBlocker.this.getSession());
			LOGGER.log(Level.FINER, s_blockerMessages[1]);
		}

		/**
		 * Releases the session immediately, or once the waiting feedback has been visible for
		 * at least {@link InputBlocker#MINIMAL_VISIBLE_TIME} milliseconds.
		 */
		private void scheduleRelease() {
			long releaseTimeout = waitCursorShown ? waitCursorStartTime + MINIMAL_VISIBLE_TIME - System.currentTimeMillis() : 0;
			if (releaseTimeout <= 0)
				release();
			else {
				hideTimer = new Timer((int) releaseTimeout, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						release();
					}
				});
				hideTimer.setRepeats(false);
				hideTimer.start();
			}
		}

		/**
		 * Release the blocked state of the session. The waiting feedback is removed, the queued
		 * events are replayed and the listeners are notified.
		 */
		private void release() {
			LOGGER.log(Level.FINER, s_blockerMessages[0]);

			// Stop timers (in case release is called directly)
			if (showTimer != null && showTimer.isRunning()) {
				showTimer.stop();
			}
			if (hideTimer != null && hideTimer.isRunning()) {
				hideTimer.stop();
			}
			if (waitCursorShown) {
				stopFeedback();
			}
			blockedSessions.remove(SessionBlocker.this);

			// replay the queued events before notifying the listeners
			replayQueuedEvents();
			getListenerList(session).fireSessionUnblocked();

			LOGGER.log(Level.FINER, s_blockerMessages[1]);
		}
	}

	/**
	 * Contains a list of weakly referenced {@link IBlockedSessionListener} objects.
	 */
	private static class BlockedSessionListeners {
		List listeners;

		private ReferenceQueue referenceQueue;

		public BlockedSessionListeners() {
			listeners = new ArrayList();
			referenceQueue = new ReferenceQueue();
		}

		public boolean add(IBlockedSessionListener listener) {
			purgeClearedListeners();
			return listeners.add(new WeakReference(listener, referenceQueue));
		}

		public IBlockedSessionListener remove(IBlockedSessionListener listener) {
			purgeClearedListeners();
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				WeakReference reference = (WeakReference) i.next();
				IBlockedSessionListener currentListener = (IBlockedSessionListener) reference.get();
				if (currentListener != null && currentListener.equals(listener)) {
					i.remove();
					return currentListener;
				}
			}
			return null;
		}

		public void fireSessionIsBlocking() {
			purgeClearedListeners();
			for (WeakReference reference : (WeakReference[]) listeners.toArray(new WeakReference[listeners.size()])) {
				IBlockedSessionListener listener = (IBlockedSessionListener) reference.get();
				if (listener != null) {
					listener.sessionIsBlocking();
				}
			}
		}

		public void fireSessionUnblocked() {
			purgeClearedListeners();
			for (WeakReference reference : (WeakReference[]) listeners.toArray(new WeakReference[listeners.size()])) {
				IBlockedSessionListener listener = (IBlockedSessionListener) reference.get();
				if (listener != null) {
					listener.sessionUnblocked();
				}
			}
		}

		private void purgeClearedListeners() {
			Reference ref;
			while ((ref = referenceQueue.poll()) != null) {
				listeners.remove(ref);
			}
		}
	}

	private static char[] toXoredChars(String property) {
		final char[] charArray = property.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 'X';
		}
		return charArray;
	}

	private static String decodeString(final char[] encoded) {
		for (int i = 0, n = encoded.length; i < n; ++i) {
			switch (i % 5) {
			case 0:
				encoded[i] ^= 'h';
				break;
			case 1:
				encoded[i] ^= '+';
				break;
			case 2:
				encoded[i] ^= 'j';
				break;
			case 3:
				encoded[i] ^= '\u0012';
				break;
			default:
				encoded[i] ^= 'X';
				break;
			}
		}
		return new String(encoded).intern();
	}

	private static String[] s_messages = { decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")) };
}

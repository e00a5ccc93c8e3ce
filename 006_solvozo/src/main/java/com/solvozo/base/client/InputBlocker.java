package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Class implemented to block the ULC client screen.
*/
public class InputBlocker {
	
	/**
	 * Property key name for the delay (in milliseconds) before the wait cursor
	 * is shown once a session is blocked.
	 */
	public static final String INITIAL_DELAY_KEY = decodeString(stringToCharArray(""));
	public static final int INITIAL_DELAY_DEFAULT = 500;
	public static final int INITIAL_DELAY = getIntProperty(INITIAL_DELAY_KEY, INITIAL_DELAY_DEFAULT);

	/**
	 * The minimal period (in milliseconds) of time how long the session blocker
	 * will be shown for. Property key name on how long the wait cursor will be
	 * at least shown (if the operation is not completed earlier).
	 */
	public static final String MINIMAL_VISIBLE_TIME_KEY = decodeString(stringToCharArray(""));
	public static final int MINIMAL_VISIBLE_TIME_DEFAULT = 500;
	public static final int MINIMAL_VISIBLE_TIME = getIntProperty(MINIMAL_VISIBLE_TIME_KEY, MINIMAL_VISIBLE_TIME_DEFAULT);

	private static final Logger logger = Logger.getLogger(decodeString(stringToCharArray("")));

	/** Set containing all blocked sessions. */
	private static Set blockedSessions = new HashSet();

	private static Map listenerRegistries = new HashMap();

	private static Map pendingEventsBySource = new HashMap();

	/**
	 * Return the value of the property specified or the default value if not
	 * set.
	 * 
	 * @param propertyName the name of the property to retrieve the int value of
	 * @param defVal the default value if the property has not been set
	 * 
	 * @return the int value of the property specified or the default value if
	 *         not set
	 */
	private static int getIntProperty(String propertyName, int defVal) {
		int rc = defVal;
		try {
			if (System.getProperty(propertyName) != null) {
				rc = Integer.parseInt(System.getProperty(propertyName));
			}
		} catch (SecurityException e) {
			rc = defVal;
		}
		return rc;
	}

	/**
	 * Block the session specified.
	 * 
	 * @param session
	 *            the session to block
	 */
	public static void addBlockedSession(UISession session) {
		logger.log(Level.FINER, decodedStrings[1], session);
		getListenerRegistry(session).notifyBlockedSessionListeners();
		new SessionBlocker(session).scheduleShow();
		logger.log(Level.FINER, decodedStrings[0]);
	}

	/**
	 * Unblock the session specified
	 * 
	 * @param session
	 *            the session to unblock
	 */
	public static void removeBlockedSession(UISession session) {
		logger.log(Level.FINER, decodedStrings[1], session);
		SessionBlocker blocker = findBlockingSession(session);
		if (blocker != null) {
			blocker.scheduleHide();
		}
		logger.log(Level.FINER, decodedStrings[0]);
	}

	/**
	 * Add a blocked session listener.
	 * <p>
	 * Careful: the listener is added via a weak reference.
	 */
	public static void addBlockedSessionListener(UISession session, IBlockedSessionListener l) {
		getListenerRegistry(session).add(l);
	}

	/**
	 * Removes a blocked session listener previously added.
	 */
	public static void removeBlockedSessionListener(UISession session, IBlockedSessionListener l) {
		getListenerRegistry(session).remove(l);
	}

	private static ListenerRegistry getListenerRegistry(UISession session) {
		if (!listenerRegistries.containsKey(session)) {
			listenerRegistries.put(session, new ListenerRegistry());
		}
		return (ListenerRegistry)listenerRegistries.get(session);
	}

	/**
	 * Dispose the session. If the session is currently blocked, immediately finish
	 * blocking and replay the queued events.
	 * @param session UISession to dispose.
	 */
	public static void disposeSession(UISession session) {
		logger.log(Level.INFO, decodedStrings[1], session);
		if (isBlockedSession(session)) {
			findBlockingSession(session).finishBlocking();
		}
		listenerRegistries.remove(session);
		logger.log(Level.INFO, decodedStrings[0]);
	}

	/**
	 * Checks if the session specified is blocked.
	 * 
	 * @param session
	 *          the session to be checked
	 * @return true if the session specified is currently blocked, false otherwise
	 */
	public static boolean isBlockedSession(UISession session) {
		return (findBlockingSession(session) != null);
	}

	private static SessionBlocker findBlockingSession(UISession session) {
		for (Iterator i = InputBlocker.blockedSessions.iterator(); i.hasNext();) {
			SessionBlocker blocker = (SessionBlocker) i.next();
			if (blocker.getSession() == session) {
				return blocker;
			}
		}
		return null;
	}

	/**
	 * Returns false if the event belongs to a blocked session and must not be
	 * dispatched now.
	 */
	public static boolean shouldDispatchEvent(AWTEvent event) {
		SessionBlocker blocker = findBlockerForEvent(event);
		if (blocker == null) {
			// remember pressed mouse buttons and keys until they are released
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				pendingEventsBySource.put(event.getSource(), event);
			} else if (event.getID() == KeyEvent.KEY_PRESSED) {
				pendingEventsBySource.put(event.getSource(), event);
			}
			if (event.getID() == MouseEvent.MOUSE_RELEASED) {
				pendingEventsBySource.remove(event.getSource());
			} else if (event.getID() == KeyEvent.KEY_RELEASED) {
				pendingEventsBySource.remove(event.getSource());
			}
			return true;
		} else {
			boolean consumeEvent = false;
			if (event instanceof MouseEvent) {
				consumeEvent = handleMouseEvent((MouseEvent) event, blocker);
			}
			if (consumeEvent) {
				return false;
			}
			if (event instanceof KeyEvent) {
				consumeEvent = handleKeyEvent((KeyEvent) event, blocker);
			}
			if (consumeEvent) {
				return false;
			}
			showBlockedFeedback(event);
			consumeEvent = isBlockingInputEvent(event);
			return !consumeEvent;
		}
	}

	private static boolean handleKeyEvent(KeyEvent event, SessionBlocker blocker) {
		boolean consumedKeyEvent = false;

		// Get pending event using event.getSource()
		// in order to check for a repeated KeyEvent
		AWTEvent eventPending = (AWTEvent) pendingEventsBySource.get(event.getSource());

		// compare pending KeyEvent with actual KeyEvent and queue them
		if (eventPending != null) {
			if (eventPending instanceof KeyEvent) {
				if (event.getID() != KeyEvent.KEY_RELEASED && event.getID() != KeyEvent.KEY_TYPED) {
					return consumedKeyEvent;
				}
				KeyEvent keyEventPending = (KeyEvent) eventPending;

				if (event.getKeyChar() == keyEventPending.getKeyChar()) {
					blocker.queueEvent(event);
					consumedKeyEvent = true;
				} else if (matchesModifierText(keyEventPending, event)) {
					// iterates over all queued events until one with the same key code is found
					AWTEvent[] cachedEvents = blocker.getQueuedEvents();
					for (int i = 0; i < cachedEvents.length; i++) {
						boolean consumedKeyEventCode = false;
						if (cachedEvents[i] instanceof KeyEvent) {
							consumedKeyEventCode = ((KeyEvent) cachedEvents[i]).getKeyCode() == event.getKeyCode();
						}
						if (consumedKeyEventCode) {
							return false;
						}
					}

					// if no matching KeyCode was found, add a new event.
					blocker.queueEvent(event);
					consumedKeyEvent = true;
				}
			}
		}
		return consumedKeyEvent;
	}

	/**
	 * Returns true if the key of the second event is one of the modifiers held
	 * down during the first event (e.g. Ctrl released after Ctrl+O was pressed).
	 * 
	 * @param e1 Base KeyEvent whose modifiers are checked
	 * @param e2 KeyEvent whose key should be one of the modifiers of e1
	 * @return true if the key of e2 is found in the modifiers text of e1
	 */
	private static boolean matchesModifierText(KeyEvent e1, KeyEvent e2) {
		String modifierText = KeyEvent.getKeyModifiersText(e1.getModifiers());
		String keyText = KeyEvent.getKeyText(e2.getKeyCode());

		return modifierText.indexOf(keyText) != -1;
	}

	private static boolean handleMouseEvent(MouseEvent event, SessionBlocker blocker) {
		boolean consumedMouseEvent = false;
		if (event.getID() != MouseEvent.MOUSE_RELEASED && event.getID() != MouseEvent.MOUSE_CLICKED) {
			return consumedMouseEvent;
		}
		AWTEvent pendingEvent = (AWTEvent) pendingEventsBySource.get(event.getSource());
		if (pendingEvent != null) {
			blocker.queueEvent(event);
			consumedMouseEvent = true;
		}
		return consumedMouseEvent;
	}

	/**
	 * Find the SessionBlocker for the event specified.
	 * 
	 * @param e
	 *          the event to find the session blocker for
	 * @return the session blocker for the event specified or null if event's
	 *         source is not blocked
	 */
	private static SessionBlocker findBlockerForEvent(AWTEvent e) {
		Object source = e.getSource();
		if (source instanceof Component) {
			Component targetRootComponent = SwingUtilities.getRoot((Component) source);

			for (Iterator i = blockedSessions.iterator(); i.hasNext();) {
				SessionBlocker sessionBlocker = (SessionBlocker) i.next();
				Registry registry = sessionBlocker.getSession().getRegistry();
				if (rootPaneClass == null) {
					rootPaneClass = loadClass(decodedStrings[2]);
				}
				UIRootPane[] uiRootPanes = (UIRootPane[]) registry.findAssignables(rootPaneClass);
				for (int j = 0; j < uiRootPanes.length; j++) {
					Component rootPaneComponent = SwingUtilities.getRoot(uiRootPanes[j].getBasicComponent());
					if (targetRootComponent == rootPaneComponent) {
						return sessionBlocker;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Show feedback depending on type of event on blocked session (glass pane
	 * with wait cursor and a beep)
	 * 
	 * @param event the event received for a blocked session
	 */
	private static void showBlockedFeedback(AWTEvent event) {
		if (event instanceof MouseEvent) {
			if (event.getID() == MouseEvent.MOUSE_MOVED) {
				findBlockerForEvent(event).installWaitCursor();
			} else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				findBlockerForEvent(event).installWaitCursor();
				Toolkit.getDefaultToolkit().beep();
			}
		} else if (event instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) event;
			if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
					// nothing
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
					// nothing
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
					// nothing
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
					// nothing
				} else {
					findBlockerForEvent(event).installWaitCursor();
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

	/**
	 * Return true if the event specified should not be passed on to the target
	 * after the session blocker has handled it.
	 */
	private static boolean isBlockingInputEvent(AWTEvent event) {
		boolean rc = false;

		if (event instanceof KeyEvent) {
			rc = true;
		} else if (event instanceof MouseEvent) {
			rc = true;
		} else if (event instanceof WindowEvent) {
			rc = (event.getID() == WindowEvent.WINDOW_CLOSING);
		}

		return (rc);
	}

	/**
	 * Helper class that wraps a list of weak-reference listeners. Listeners are
	 * removed if the reference is GC'd.
	 */
	private static class ListenerRegistry {
		List listeners = new ArrayList();
		private ReferenceQueue referenceQueue = new ReferenceQueue();

		public boolean add(IBlockedSessionListener l) {
			removeStaleReferences();
			
			WeakReference listenerRef = new WeakReference(l, referenceQueue);
			return listeners.add(listenerRef);
		}

		public IBlockedSessionListener remove(IBlockedSessionListener l) {
			removeStaleReferences();
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				IBlockedSessionListener listener = (IBlockedSessionListener) ((WeakReference) i.next()).get();
				if (listener != null) {
					if (listener.equals(l)) {
						i.remove();
						return listener;
					}
				}
			}
			return null;
		}

		public void notifyBlockedSessionListeners() {
			removeStaleReferences();
			WeakReference[] listenerRefs = (WeakReference[]) listeners.toArray(new WeakReference[listeners.size()]);
			for (int i = 0; i < listenerRefs.length; i++) {
				IBlockedSessionListener listener = (IBlockedSessionListener) listenerRefs[i].get();
				if (listener != null) {
					listener.sessionIsBlocking();
				}
			}
		}

		private void removeStaleReferences() {
			Reference r;
			while ((r = referenceQueue.poll()) != null) {
				listeners.remove(r);
			}
		}
	}

	/**
	 * Inner session blocker class
	 */
	private static class SessionBlocker {

		private static String[] decodedStrings = new String[] {
			decodeBlockerString(""),
			decodeBlockerString(""),
			decodeBlockerString("")
		};

		private final static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

		private UISession session;

		private Timer showTimer;
		private Timer hideTimer;
		private boolean cursorShown;

		private long blockStartTime;

		private List queuedEvents;

		private SessionBlocker(UISession session) {
			this.session = session;
			this.showTimer = null;
			this.hideTimer = null;
			this.cursorShown = false;
			this.blockStartTime = Long.MAX_VALUE;
			this.queuedEvents = new ArrayList();
		}

		private static String decodeBlockerString(String s) {
			char[] value = s.toCharArray();
			for (int i = 0; i < value.length; i++) {
				switch (i % 5) {
					case 0:
						value[i] ^= 76;
						break;
					case 1:
						value[i] ^= 38;
						break;
					case 2:
						value[i] ^= 46;
						break;
					case 3:
						value[i] ^= 8;
						break;
					default:
						value[i] ^= 89;
						break;
				}
			}
			return new String(value).intern();
		}

		private UISession getSession() {
			return session;
		}

		private void scheduleShow() {
			blockedSessions.add(this);
			showTimer = new Timer(INITIAL_DELAY, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					installWaitCursor();
				}
			});
			showTimer.setRepeats(false);
			showTimer.start();
		}

		public void installWaitCursor() {
			logger.log(Level.FINER, decodedStrings[0]);
			if (isBlockedSession(session)) {
				if (!cursorShown) {
					cursorShown = true;
					blockStartTime = System.currentTimeMillis();
					Registry registry = this.session.getRegistry();
					if (rootPaneClass == null) {
						rootPaneClass = loadClass(decodedStrings[2]);
					}
					UIRootPane[] uiRootPanes = (UIRootPane[]) registry.findAssignables(rootPaneClass);
					for (int i = 0; i < uiRootPanes.length; i++) {
						uiRootPanes[i].getBasicRootPane().getGlassPane().setVisible(true);
						uiRootPanes[i].getBasicRootPane().getGlassPane().setCursor(waitCursor);
					}
				}
			}
			logger.log(Level.FINER, decodedStrings[1]);
		}

		private void queueEvent(AWTEvent e) {
			queuedEvents.add(e);
		}

		private AWTEvent[] getQueuedEvents() {
			return (AWTEvent[]) queuedEvents.toArray(new AWTEvent[queuedEvents.size()]);
		}

		private void replayQueuedEvents() {
			AWTEvent[] storedEvents = getQueuedEvents();
			for (int i = 0; i < storedEvents.length; i++) {
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(storedEvents[i]);
			}
			queuedEvents.clear();
		}

		private void removeWaitCursor() {
			logger.log(Level.FINER, decodedStrings[0]);
			Registry registry = this.session.getRegistry();
			if (rootPaneClass == null) {
				rootPaneClass = loadClass(decodedStrings[2]);
			}
			UIRootPane[] uiRootPanes = (UIRootPane[]) registry.findAssignables(rootPaneClass);
			for (int i = 0; i < uiRootPanes.length; i++) {
				uiRootPanes[i].getBasicRootPane().getGlassPane().setVisible(false);
			}

			logger.log(Level.FINER, decodedStrings[1]);
		}

		private void scheduleHide() {
			long minimalVisibleFor = 0L;
			if (cursorShown) {
				minimalVisibleFor = blockStartTime + MINIMAL_VISIBLE_TIME - System.currentTimeMillis();
			}
			if (minimalVisibleFor > 0L) {
				hideTimer = new Timer((int) minimalVisibleFor, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						finishBlocking();
					}
				});
				hideTimer.setRepeats(false);
				hideTimer.start();
			} else {
				finishBlocking();
			}

		}

		private void finishBlocking() {
			logger.log(Level.FINER, decodedStrings[0]);
			if (showTimer != null) {
				if (showTimer.isRunning()) {
					showTimer.stop();
				}
			}
			if (hideTimer != null) {
				if (hideTimer.isRunning()) {
					hideTimer.stop();
				}
			}
			if (cursorShown) {
				removeWaitCursor();
			}
			blockedSessions.remove(this);
			replayQueuedEvents();
			logger.log(Level.FINER, decodedStrings[1]);
		}

	}

	// Begin Coded Strings
    private static String[] decodedStrings = new String[] {
        decodeString(stringToCharArray("")),
        decodeString(stringToCharArray("")),
        decodeString(stringToCharArray(""))
    };

    private static char[] stringToCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two chars get an extra XOR on the first char
            chars[0] = (char) ((int) chars[0] ^ 52);
        }
        return chars;
    }

    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            switch (i % 5) {
                case 0:
                    value[i] ^= 25;
                    break;
                case 1:
                    value[i] ^= 13;
                    break;
                case 2:
                    value[i] ^= 2;
                    break;
                case 3:
                    value[i] ^= 13;
                    break;
                default:
                    value[i] ^= 52;
                    break;
            }
        }
        String result = new String(value).intern();
        return result;
    }

    static Class rootPaneClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // End Coded Strings

}

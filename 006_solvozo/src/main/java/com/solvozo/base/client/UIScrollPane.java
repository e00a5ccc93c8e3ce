/*
 * Maps child components, added under string keys, onto the slots of a BasicScrollPane (a
 * JScrollPane subclass): the viewport view, the row and column headers, the four corners and the
 * two scroll bars. componentsByKey records which key each child was added under, so
 * removeComponent can later find the slot to clear. The UserInteractionMonitor watches the
 * viewport view and each scroll bar with its child components, and the scroll bar wrappers are
 * registered as its listeners. preInitializeState must run before any add or remove, because it
 * creates both the map and the monitor.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Logger;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class UIScrollPane extends UIContainer {

	/**
	 * Key to child component; a second child added under the same key replaces the entry, so only
	 * the latest one is found on removal.
	 */
	private HashMap componentsByKey;
	/**
	 * Receives the viewport view and the scroll bars (with their sub-components) as monitored
	 * components, and the scroll bar wrappers as listeners.
	 */
	private UserInteractionMonitor interactionMonitor;

	private final static String viewportKey;
	private final static String rowHeaderKey;
	private final static String columnHeaderKey;
	private final static String lowerRightCornerKey;
	private final static String upperLeftCornerKey;
	private final static String upperRightCornerKey;
	private final static String lowerLeftCornerKey;
	private final static String verticalScrollBarKey;
	private final static String horizontalScrollBarKey;

	protected void preInitializeState() {
		super.preInitializeState();
		componentsByKey = new HashMap();
		interactionMonitor = new UserInteractionMonitor();
	}

	/**
	 * A key matching none of the known slots is still recorded in componentsByKey but is not
	 * placed in the scroll pane. The index argument is not used. The scroll bar keys require the
	 * component to be a UIScrollBar, or the cast fails.
	 */
	protected void addComponent(UIComponent component, Object key, int index) {
		componentsByKey.put(key, component);
		if (key.equals(viewportKey)) {
			setViewport(component);
		}
		else if (key.equals(rowHeaderKey)) {
			setRowHeader(component);
		} else if (key.equals(columnHeaderKey)) {
			setColumnHeader(component);
		} else if (key.equals(upperRightCornerKey) || key.equals(lowerLeftCornerKey) || key.equals(lowerRightCornerKey) || key.equals(upperLeftCornerKey)) {
			setCorner((String) key, component);
		} else if (key.equals(horizontalScrollBarKey)) {
			addHorizontalScrollBar((UIScrollBar) component);
		} else if (key.equals(verticalScrollBarKey)) {
			addVerticalScrollBar((UIScrollBar) component);
		}
	}

	/**
	 * Scans every entry rather than looking up by key, because the component, not its key, is
	 * given; entries are removed through the iterator so the loop can keep going without a
	 * ConcurrentModificationException.
	 */
	protected void removeComponent(UIComponent component) {
		Iterator it = componentsByKey.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry) it.next();
			final Object value = entry.getValue();

			if (value.equals(component)) {
				String key = (String) entry.getKey();
				it.remove();
				if (key.equals(viewportKey)) {
					clearViewport(component);
				}
				else if (key.equals(rowHeaderKey)) {
					clearRowHeader();
				} else if (key.equals(columnHeaderKey)) {
					clearColumnHeader();
				} else if (key.equals(upperRightCornerKey) || key.equals(lowerLeftCornerKey) || key.equals(lowerRightCornerKey) || key.equals(upperLeftCornerKey)) {				
					clearCorner(key);
				} else if (key.equals(horizontalScrollBarKey)) {
					removeHorizontalScrollBar((UIScrollBar) component);
				} else if (key.equals(verticalScrollBarKey)) {
					removeVerticalScrollBar((UIScrollBar) component);				
				}
			}
		}
	}

	private void setViewport(UIComponent component) {
		getBasicScrollPane().setViewportView(component.getBasicComponent());
		interactionMonitor.addMonitoredComponent(component.getBasicComponent());
	}

	/**
	 * The null check only guards the unmonitor call; the viewport view is cleared either way.
	 */
	private void clearViewport(UIComponent component) {
		if (component.getBasicComponent() != null) {
			interactionMonitor.removeMonitoredComponent(component.getBasicComponent());
		}
		getBasicScrollPane().setViewportView(null);
	}
	
	private void setRowHeader(UIComponent component) {
		getBasicScrollPane().setRowHeaderView(component.getBasicComponent());
	}

	private void clearRowHeader() {
		getBasicScrollPane().setRowHeaderView(null);
	}
	
	private void setColumnHeader(UIComponent component) {
		getBasicScrollPane().setColumnHeaderView(component.getBasicComponent());
	}

	private void clearColumnHeader() {
		getBasicScrollPane().setColumnHeaderView(null);
	}
	
	private void setCorner(String key, UIComponent component) {
		getBasicScrollPane().setCorner(key, component.getBasicComponent());		
	}
	
	private void clearCorner(String key) {
		getBasicScrollPane().setCorner(key, null);	
	}
	
	/**
	 * The bar is installed before monitoring starts, so the scroll pane already holds it when the
	 * monitor's listener, the UIScrollBar wrapper, is registered.
	 */
	private void addHorizontalScrollBar(UIScrollBar component) {
		getBasicScrollPane().setHorizontalScrollBar((JScrollBar) component.getBasicComponent());
		monitorScrollBar((JScrollBar) component.getBasicComponent());
		interactionMonitor.addUserInteractionListener(component);
	}
	
	private void removeHorizontalScrollBar(UIScrollBar component) {
		unmonitorScrollBar((JScrollBar) component.getBasicComponent());
		interactionMonitor.removeUserInteractionListener(component);
	}

	private void addVerticalScrollBar(UIScrollBar component) {
		getBasicScrollPane().setVerticalScrollBar((JScrollBar) component.getBasicComponent());
		monitorScrollBar((JScrollBar) component.getBasicComponent());	
		interactionMonitor.addUserInteractionListener(component);
	}

	private void removeVerticalScrollBar(UIScrollBar component) {
		unmonitorScrollBar((JScrollBar) component.getBasicComponent());
		interactionMonitor.removeUserInteractionListener(component);
	}

	/**
	 * Registers each child component of the bar as well as the bar itself, so user input on any of
	 * them reaches the monitor.
	 */
	private void monitorScrollBar(JScrollBar component) {
		for (int i = 0; i < component.getComponentCount(); i++) {
			interactionMonitor.addMonitoredComponent(component.getComponent(i));
		}
		interactionMonitor.addMonitoredComponent(component);
	}

	/**
	 * Uses the bar's child count at removal time, so children added after monitorScrollBar ran are
	 * also unregistered.
	 */
	private void unmonitorScrollBar(JScrollBar component) {
		for (int i = 0; i < component.getComponentCount(); i++) {
			interactionMonitor.removeMonitoredComponent(component.getComponent(i));
		}
		interactionMonitor.removeMonitoredComponent(component);
	}

	protected Object createBasicObject(Object[] args) {
		return new BasicScrollPane(this);
	}

	public BasicScrollPane getBasicScrollPane() {
		return (BasicScrollPane) getBasicObject();
	}

	static {
		verticalScrollBarKey = decodeString(stringToChars(""));
		lowerRightCornerKey = decodeString(stringToChars(""));
		lowerLeftCornerKey = decodeString(stringToChars(""));
		columnHeaderKey = decodeString(stringToChars(""));
		rowHeaderKey = decodeString(stringToChars(""));
		viewportKey = decodeString(stringToChars(""));
		upperLeftCornerKey = decodeString(stringToChars(""));
		horizontalScrollBarKey = decodeString(stringToChars(""));
		upperRightCornerKey = decodeString(stringToChars(""));
		logger = Logger.getLogger(decodeString(stringToChars("")));
	}

	private static final Logger logger;

	/**
	 * A one-character input has its single char XORed with 18 before decodeString is applied.
	 */
	private static char[] stringToChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length < 2) {
			result[0] ^= 18;
		}
		return result;
	}

	/**
	 * XORs each char with a five-char key that repeats, so index 7 uses keys[2] (78); the result
	 * is interned, so equal keys share one String instance.
	 */
	private static String decodeString(char[] chars) {
		final char[] keys = new char[] { 29, 91, 78, 42, 18 };
		for (int i = 0, j = chars.length; i < j; ++i) {
			chars[i] ^= keys[i % keys.length];
		}
		return new String(chars).intern();
	}

	/**
	 * JScrollPane subclass that repaints at once on policy changes, nudges the viewport to resync
	 * when a scroll bar is replaced, and handles corners under its own key table.
	 */
	public static class BasicScrollPane extends JScrollPane {

		private final UIScrollPane scrollPane;
		
		private static String[] strings;
		
		static {
			// Builds the strings table with the same repeating five-char XOR scheme as
			// decodeString, using its own key; strings[3] is used as an error message and the rest
			// as corner keys.
			final char[][] encodedStrings = new char[][] {
				"".toCharArray(),
				"".toCharArray(),
				"".toCharArray(),
				"".toCharArray(),
				"".toCharArray(),
			};
			final char[] keys = new char[] { 104, 29, 29, 127, 11 };
			strings = new String[encodedStrings.length];
			for (int i = 0, j = strings.length; i < j; ++i) {
				char[] chars = encodedStrings[i];
				for (int k = 0, l = chars.length; k < l; ++k) {
					chars[k] ^= keys[k % keys.length];
				}
				strings[i] = new String(chars).intern();
			}
		}		
		
		public BasicScrollPane(UIScrollPane scrollPane) {
			this.scrollPane = scrollPane;
		}

		public void setHorizontalScrollBarPolicy(int policy) {
			super.setHorizontalScrollBarPolicy(policy);
			revalidate();
			repaint();
		}

		/**
		 * Revalidate and repaint after the policy change so the bar is shown or hidden without
		 * waiting for another layout pass.
		 */
		public void setVerticalScrollBarPolicy(int policy) {
			super.setVerticalScrollBarPolicy(policy);
			revalidate();
			repaint();
		}

		/**
		 * After the new bar is installed, a ChangeEvent from the viewport lets the viewport's
		 * listeners bring the bar's model in line with the current view position.
		 */
		public void setVerticalScrollBar(JScrollBar v) {
			super.setVerticalScrollBar(v);
			if (getViewport() instanceof BasicViewport) {
				((BasicViewport) getViewport()).triggerScrollPaneSync();
			}
		}

		public void setHorizontalScrollBar(JScrollBar v) {
			super.setHorizontalScrollBar(v);
			if (getViewport() instanceof BasicViewport) {
				((BasicViewport) getViewport()).triggerScrollPaneSync();
			}
		}

		/**
		 * JScrollPane calls this while it is being constructed, so the default viewport is a
		 * BasicViewport and the instanceof checks in the scroll bar setters succeed.
		 */
		protected JViewport createViewport() {
			return new BasicViewport(this);
		}
		
		/**
		 * The key must equal strings[0], [1], [2] or [4], or an IllegalArgumentException is thrown
		 * before anything changes. The old corner is removed before the new one is added under the
		 * same key. A property change named after the key is then fired, and a null corner clears
		 * the slot.
		 */
		public void setCorner(String key, Component corner) {
			Component oldCorner;
			if (key.equals(strings[1])) {
				oldCorner = lowerLeft;
				lowerLeft = corner;
			} else if (key.equals(strings[2])) {
				oldCorner = lowerRight;
				lowerRight = corner;
			} else if (key.equals(strings[0])) {
				oldCorner = upperLeft;
				upperLeft = corner;
			} else if (key.equals(strings[4])) {
				oldCorner = upperRight;
				upperRight = corner;
			} else {
				throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[3]);
			}

			if (oldCorner != null) {
				this.remove(oldCorner);
			}

			if (corner != null) {
				this.add(corner, key);
			}

			this.firePropertyChange(key, oldCorner, corner);

			revalidate();
			repaint();			
		}
		
		public static class BasicViewport extends JViewport {

			private final BasicScrollPane scrollPane;
			
			public BasicViewport(BasicScrollPane scrollPane) {
				this.scrollPane = scrollPane;
			}

			/**
			 * Exposes the protected fireStateChanged so BasicScrollPane can fire the viewport's
			 * change event on demand.
			 */
			public void triggerScrollPaneSync() {
				fireStateChanged();
			}
		}
	}
}

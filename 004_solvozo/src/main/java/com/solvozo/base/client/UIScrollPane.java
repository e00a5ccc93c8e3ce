/*
 * Bridges child components, each added under a String constraint, onto the matching viewport,
 * header, corner or scroll-bar slot of a Swing JScrollPane. Each child is stored in a map keyed by
 * its constraint, and removal looks the component up by value in that map to learn which slot to
 * clear. One UserInteractionMonitor per instance watches the viewport view and each attached
 * scroll bar with its child components, and the UIScrollBar wrappers are registered as its
 * listeners. preInitializeState has to run before addComponent or removeComponent, since both use
 * the map and the monitor it creates. When a scroll bar is replaced, the inner BasicScrollPane
 * makes its BasicViewport fire a state change.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * {@code UIScrollPane} is the client-side representation of a {@code JScrollPane}.
 */
public class UIScrollPane extends UIContainer
{
	private static final Logger LOGGER;

	private static final String VIEWPORT_KEY;
	private static final String ROW_HEADER_KEY;
	private static final String COLUMN_HEADER_KEY;
	private static final String CORNER_KEY_A;
	private static final String CORNER_KEY_B = fromObfuscatedChars(toObfuscatedChars(""));
	private static final String CORNER_KEY_C = fromObfuscatedChars(toObfuscatedChars(""));
	private static final String CORNER_KEY_D;
	private static final String VERTICAL_SCROLL_BAR_KEY;
	private static final String HORIZONTAL_SCROLL_BAR_KEY;

	/**
	 * Maps each constraint key to the component added under it; adding again with the same key
	 * replaces the entry, so the earlier component can no longer be found by removeComponent.
	 */
	private HashMap components;
	/**
	 * A single monitor is shared by the viewport view and both scroll bars, so the UIScrollBar
	 * listeners are registered on the same monitor that watches the viewport.
	 */
	private UserInteractionMonitor interactionMonitor;

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		// Both are created here because addComponent and removeComponent use them without null
		// checks.
		components = new HashMap();
		interactionMonitor = new UserInteractionMonitor();
	}

	@Override
	protected void addComponent(final UIComponent component, final Object constraintObj, final int index)
	{
		// Stored before the key dispatch, so a constraint matching none of the keys is still kept
		// and later removed, though no Swing slot is set for it.
		components.put(constraintObj, component);

		if (constraintObj.equals(VIEWPORT_KEY))
		{
			attachViewport(component);
		}
		else if (constraintObj.equals(ROW_HEADER_KEY))
		{
			attachRowHeader(component);
		}
		else if (constraintObj.equals(COLUMN_HEADER_KEY))
		{
			attachColumnHeader(component);
		}
		else if (constraintObj.equals(CORNER_KEY_C) || constraintObj.equals(CORNER_KEY_D) || constraintObj.equals(CORNER_KEY_A)
				|| constraintObj.equals(CORNER_KEY_B))
		{
			// The key is passed straight to JScrollPane.setCorner, so each corner key must be a
			// corner name JScrollPane accepts, or setCorner throws IllegalArgumentException.
			attachCorner((String) constraintObj, component);
		}
		else if (constraintObj.equals(HORIZONTAL_SCROLL_BAR_KEY))
		{
			// The component under a scroll-bar key must be a UIScrollBar; otherwise the cast fails
			// after the map entry has already been stored.
			attachHorizontalScrollBar((UIScrollBar) component);
		}
		else if (constraintObj.equals(VERTICAL_SCROLL_BAR_KEY))
		{
			attachVerticalScrollBar((UIScrollBar) component);
		}
	}

	@Override
	protected void removeComponent(final UIComponent component)
	{
		// Walks entries rather than keys so the match can be removed through the iterator without
		// a ConcurrentModificationException; the loop goes on, so a component stored under several
		// keys is cleared from each slot.
		for (final Iterator entries = components.entrySet().iterator(); entries.hasNext();)
		{
			final Map.Entry entry = (Map.Entry) entries.next();

			if (entry.getValue().equals(component))
			{
				final String constraint = (String) entry.getKey();
				entries.remove();
				if (constraint.equals(VIEWPORT_KEY))
				{
					detachViewport(component);
				}
				else if (constraint.equals(ROW_HEADER_KEY))
				{
					clearRowHeader();
				}
				else if (constraint.equals(COLUMN_HEADER_KEY))
				{
					clearColumnHeader();
				}
				else if (constraint.equals(CORNER_KEY_C) || constraint.equals(CORNER_KEY_D) || constraint.equals(CORNER_KEY_A)
						|| constraint.equals(CORNER_KEY_B))
				{
					clearCorner(constraint);
				}
				else if (constraint.equals(HORIZONTAL_SCROLL_BAR_KEY))
				{
					// Stops monitoring the bar and its children and unregisters the wrapper from
					// the monitor.
					detachHorizontalScrollBar((UIScrollBar) component);
				}
				else if (constraint.equals(VERTICAL_SCROLL_BAR_KEY))
				{
					detachVerticalScrollBar((UIScrollBar) component);
				}
			}
		}
	}

	private void attachViewport(final UIComponent viewport)
	{
		getBasicScrollPane().setViewportView(viewport.getBasicComponent());
		// The same Swing component becomes the viewport view and a monitored component, so
		// interaction in the view reaches the scroll-bar listeners.
		interactionMonitor.addMonitoredComponent(viewport.getBasicComponent());
	}

	private void detachViewport(final UIComponent viewport)
	{
		// The monitor call is skipped when the Swing object is null, but the viewport view is
		// cleared in either case.
		if (viewport.getBasicComponent() != null)
		{
			interactionMonitor.removeMonitoredComponent(viewport.getBasicComponent());
		}
		getBasicScrollPane().setViewportView(null);
	}

	private void attachRowHeader(final UIComponent rowHeader)
	{
		getBasicScrollPane().setRowHeaderView(rowHeader.getBasicComponent());
	}

	private void clearRowHeader()
	{
		getBasicScrollPane().setRowHeaderView(null);
	}

	private void attachColumnHeader(final UIComponent columnHeader)
	{
		getBasicScrollPane().setColumnHeaderView(columnHeader.getBasicComponent());
	}

	private void clearColumnHeader()
	{
		getBasicScrollPane().setColumnHeaderView(null);
	}

	private void attachCorner(final String key, final UIComponent corner)
	{
		getBasicScrollPane().setCorner(key, corner.getBasicComponent());
	}

	private void clearCorner(final String key)
	{
		getBasicScrollPane().setCorner(key, null);
	}

	private void attachHorizontalScrollBar(final UIScrollBar scrollBar)
	{
		// This goes through BasicScrollPane's override, which also makes the viewport fire a state
		// change; the bar is then monitored and its wrapper registered, in that order.
		getBasicScrollPane().setHorizontalScrollBar((JScrollBar) scrollBar.getBasicComponent());
		monitorScrollBarChildren((JScrollBar) scrollBar.getBasicComponent());
		interactionMonitor.addUserInteractionListener(scrollBar);
	}

	private void detachHorizontalScrollBar(final UIScrollBar scrollBar)
	{
		unmonitorScrollBarChildren((JScrollBar) scrollBar.getBasicComponent());
		interactionMonitor.removeUserInteractionListener(scrollBar);
	}

	private void attachVerticalScrollBar(final UIScrollBar scrollBar)
	{
		getBasicScrollPane().setVerticalScrollBar((JScrollBar) scrollBar.getBasicComponent());
		monitorScrollBarChildren((JScrollBar) scrollBar.getBasicComponent());
		interactionMonitor.addUserInteractionListener(scrollBar);
	}

	private void detachVerticalScrollBar(final UIScrollBar scrollBar)
	{
		unmonitorScrollBarChildren((JScrollBar) scrollBar.getBasicComponent());
		interactionMonitor.removeUserInteractionListener(scrollBar);
	}

	private void monitorScrollBarChildren(final JScrollBar scrollBar)
	{
		// Every current child of the bar is monitored, for example the arrow buttons a look and
		// feel adds, and then the bar itself.
		for (int i = 0; i < scrollBar.getComponentCount(); i++)
		{
			interactionMonitor.addMonitoredComponent(scrollBar.getComponent(i));
		}
		interactionMonitor.addMonitoredComponent(scrollBar);
	}

	private void unmonitorScrollBarChildren(final JScrollBar scrollBar)
	{
		// Uses the children present at removal time, mirroring monitorScrollBarChildren.
		for (int i = 0; i < scrollBar.getComponentCount(); i++)
		{
			interactionMonitor.removeMonitoredComponent(scrollBar.getComponent(i));
		}
		interactionMonitor.removeMonitoredComponent(scrollBar);
	}

	@Override
	protected Object createBasicObject(final Object[] args)
	{
		// The arguments are ignored; every instance gets a new BasicScrollPane.
		return new BasicScrollPane();
	}

	public BasicScrollPane getBasicScrollPane()
	{
		// Relies on createBasicObject having produced a BasicScrollPane.
		return (BasicScrollPane) getBasicObject();
	}

	/**
	 * For a one-char input, the char is XORed with 0x51 before the cyclic masks are applied;
	 * longer inputs are returned unchanged.
	 */
	private static char[] toObfuscatedChars(final String str)
	{
		final char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x51;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five masks picked by index modulo 5 (index 7 gives 7 % 5
	 * = 2, mask 0x5c) and interns the result.
	 */
	private static String fromObfuscatedChars(final char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 0x7a;
				break;
			case 1:
				mask = 0x6b;
				break;
			case 2:
				mask = 0x5c;
				break;
			case 3:
				mask = 0x06;
				break;
			default:
				mask = 0x51;
				break;
			}

			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Runs after the field initializers of CORNER_KEY_B and CORNER_KEY_C, which appear earlier in
	 * the class, and sets the remaining keys and the logger before any instance exists.
	 */
	static
	{
		ROW_HEADER_KEY = fromObfuscatedChars(toObfuscatedChars(""));
		CORNER_KEY_A = fromObfuscatedChars(toObfuscatedChars(""));
		COLUMN_HEADER_KEY = fromObfuscatedChars(toObfuscatedChars(""));
		HORIZONTAL_SCROLL_BAR_KEY = fromObfuscatedChars(toObfuscatedChars(""));
		VERTICAL_SCROLL_BAR_KEY = fromObfuscatedChars(toObfuscatedChars(""));
		VIEWPORT_KEY = fromObfuscatedChars(toObfuscatedChars(""));
		CORNER_KEY_D = fromObfuscatedChars(toObfuscatedChars(""));
		LOGGER = Logger.getLogger(fromObfuscatedChars(toObfuscatedChars("")));
	}

	/**
	 * An inner class, so each BasicScrollPane belongs to the UIScrollPane that created it.
	 */
	public class BasicScrollPane extends JScrollPane
	{
		@Override
		public void setHorizontalScrollBarPolicy(final int policy)
		{
			super.setHorizontalScrollBarPolicy(policy);
			// Forces a new layout and repaint so the scroll bar appears or disappears as soon as
			// the policy changes.
			revalidate();
			repaint();
		}

		@Override
		public void setVerticalScrollBarPolicy(final int policy)
		{
			super.setVerticalScrollBarPolicy(policy);
			revalidate();
			repaint();
		}

		/**
		 * Override setVerticalScrollBar from JScrollPane to inform our viewport about the change of the scrollpane
		 */
		@Override
		public void setVerticalScrollBar(final JScrollBar verticalScrollBar)
		{
			super.setVerticalScrollBar(verticalScrollBar);
			// The check skips the notification when the viewport has been replaced by one that is
			// not a BasicViewport.
			if (getViewport() instanceof BasicViewport)
			{
				((BasicViewport) getViewport()).triggerScrollPaneSync();
			}
		}

		/**
		 * Override setHorizontalScrollBar from JScrollPane to inform our viewport about the change of the scrollpane
		 */
		@Override
		public void setHorizontalScrollBar(final JScrollBar horizontalScrollBar)
		{

			super.setHorizontalScrollBar(horizontalScrollBar);
			if (getViewport() instanceof BasicViewport)
			{
				((BasicViewport) getViewport()).triggerScrollPaneSync();
			}
		}

		/**
		 * Override createViewport from JScrollpane to create our BasicViewport
		 */
		@Override
		protected JViewport createViewport()
		{
			return new BasicViewport();
		}

		/**
		 * Viewport that can be told to fire a state change when the scroll bars of the scroll pane are replaced.
		 */
		public class BasicViewport extends JViewport
		{

			/**
			 * Fires the viewport's ChangeListeners, such as the scroll pane's UI delegate, so they
			 * re-read the view position against the newly installed scroll bar.
			 */
			public void triggerScrollPaneSync()
			{
				fireStateChanged();
			}
		}
	}
}

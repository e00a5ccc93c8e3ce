/*
 * Wraps a Swing popup menu and reports to the server which registered component invoked it. Each
 * time the menu is about to show, its listener queues itself with the session as dirty-data owner.
 * At flush it looks up the menu's invoker in the registry and sends that object's id, or null when
 * the lookup finds nothing. The nested separator class supplies the popup-specific Swing
 * separator.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * @exclude
 */
public class UIPopupMenu extends UIContainer
{

	/**
	 * State key under which the invoker id is sent to the server.
	 */
	private static final String STATE_NAME = decode("");

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 41;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		BasicPopupMenu menu = new BasicPopupMenu(this);
		return menu;
	}

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		JPopupMenu menu = getBasicPopupMenu();
		// Attached at initialization so that every showing of the menu queues an invoker report.
		menu.addPopupMenuListener(new InvokerStateListener());
	}

	public JPopupMenu getBasicPopupMenu()
	{
		return (JPopupMenu) getBasicObject();
	}

	private class InvokerStateListener implements PopupMenuListener, IDirtyDataOwner
	{

		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{
			getSession().addDirtyDataOwner(this);
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
		}

		public void popupMenuCanceled(PopupMenuEvent e)
		{
		}

		public void flushDirtyData()
		{
			// The invoker is read at flush time, not when the menu shows, so it is the one current
			// when the session flushes.
			ICallable invoker = getSession().getRegistry().findByBasicObject(getBasicPopupMenu().getInvoker());
			if (invoker == null)
			{
				updateStateULC(STATE_NAME, null);
			}
			else
			{
				// The id is sent boxed, since the state value is an object.
				updateStateULC(STATE_NAME, new Integer(invoker.getId()));
			}
		}

	}

	public static class BasicPopupMenu extends JPopupMenu
	{
		public BasicPopupMenu(UIPopupMenu client)
		{
			super();
		}
	}

	/**
	 * Shares its simple name with the package-level separator class, so separators created through
	 * this nested class get a JPopupMenu.Separator as their basic object.
	 */
	public static class UISeparator extends com.solvozo.base.client.UISeparator
	{
		@Override
		protected Object createBasicObject(Object[] arguments)
		{
			return new BasicPopupMenuSeparator(this);
		}

		public BasicPopupMenuSeparator getBasicPopupMenuSeparator()
		{
			return (BasicPopupMenuSeparator) getBasicObject();
		}

		public static class BasicPopupMenuSeparator extends JPopupMenu.Separator
		{
			public BasicPopupMenuSeparator(UISeparator client)
			{
				super();
			}
		}
	}
}

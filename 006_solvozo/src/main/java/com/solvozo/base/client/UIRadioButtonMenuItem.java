/*
 * Radio-button menu item proxy whose Swing item triggers itself when the pressed key matches its
 * mnemonic in either case. On a match it closes the open menu path first.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UIRadioButtonMenuItem extends UIToggleMenuItem
{

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new BasicRadioButtonMenuItem(this);
	}

	@SuppressWarnings("serial")
	public static class BasicRadioButtonMenuItem extends JRadioButtonMenuItem
	{
		public BasicRadioButtonMenuItem(UIRadioButtonMenuItem client)
		{
			super();
		}

		private int toLowerCase(int ch)
		{
			// Lowers only ASCII capitals: 'M' (0x4D) plus 0x20 gives 'm' (0x6D); every other value
			// is returned unchanged.
			if (ch >= 0x41 && ch <= 0x5A)
			{
				ch += 0x61 - 0x41;
			}
			return ch;
		}

		@Override
		public void processKeyEvent(final KeyEvent event, final MenuElement[] path, final MenuSelectionManager manager)
		{ // the mnemonic is matched case-insensitively against the typed key
			int code = getMnemonic();

			if (code == 0)
			{
				super.processKeyEvent(event, path, manager);
			}
			if (event.getID() == KeyEvent.KEY_PRESSED)
			{
				// Both sides are lowered, so mnemonic 'M' matches a typed 'm' or 'M'. On a match
				// the menu path is cleared and the item clicks with no press delay. The event is
				// consumed so no other handler acts on it.
				if (toLowerCase(code) == toLowerCase(event.getKeyChar()))
				{
					manager.clearSelectedPath();
					doClick(0);
					event.consume();
				}
			}
		}
	}

	public BasicRadioButtonMenuItem getBasicRadioButtonMenuItem()
	{
		return (BasicRadioButtonMenuItem) getBasicObject();
	}

}

/*
 * Wraps a Swing desktop pane in a proxy that reports the pane's size as state. After
 * initialization, a resize listener registers the proxy with the session as a dirty-data owner.
 * The session later calls flushDirtyData, which sends the current size under stateKey.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class UIDesktopPane extends UILayeredPane implements IDirtyDataOwner
{
	private final static String stateKey = "".intern();

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		getBasicDesktopPane().addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				getSession().addDirtyDataOwner(UIDesktopPane.this);
			}
		});
	}

	@Override
	protected Object createBasicObject(Object[] params)
	{
		return new BasicDesktopPane(this);
	}

	public BasicDesktopPane getBasicDesktopPane()
	{
		return (BasicDesktopPane) getBasicObject();
	}

	public static class BasicDesktopPane extends JDesktopPane {

		private final UIDesktopPane fUlcOwner;

		public BasicDesktopPane(UIDesktopPane ulcOwner)
		{
			super();
			fUlcOwner = ulcOwner;
		}

		/**
		 * When sanity checks are on, a component that is not an internal frame is removed
		 * directly. An internal frame goes through the iconify check below before super.remove.
		 */
		@Override
		public void remove(Component c)
		{
			boolean boolSOC = UIComponent.sanityChecksOff;
			if (!boolSOC)
			{
				if (!(c instanceof JInternalFrame))
				{
					super.remove(c);
					return;
				}
			}
			JInternalFrame f = (JInternalFrame) c;
			if (boolSOC)
				return;
			// an iconified frame is restored before it is removed
			if (f.isIcon())
				fUlcOwner.getBasicDesktopPane().getDesktopManager().deiconifyFrame(f);
			super.remove(c);
		}
	}

	public void flushDirtyData()
	{
		Dimension d = getBasicDesktopPane().getSize();
		updateStateULC(stateKey, d);
	}
}

/*
 * Packs the internal frame or window that encloses a dynamically loaded component, but only if
 * that ancestor still has zero width and height. packAncestor defers its check with invokeLater
 * and looks up both ancestors, loading their classes by name and caching them in static fields. It
 * then starts a one-shot polling timer, whose PackingActionListener defers once more before
 * packing and revalidating.
 */
package com.solvozo.base.application.util;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCInternalFrame;
import com.solvozo.base.application.ULCPollingTimer;
import com.solvozo.base.application.ULCWindow;
import com.solvozo.base.application.UlcUtilities;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.serializable.IActionListener;

/**
 * A collection of utilities for dynamically loaded clients.
 * 
 */

public class LazyLoadingUtilities
{
	private LazyLoadingUtilities()
	{
		//Instances should NOT be constructed in standard programming.
	}

	/**
	 * Stays null until packAncestor first loads it from CLASS_NAMES; after that the cached class
	 * is reused.
	 */
	static Class frameClass;
	static Class windowClass;

	// Class names used for the ancestor lookups, kept in encoded form
	private static final String[] CLASS_NAMES = { decode(""), decode("") };

	/**
	 * XORs each character with a key chosen by its position modulo 5, cycling through 7, 9, 18, 81
	 * and 105. For example, position 6 uses 9. The result is interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * 
	 * Packs the ancestor of a given component (either ULCInternalFrame or ULCWindow) if that ancestor has no size yet.
	 * <b>Intended for dynamically loaded components only!</b>
	 * 
	 */
	public static void packAncestor(final ULCComponent component)
	{
		UlcUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				// On the first call the ternary loads the class and stores it in the static field,
				// so later calls skip Class.forName.
				final ULCInternalFrame frameAncestor = (ULCInternalFrame) UlcUtilities.getAncestorOfClass(//
						frameClass == null ? frameClass = loadClass(CLASS_NAMES[1]) : frameClass, component);
				final ULCWindow windowAncestor = (ULCWindow) UlcUtilities.getAncestorOfClass(//
						windowClass == null ? windowClass = loadClass(CLASS_NAMES[0]) : windowClass, component);
				// Returns unless an existing ancestor measures 0 by 0; for example, a 0x0 frame
				// inside an 800x600 window still goes on to be packed.
				if ((frameAncestor == null || frameAncestor.getWidth() != 0 || frameAncestor.getHeight() != 0) && //
						(windowAncestor == null || windowAncestor.getWidth() != 0 || windowAncestor.getHeight() != 0))
				{
					return;
				}
				// A delay of 0 together with setRepeats(false) gives a single tick.
				ULCPollingTimer timer = new ULCPollingTimer(0, new PackingActionListener(frameAncestor, component, windowAncestor));
				timer.setRepeats(false);
				timer.start();
			}

		});
	}

	private static class PackingActionListener implements IActionListener
	{
		private final ULCInternalFrame frame;
		private final ULCComponent component;
		private final ULCWindow window;

		public PackingActionListener(ULCInternalFrame frame, ULCComponent component, ULCWindow window)
		{
			super();
			this.frame = frame;
			this.component = component;
			this.window = window;
		}

		public void actionPerformed(ActionEvent event)
		{
			UlcUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// When both ancestors exist the frame is packed, even if only the window was
					// 0x0.
					if (frame != null)
					{
						// Packing may reset the icon and maximum state, so they are restored afterwards
						boolean icon = frame.isIcon();
						boolean maximum = frame.isMaximum();
						frame.pack();
						frame.setIcon(icon);
						frame.setMaximum(maximum);
						component.revalidate();
					}
					else if (window != null)
					{
						window.pack();
						component.revalidate();
					}
				}
			});
		}
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException x)
		{
			// A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException
			// attached as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}

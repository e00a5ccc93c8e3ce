/*
 * Wraps a Swing ImageIcon in a proxy whose image is built from raw bytes. setIcon turns the bytes
 * into an Image through the default Toolkit and installs it only when one is produced. getImage
 * reads the image back. A static logger and three warning messages cover null bytes, a failed
 * image and a missing image.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class UIIcon extends UIProxy
{
	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("".intern())));

	private static String[] messages = new String[] {
			xorDecode(toXorChars("".intern())),
			xorDecode(toXorChars("".intern())), 
			xorDecode(toXorChars("".intern()))
	};


	@Override
	protected Object createBasicObject(Object[] params)
	{
		return new BasicIcon(this);
	}

	public BasicIcon getBasicIcon()
	{
		return (BasicIcon) getBasicObject();
	}

	public void setIcon(byte[] image)
	{
		Image temp = createImage(image);
		if (temp != null)
			getBasicIcon().setImage(temp);
	}

	protected Image createImage(byte[] image)
	{
		Image temp = null;
		// When sanity checks are on, null bytes log messages[0] and return null. A null result
		// from the toolkit logs messages[1].
		if (image != null)
		{
			temp = Toolkit.getDefaultToolkit().createImage(image);
			if (UIComponent.sanityChecksOff)
				return temp;
			if (temp == null)
				logger.log(Level.WARNING, messages[1]);
		}
		else
			logger.log(Level.WARNING, messages[0]);
		return temp;
	}

	public Image getBasicImage()
	{
		Image temp = getBasicIcon().getImage();
		if (!UIComponent.sanityChecksOff)
		{
			if (temp == null)
				logger.log(Level.WARNING, messages[2]);
		}
		return temp;
	}

	public Image getImage()
	{
		return getBasicImage();
	}

	public static class BasicIcon extends ImageIcon {

		private final UIIcon fUlcOwner;

		public BasicIcon(UIIcon ulcOwner)
		{
			super();
			this.fUlcOwner = ulcOwner;
		}
	}

	/**
	 * Only a one-char string is changed here, by XORing its char with 0x5b. Strings of any other
	 * length pass to xorDecode as they are.
	 */
	private static char[] toXorChars(String s)
	{
		final char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x5b;
		return result;
	}

	/**
	 * Each char is XORed with a key picked by its index mod 5, so chars 0 and 5 share a key. The
	 * array is changed in place, and the result is interned.
	 */
	private static String xorDecode(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 0x0c;
					break;
				case 1:
					c ^= 0x78;
					break;
				case 2:
					c ^= 0x7b;
					break;
				case 3:
					c ^= 0x2e;
					break;
				default:
					c ^= 0x5b;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}

/*
 * Wraps an `ImageIcon` subclass as its basic object. `setIcon` turns encoded bytes into an AWT
 * image and installs it. It keeps the current image and logs a warning when the bytes are null or
 * no image results. The deprecated getters read the image back and warn when it is missing.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class UIIcon extends UIProxy {
	private static final Logger logger;
	/**
	 * Warning texts: index 0 is used by `getBasicImage`; indexes 1 and 2 are used by `createImage`
	 * for a null image and for null bytes.
	 */
	private final static String[] strings;
	static {
		strings = new String[]{
			decode(""),
			decode(""),
			decode(""),
		};
		logger = Logger.getLogger(UIIcon.class);
	}

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		return new BasicIcon();
	}

	public BasicIcon getBasicIcon() {
		return (BasicIcon)getBasicObject();
	}

	/**
	 * 
	 * @param imageBytes
	 *            the encoded image data
	 */
	public void setIcon(final byte[] imageBytes) {
		final Image img = createImage(imageBytes);
		// A null result leaves the icon's previous image in place.
		if (img != null) {
			getBasicIcon().setImage(img);
		}
	}

	/**
	 * Returns null on null input, after logging. The decoding itself is left to the default AWT
	 * `Toolkit`.
	 */
	protected Image createImage(final byte[] imageBytes) {
		Image img = null;
		if (imageBytes != null) {
			img = Toolkit.getDefaultToolkit().createImage(imageBytes);
			if (img == null) {
				logger.log(Level.WARNING, strings[1]);
			}
		} else {
			logger.log(Level.WARNING, strings[2]);
		}
		return img;
	}

	@Deprecated
	public Image getBasicImage() {
		// A missing image is logged, but null is still returned to the caller.
		Image image = getBasicIcon().getImage();
		if (image == null) {
			logger.log(Level.WARNING, strings[0]);
		}
		return image;
	}
	
	@Deprecated
	public Image getImage() {
		// Behaves exactly like `getBasicImage`, including the warning.
		return getBasicImage();
	}
	
	public class BasicIcon extends ImageIcon {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * XORs each character with one of five keys picked by index mod 5, then interns the string.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0 : 
					chars[i] = (char) (chars[i] ^ 0x1d);
					break;
				case 1 : 
					chars[i] = (char) (chars[i] ^ 0x7d);
					break;
				case 2 : 
					chars[i] = (char) (chars[i] ^ 0x14);
					break;
				case 3 : 
					chars[i] = (char) (chars[i] ^ 0x5b);
					break;
				default : 
					chars[i] = (char) (chars[i] ^ 0x0f);
			}
		}
		return new String(chars).intern();
	}
}

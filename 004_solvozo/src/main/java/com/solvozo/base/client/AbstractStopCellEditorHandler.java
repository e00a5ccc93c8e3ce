package com.solvozo.base.client;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

/**
 * Base class for handlers that listen to a property of the current
 * {@code KeyboardFocusManager} to stop cell editing.
 *
 */
public abstract class AbstractStopCellEditorHandler implements PropertyChangeListener {

	private final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

	private static String propertyName;

	static {
		propertyName = decode("");
	}

	public void install() {
		focusManager.addPropertyChangeListener(propertyName, this);
	}

	public void dispose() {
		focusManager.removePropertyChangeListener(propertyName, this);
	}

	// Unmasks a stored text by xor-ing each char with a rotating key.
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * A check-box menu item that adds only its own type string, property prefix and dispatcher to the
 * toggle menu item. Every constructor funnels into the three-argument one.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

public class ULCCheckBoxMenuItem extends ULCToggleMenuItem {

	/**
	 * Index 0 is the type string and index 1 the property prefix, both computed at class load.
	 */
	private static String[] stringTable = { xorToString(""), xorToString("") };

	public ULCCheckBoxMenuItem() {
		this(null, null, false);
	}

	public ULCCheckBoxMenuItem(final ULCIcon icon) {
		this(null, icon, false);
	}

	public ULCCheckBoxMenuItem(final String text) {
		this(text, null, false);
	}

	public ULCCheckBoxMenuItem(final String text, final ULCIcon icon) {
		this(text, icon, false);
	}

	public ULCCheckBoxMenuItem(final String text, final boolean b) {
		this(text, null, b);
	}

	public ULCCheckBoxMenuItem(final String text, final ULCIcon icon, final boolean b) {
		super(text, icon, b);
	}

	public ULCCheckBoxMenuItem(final IAction a) {
		this();
		this.setAction(a);
	}

	@Override
	protected String typeString() {
		return stringTable[0];
	}

	@Override
	protected String getPropertyPrefix() {
		return stringTable[1];
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCCheckBoxMenuItemDispatcher();
	}

	// Decodes obfuscated string constants
	private static String xorToString(String s) {
		// Each character is XORed with the key entry at i % 5, so index 5 wraps back to 0x3f. The
		// result is interned.
		char[] cs = s.toCharArray();
		char[] xorkey = { 0x3f, 0x48, 0x4b, 0x60, 0x4f };
		for (int i = 0, l = cs.length; i < l; ++i) {
			cs[i] ^= xorkey[i % xorkey.length];
		}
		return new String(cs).intern();
	}

	/**
	 * This dispatcher adds nothing to the toggle menu item dispatcher.
	 */
	protected class ULCCheckBoxMenuItemDispatcher extends ULCToggleMenuItemDispatcher {
		protected ULCCheckBoxMenuItemDispatcher() {
			super();
		}
	}

}
// **eof**

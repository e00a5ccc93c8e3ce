package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * Menu item which consists of a check box and a text.
 */
public class ULCCheckBoxMenuItem extends ULCToggleMenuItem {
	/**
	 * Creates a menu item with an unset checkbox (selected property is set to false).
	 */
	public ULCCheckBoxMenuItem() {
		this(null, null, false);
	}

	/**
	 * Creates a menu item with an unset checkbox (<code>selected</code> is set to <code>false</code>), and a specific icon.
	 * 
	 * @param icon
	 *            the image of the menu item.
	 */
	public ULCCheckBoxMenuItem(ULCIcon icon) {
		this(null, icon, false);
	}

	/**
	 * Creates a menu item with an unset checkbox (<code>selected</code> is set to <code>false</code>).
	 * 
	 * @param text
	 *            the text of the menu item.
	 */
	public ULCCheckBoxMenuItem(String text) {
		this(text, null, false);
	}

	/**
	 * Creates a menu item with an unset checkbox (<code>selected</code> is set to <code>false</code>), and a specific icon.
	 * 
	 * @param text
	 *            the text of the menu item.
	 * @param icon
	 *            the image of the menu item.
	 */
	public ULCCheckBoxMenuItem(String text, ULCIcon icon) {
		this(text, icon, false);
	}

	/**
	 * Creates a menu item with a state of a checkbox.
	 *
	 * @param text
	 *            the text of the menu item.
	 * @param selected
	 *            the selection state of the menu item.
	 *
	 */
	public ULCCheckBoxMenuItem(String text, boolean selected) {
		this(text, null, selected);
	}

	/**
	 * Creates a ULCCheckBoxMenuItem with a particular state, text and icon.
	 *
	 * @param text
	 *            text of the menu item.
	 * @param icon
	 *            image of the menu item.
	 * @param selected
	 *            boolean value of the menu item.
	 */
	public ULCCheckBoxMenuItem(String text, ULCIcon icon, boolean selected) {
		super(text, icon, selected);
	}

	/**
	 * Creates a menu item that is configured with the action that is the parameter of the constructor. The properties of the menu item are fetched from the action.
	 *
	 * @param action
	 *            the action to configure this menu item
	 */
	public ULCCheckBoxMenuItem(IAction action) {
		this();
		setAction(action);
	}

	/**
	 * The type of the checkbox menu item is returned.
	 *
	 */
	@Override
	protected String typeString() {
		return strings[1];
	}

	/**
	 * This part of the property-key is added to each key specifying a property of the menu item.
	 *
	 */
	@Override
	protected String getPropertyPrefix() {
		return strings[0];
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCCheckBoxMenuItemDispatcher();
	}

	protected class ULCCheckBoxMenuItemDispatcher extends ULCToggleMenuItem.ULCToggleMenuItemDispatcher {
		protected ULCCheckBoxMenuItemDispatcher() {
			super();
		}
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, maxKey = chars.length; i < maxKey; i++) {
			final int key;
			switch(i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static String[] strings = {
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
	};
}

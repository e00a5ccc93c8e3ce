package com.solvozo.base.application;

import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.server.IDispatcher;

import java.beans.PropertyChangeListener;

/**
 * Menu whose items are held in an internal popup menu.
 */

public class ULCMenu extends ULCMenuItem {

	private ULCPopupMenuForMenu	popupMenu;

	/**
	 * Delay before the menu opens
	 */
	private int					delay			= 200;

	private static String[]		menuStrings		= new String[] { decode("", 7, 54, 109, 27, 27),
			decode("", 7, 54, 109, 27, 27), decode("", 7, 54, 109, 27, 27), decode("", 7, 54, 109, 27, 27),
			decode("", 7, 54, 109, 27, 27), decode("", 7, 54, 109, 27, 27) };

	private static final String	STATE_PROPERTY	= menuStrings[2];

	/**
	 * Decodes a string that was XOR-encoded with a five-value repeating key.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Create new menu with empty name
	 */
	public ULCMenu() {
		this("");
	}

	/**
	 * Create new menu with given name
	 */
	public ULCMenu(String name) {
		super(name);
		popupMenu = new ULCPopupMenuForMenu(this);
		internalSetFocusable(true);
	}

	@Override
	public ULCPopupMenu getComponentPopupMenu() {
		// bypass default behavior
		return popupMenu;
	}

	public ULCMenu(IAction a) {
		this();
		setAction(a);
	}

	/**
	 * Append the given menu item to this menu.
	 * 
	 * @see #insert(ULCMenuItem, int)
	 */
	public ULCMenuItem add(ULCMenuItem item) {
		popupMenu.add(item);
		return item;
	}

	public ULCComponent add(ULCComponent item) {
		popupMenu.add(item);
		return item;
	}

	/**
	 * Append a menu item with the given text to the menu.
	 * 
	 * @see #insert(String, int)
	 */
	public ULCMenuItem add(String string) {
		return add(new ULCMenuItem(string));
	}

	/**
	 * Append a separator line to the menu.
	 * 
	 * @see #insertSeparator(int)
	 */
	public void addSeparator() {
		popupMenu.add(new ULCSeparator());
	}

	/**
	 * Return the number of components of this menu.
	 */
	public int getMenuComponentCount() {
		return popupMenu.getComponentCount();
	}

	/**
	 * Return the menu component for the given index.
	 */
	public ULCComponent getMenuComponent(int index) {
		return popupMenu.getComponents()[index];
	}

	/**
	 * Return all menu components of this menu.
	 */
	public ULCComponent[] getMenuComponents() {
		return popupMenu.getComponents();
	}

	/**
	 * Insert the given menu item at the given index, start counting with 0.
	 * 
	 * @see #add(ULCMenuItem)
	 * @see #insertSeparator(int)
	 */
	public ULCMenuItem insert(ULCMenuItem item, int index) {
		popupMenu.add(item, index);
		return item;
	}

	/**
	 * Create a menu item with the given text and insert it at the given index.
	 * 
	 * @see #add(String)
	 * @see #insertSeparator(int)
	 */
	public void insert(String name, int index) {
		insert(new ULCMenuItem(name), index);
	}

	/**
	 * Insert a separator line at the given index.
	 * 
	 * @see #add(ULCMenuItem)
	 * @see #insert(String, int)
	 */
	public void insertSeparator(int index) {
		popupMenu.add(new ULCSeparator(), index);
	}

	/**
	 * Remove the given menu item
	 * 
	 * @see #remove(int)
	 */
	public void remove(ULCMenuItem item) {
		popupMenu.remove(item);
	}

	/**
	 * Remove the menu item at the given index, start counting with 0.
	 * 
	 * @see #remove(com.solvozo.base.application.ULCMenuItem)
	 * @see #removeAll()
	 */
	public void remove(int pos) {
		ULCComponent[] menuItems = popupMenu.getComponents();
		ULCComponent itemToRemove = menuItems[pos];
		popupMenu.remove(itemToRemove);
	}

	/**
	 * Remove all menu items.
	 */
	public void removeAll() {
		popupMenu.removeAll();
	}

	/**
	 * Accelerators are not supported for menus; this method always throws an
	 * {@link UnsupportedOperationException}.
	 * 
	 * @param key
	 *            accelerator to set
	 */
	public void setAccelerator(KeyStroke key) {
		// menus do not support accelerators
		throw new UnsupportedOperationException(menuStrings[4]);
	}

	/**
	 * Return if this menu is a top menu, that is, a child of the menu bar.
	 */
	public boolean isTopLevelMenu() {
		if (getParent() instanceof ULCMenuBar) {
			return true;
		} else {
			return false;
		}
	}

	// --- DELAY ------------------------------------------------------------

	/**
	 * @return The delay to open the menu
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Set the delay to open the menu.
	 * 
	 * @param delay
	 *            the delay, must not be negative.
	 */
	public void setDelay(int delay) {
		if (delay < 0) {
			throw new IllegalArgumentException(menuStrings[3]);
		}
		ULCMenu.this.delay = setStateUI(STATE_PROPERTY, this.delay, delay);
	}

	@Override
	public void setComponentOrientation(ComponentOrientation o) {
		super.setComponentOrientation(o);
		if (popupMenu == null) {
			// called from the super constructor before the popup menu exists
			return;
		}
		popupMenu.setComponentOrientation(o);
	}

	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		super.applyComponentOrientation(o);
		if (popupMenu == null) {
			// called from the super constructor before the popup menu exists
			return;
		}
		ULCComponent[] components = this.getMenuComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].applyComponentOrientation(o);
		}
		popupMenu.setComponentOrientation(o);
	}

	// ///////////////
	// //// state implementation

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(menuStrings[5], popupMenu);
		setStateUI(STATE_PROPERTY, 0, delay);
	}

	@Override
	protected String typeString() {
		return menuStrings[1];
	}

	@Override
	protected String getPropertyPrefix() {
		return menuStrings[0];
	}

	@Override
	protected void configurePropertiesFromAction(IAction a) {
		configureDefaultPropertiesFromAction(a, DEFAULT_ACTION_PROPERTY_KEYS);
	}

	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(IAction a) {
		return createDefaultPropertyChangeListener(a);
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCMenuDispatcher();
	}

	protected class ULCMenuDispatcher extends ULCMenuItem.ULCMenuItemDispatcher {
	}

	private class ULCPopupMenuForMenu extends ULCPopupMenu {
		private ULCMenu	menu;
		private static String popupTypeName = decode("", 97, 109, 45, 70, 117);

		public ULCPopupMenuForMenu(ULCMenu menu) {
			this.menu = menu;
		}

		@Override
		protected void uploadStateUI() {
			super.uploadStateUI();
			createStateUI(new Object[] { menu });
		}

		@Override
		protected String typeString() {
			return popupTypeName;
		}

		@Override
		protected IDispatcher createDispatcher() {
			return new ULCPopupMenuForMenuDispatcher();
		}

		protected class ULCPopupMenuForMenuDispatcher extends ULCPopupMenu.ULCPopupMenuDispatcher {
		}

	}

}

package com.solvozo.base.application;

import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.server.IDispatcher;

import java.beans.PropertyChangeListener;

/**
 * An implementation of a menu which keeps its menu components in a popup menu.
 * 
 */
public class ULCMenu extends ULCMenuItem {
    private final static int[] MASK_KEY = { 53, 32, 70, 20, 36 };

    private final static String CONTENT = unmask("", MASK_KEY); //$NON-NLS-1$
    private final static String DELAY = unmask("", MASK_KEY); //$NON-NLS-1$
    private final static String PROPERTY_PREFIX = unmask("", MASK_KEY); //$NON-NLS-1$

    private final static String TYPE_STRING = unmask("", MASK_KEY); //$NON-NLS-1$

    private final static String UNSUPPORTED_ACCELERATOR_MESSAGE = unmask("", MASK_KEY); //$NON-NLS-1$

    private final static String INVALID_DELAY_MESSAGE = unmask("", MASK_KEY); //$NON-NLS-1$

    /**
     * Strings are stored XOR-masked and unmasked when the class is initialized.
     */
    private static String unmask(String masked, int[] key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Popup menu that holds all contained components.
     */
    private ULCPopupMenuForMenu popupMenu;

    private int delay;

    /**
     * Default constructor.
     */
    public ULCMenu() {
        this("");
    }

    /**
     * constructor taking a <code>String</code> as parameter
     * 
     * @param text
     *            the text that will be displayed for this menu
     */
    public ULCMenu(String text) {
        super(text);
        popupMenu = new ULCPopupMenuForMenu(this);
        delay = 200;
        internalSetFocusable(true);
    }

    /**
     * Returns popup menu.
     */
    public ULCPopupMenu getComponentPopupMenu() {
        return popupMenu;
    }

    /**
     * Creates a ULCMenu with an IAction object.
     */
    public ULCMenu(IAction action) {
        this();
        setAction(action);
    }

    /**
     * api method for adding a ULCMenuItem to this ULCMenu
     * 
     * @param menuItem
     *            the ULCMenuItem to add to the menu
     * @return the added menu item
     */
    public ULCMenuItem add(ULCMenuItem menuItem) {
        popupMenu.add(menuItem);
        return menuItem;
    }

    /**
     * api method for adding a ULCComponent to this ULCMenu
     * 
     * @param component
     *            the ULCComponent to add to the menu
     * @return component
     */
    public ULCComponent add(ULCComponent component) {
        popupMenu.add(component);
        return component;
    }

    /**
     * api method for adding a ULCMenuItem to this ULCMenu
     * 
     * @param menuElementString
     *            string to display the menu item
     * @return ULCMenuItem
     */
    public ULCMenuItem add(String menuElementString) {
        return add(new ULCMenuItem(menuElementString));
    }

    /**
     * api method for adding a separator line between ULCComponents on this ULCMenu
     * 
     */
    public void addSeparator() {
        popupMenu.add(new ULCSeparator());
    }

    public int getMenuComponentCount() {
        return popupMenu.getComponentCount();
    }

    public ULCComponent getMenuComponent(int pos) {
        return popupMenu.getComponents()[pos];
    }

    public ULCComponent[] getMenuComponents() {
        return popupMenu.getComponents();
    }

    /**
     * api method inserting a ULCMenuItem before the specified position
     * 
     * @param menuItem
     *            the ULCMenuItem to add to this menu
     * @param pos
     *            the position to add this menu at
     * @return ULCMenuItem
     */
    public ULCMenuItem insert(ULCMenuItem menuItem, int pos) {
        popupMenu.add(menuItem, pos);
        return menuItem;
    }

    /**
     * api method inserting a ULCMenuItem before the specified position
     * 
     * @param menuElementStr
     *            the String to add to this menu
     * @param pos
     *            the position to add this menu at
     */
    public void insert(String menuElementStr, int pos) {
        insert(new ULCMenuItem(menuElementStr), pos);
    }

    /**
     * api method inserting a ULCSeparator before the specified position
     * 
     * @param pos
     *            the position to add this menu at
     */
    public void insertSeparator(int pos) {
        popupMenu.add(new ULCSeparator(), pos);
    }

    /**
     * api method for removing a specified ULCMenuItem from the ULCMenu.
     * 
     * @param menuItem
     *            the ULCMenuItem to remove
     */
    public void remove(ULCMenuItem menuItem) {
        popupMenu.remove(menuItem);
    }

    /**
     * api method for removing a ULCMenuItem at the specified position
     * 
     * @param pos
     *            the specified position
     * 
     */
    public void remove(int pos) {
        ULCComponent toRemove = popupMenu.getComponents()[pos];
        popupMenu.remove(toRemove);
    }

    /**
     * api method for removing all ULCMenuItems on this ULCMenu
     * 
     */
    public void removeAll() {
        popupMenu.removeAll();
    }

    /**
     * This method is not supported for ULCMenu
     * 
     * @param ks
     *            the <code>KeyStroke</code> which will be the accelerator for this menu
     */
    public void setAccelerator(KeyStroke ks) {
        throw new UnsupportedOperationException(UNSUPPORTED_ACCELERATOR_MESSAGE);
    }

    /**
     * api method for checking whether this menu has its isTopLevelMenu property set to true. isTopLevelMenu is true, when this ULCMenu is added to
     * a ULCMenuBar
     * 
     * @return boolean
     */
    public boolean isTopLevelMenu() {
        return getParent() instanceof ULCMenuBar;
    }

    /**
     * api method for retrieving the delay property of this ULCMenu
     * 
     * @return int The value of the delay property
     */
    public int getDelay() {
        return delay;
    }

    /**
     * api method for setting the delay property of this ULCMenu, which delays the showing of the popup menu after you selected the menu.
     * 
     * @param delay
     *            sets the delay for showing the popup menu
     */
    public void setDelay(int delay) {
        if (delay < 0) {
            throw new IllegalArgumentException(INVALID_DELAY_MESSAGE);
        }
        this.delay = setStateUI(DELAY, this.delay, delay);
    }

    /**
     * Sets the language-sensitive orientation that is to be used.
     * 
     * @see ComponentOrientation
     * @param o
     *            ComponentOrientation to use
     */
    public void setComponentOrientation(ComponentOrientation o) {
        super.setComponentOrientation(o);
        if (popupMenu == null) {
            return;
        }
        popupMenu.setComponentOrientation(o);
    }

    /**
     * Sets the language-sensitive orientation that is to be used.
     * 
     * @see ComponentOrientation
     * @param o
     *            ComponentOrientation to use
     */
    public void applyComponentOrientation(ComponentOrientation o) {
        super.applyComponentOrientation(o);

        if (popupMenu == null) {
            return;
        }
        ULCComponent[] components = getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].applyComponentOrientation(o);
        }
        popupMenu.setComponentOrientation(o);
    }

    /**
     * Uploads the popup menu and the delay.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(CONTENT, popupMenu);
        setStateUI(DELAY, 0, delay);
    }

    protected String typeString() {
        return TYPE_STRING;
    }

    protected String getPropertyPrefix() {
        return PROPERTY_PREFIX;
    }
    
    protected void configurePropertiesFromAction(IAction action) {
        configureDefaultPropertiesFromAction(action, DEFAULT_ACTION_PROPERTY_KEYS);
    }

    protected PropertyChangeListener createActionPropertyChangeListener(IAction action) {
        return createDefaultPropertyChangeListener(action);
    }

    protected IDispatcher createDispatcher() {
        return new ULCMenuDispatcher();
    }

    protected class ULCMenuDispatcher extends ULCMenuItemDispatcher {
        protected ULCMenuDispatcher() {
            super();
        }
    }

    private class ULCPopupMenuForMenu extends ULCPopupMenu {
        private final static String TYPE_STRING = unmask("", new int[] { 13, 36, 108, 117, 127 }); //$NON-NLS-1$

        private ULCMenu owner;

        /**
         * @param menu
         *            the menu owning this popup menu
         */
        public ULCPopupMenuForMenu(ULCMenu menu) {
            owner = menu;
        }

        protected void uploadStateUI() {
            super.uploadStateUI();
            createStateUI(new Object[] { owner });
        }

        protected String typeString() {
            return TYPE_STRING;
        }

        protected IDispatcher createDispatcher() {
            return new ULCPopupMenuForMenuDispatcher();
        }

        protected class ULCPopupMenuForMenuDispatcher extends ULCPopupMenuDispatcher {

            protected ULCPopupMenuForMenuDispatcher() {
                super();
            }
        }
    }
}

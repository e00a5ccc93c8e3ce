package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A Menu item that is selectable.
 * 
 * see ULCToggleMenuItem
 */
public class ULCCheckBoxMenuItem extends ULCToggleMenuItem {
    /** Encoded string constants, decoded once at class load. */
    private static final String[] STRINGS = {
            decode(""),
            decode("") };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 58;
                break;
            case 2:
                key = 116;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 61;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an initially un-selected check box menu item with no text and no icon.
     */
    public ULCCheckBoxMenuItem() {
        this(null, null, false);
    }

    /**
     * Creates an initially un-selected check box menu item with the specified image but no text.
     * 
     * @param icon
     *            the image that the menu item should display
     */
    public ULCCheckBoxMenuItem(ULCIcon icon) {
        this(null, icon, false);
    }

    /**
     * Creates an initially un-selected check box menu item with the specified text.
     * 
     * @param text
     *            the text of the menu item.
     */
    public ULCCheckBoxMenuItem(String text) {
        this(text, null, false);
    }

    /**
     * Creates an initially un-selected check box menu item with the specified text and icon.
     * 
     * @param text
     *            the text of the menu item.
     * @param icon
     *            the icon of the menu item.
     */
    public ULCCheckBoxMenuItem(String text, ULCIcon icon) {
        this(text, icon, false);
    }

    /**
     * Creates a check box menu item with the specified text and selection state.
     * 
     * @param text
     *            the text of the menu item.
     * @param selected
     *            the selected state of the menu item's state. If <code>true</code> the check box menu item is selected,
     *            if <code>false</code> it is not selected.
     */
    public ULCCheckBoxMenuItem(String text, boolean selected) {
        this(text, null, selected);
    }

    /**
     * Creates a check box menu item with the specified text, image, and selection state.
     * 
     * @param text
     *            the text of the menu item
     * @param icon
     *            the image that the menu item should display
     * @param selected
     *            the selected state of the menu item's state. If <code>true</code> the check box menu item is selected,
     *            if <code>false</code> it is not selected.
     */
    public ULCCheckBoxMenuItem(String text, ULCIcon icon, boolean selected) {
        super(text, icon, selected);
    }

    /**
     * Create a {@link ULCCheckBoxMenuItem} configured from the specified {@link IAction action}. Similar to
     * {@link #setAction}.
     */
    public ULCCheckBoxMenuItem(IAction action) {
        this();
        setAction(action);
    }

    /**
     * @return the type of this component
     */
    protected String typeString() {
        return STRINGS[0];
    }

    protected String getPropertyPrefix() {
        return STRINGS[1];
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCCheckBoxMenuItemDispatcher();
    }

    protected class ULCCheckBoxMenuItemDispatcher extends ULCToggleMenuItemDispatcher {
        protected ULCCheckBoxMenuItemDispatcher() {
            super();
        }
    }
}

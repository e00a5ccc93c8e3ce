/*
 * Non-instantiable holder of event category name constants, with a lookup that turns an integer
 * category code into one of them.
 */
package com.solvozo.base.shared;

public class UlcEventCategories {
	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private UlcEventCategories() {
		super();
	}

	/**
	 * Fifteen of these constants are reachable from getEventCategoryName.
	 * PROPERTY_CHANGE_EVENT_CATEGORY, COLUMN_MODEL_EVENT_CATEGORY, POPUP_MENU_EVENT_CATEGORY and
	 * WINDOW_FOCUS_EVENT_CATEGORY have no numeric code there.
	 */
	public static final String PROPERTY_CHANGE_EVENT_CATEGORY = "";
	public static final String MODEL_UPDATE_CATEGORY = "";
	public static final String ROUNDTRIP_EVENT_CATEGORY = "";
	public static final String KEY_EVENT_CATEGORY = "";
	public static final String LIST_SELECTION_EVENT_CATEGORY = "";
	public static final String HYPERLINK_EVENT_CATEGORY = "";
	public static final String WINDOW_EVENT_CATEGORY = "";
	public static final String COLUMN_MODEL_EVENT_CATEGORY = "";
	public static final String VALUE_CHANGED_EVENT_CATEGORY = "";
	public static final String INTERNAL_FRAME_EVENT_CATEGORY = "";
	public static final String FOCUS_EVENT_CATEGORY = "";
	public static final String TREE_SELECTION_EVENT_CATEGORY = "";
	public static final String POPUP_MENU_EVENT_CATEGORY = "";
	public static final String ADJUSTMENT_EVENT_CATEGORY = "";
	public static final String KEYBOARD_ACTION_EVENT_CATEGORY = "";
	public static final String TREE_EXPANSION_EVENT_CATEGORY = "";
	public static final String SELECTION_CHANGED_EVENT_CATEGORY = "";
	public static final String ACTION_EVENT_CATEGORY = "";
	public static final String WINDOW_FOCUS_EVENT_CATEGORY = "";

	/**
	 * Codes 0 to 14 each map to exactly one constant, in the order of the cases below rather than
	 * declaration order. For example, 1 gives ACTION_EVENT_CATEGORY and 12 gives
	 * ROUNDTRIP_EVENT_CATEGORY.
	 */
	public static String getEventCategoryName(int category) {
		switch (category) {
		case 0:
			return MODEL_UPDATE_CATEGORY;
		case 1:
			return ACTION_EVENT_CATEGORY;
		case 2:
			return SELECTION_CHANGED_EVENT_CATEGORY;
		case 3:
			return FOCUS_EVENT_CATEGORY;
		case 4:
			return VALUE_CHANGED_EVENT_CATEGORY;
		case 5:
			return TREE_EXPANSION_EVENT_CATEGORY;
		case 6:
			return WINDOW_EVENT_CATEGORY;
		case 7:
			return INTERNAL_FRAME_EVENT_CATEGORY;
		case 8:
			return HYPERLINK_EVENT_CATEGORY;
		case 9:
			return KEY_EVENT_CATEGORY;
		case 10:
			return TREE_SELECTION_EVENT_CATEGORY;
		case 11:
			return LIST_SELECTION_EVENT_CATEGORY;
		case 12:
			return ROUNDTRIP_EVENT_CATEGORY;
		case 13:
			return ADJUSTMENT_EVENT_CATEGORY;
		case 14:
			return KEYBOARD_ACTION_EVENT_CATEGORY;
		default:
			// Any other code falls back to its decimal text, so 15 gives "15" and -1 gives "-1".
			// The result is never null.
			return String.valueOf(category);
		}
	}
}

/*
 * Holds the display settings of one component (title, tooltip, icons, colours, mnemonic, enabling
 * source, tab component and related flags) as a mutable value object. Each fluent setter assigns
 * one field and returns the same instance so calls can be chained, and the getters read the fields
 * back unchanged. fromAnything builds an instance from a layout attribute map, reading each
 * setting under an entry of the static keys table and casting it to the field's type.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;

class ComponentProperties {

	/**
	 * Starts as an empty string rather than null, and fromAnything also passes an empty string
	 * with its key, so getTitle on a fresh instance returns an empty string rather than null.
	 */
	private String title = "";
	private String toolTipText;
	private UIIcon icon;
	private UIIcon disabledIcon;
	
	private int index;
	private boolean enabled = true;
	private String alignment;
	private int mnemonic;
	/**
	 * -1 marks that no mnemonic index is chosen; fromAnything passes -1 with its key too, keeping
	 * both ways of building an instance consistent.
	 */
	private int displayedMnemonicIndex = -1;

	private Color foreground;
	private Color background;
	
	private UIComponent tabComponent;
	
	/**
	 * The field starts false, yet fromAnything passes true with its key, so an instance built
	 * directly and one built from attributes differ here unless the value is set explicitly.
	 */
	private boolean stripMouseEventsOnTabComponent;

	private IEnablingSource enablingSource;

	/**
	 * Thirteen lookup keys filled once by the static block below; fromAnything reads every index
	 * from 0 to 12, one per setting, so the array length and those indices must change together.
	 */
	private static final String[] keys = new String[13];

	static {
		for (int k = 0; k < keys.length; k++) {
			keys[k] = decode("");
		}
	}

	/**
	 * Each character is XORed with one of five values picked by its position modulo 5, cycling 50,
	 * 60, 50, 98, 12; for example position 7 gives 7 % 5 = 2 and uses 50. The result is interned,
	 * so equal keys share one String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ComponentProperties alignment(String alignment) {
		this.alignment = alignment;
		return this;
	}

	public String getAlignment() {
		return alignment;
	}
	
	public ComponentProperties background(Color background) {
		this.background = background;
		return this;
	}

	public ComponentProperties disabledIcon(UIIcon disabledIcon) {
		this.disabledIcon = disabledIcon;
		return this;
	}

	public ComponentProperties displayedMnemonicIndex(int displayedMnemonicIndex) {
		this.displayedMnemonicIndex = displayedMnemonicIndex;
		return this;
	}

	public ComponentProperties enabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	
	public ComponentProperties enablingSource(IEnablingSource enablingSource) {
		this.enablingSource = enablingSource;
		return this;
	}

	public ComponentProperties foreground(Color foreground) {
		this.foreground = foreground;
		return this;
	}
	
	public Color getBackground() {
		return background;
	}

	public UIIcon getDisabledIcon() {
		return disabledIcon;
	}

	public int getDisplayedMnemonicIndex() {
		return displayedMnemonicIndex;
	}

	public IEnablingSource getEnablingSource() {
		return enablingSource;
	}

	public Color getForeground() {
		return foreground;
	}

	public UIIcon getIcon() {
		return icon;
	}

	public int getIndex() {
		return index;
	}

	public int getMnemonic() {
		return mnemonic;
	}

	public String getTitle() {
		return title;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public ComponentProperties icon(UIIcon icon) {
		this.icon = icon;
		return this;
	}
	
	public ComponentProperties stripMouseEventsOnTabComponent(boolean stripMouseEventsOnTabComponent) {
		this.stripMouseEventsOnTabComponent = stripMouseEventsOnTabComponent;
		return this;
	}
	
	public boolean getStripMouseEventsOnTabComponent() {
		return stripMouseEventsOnTabComponent;
	}

	public ComponentProperties tabComponent(UIComponent tabComponent) {
		this.tabComponent = tabComponent;
		return this;
	}
	
	public UIComponent getTabComponent() {
		return tabComponent;
	}

	public ComponentProperties index(int index) {
		this.index = index;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ComponentProperties mnemonic(int mnemonic) {
		this.mnemonic = mnemonic;
		return this;
	}

	public ComponentProperties title(String title) {
		this.title = title;
		return this;
	}

	public ComponentProperties toolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
		return this;
	}
	
	/**
	 * Each object value is cast to its field's type, so an entry of the wrong type throws
	 * ClassCastException. The index field is never read here and stays 0.
	 */
	public static ComponentProperties fromAnything(Anything layoutAttributes) {
		ComponentProperties componentProperties = new ComponentProperties();
		componentProperties.title((String) layoutAttributes.getObject(keys[11], ""));
		componentProperties.toolTipText((String) layoutAttributes.getObject(keys[9]));
		componentProperties.icon((UIIcon) layoutAttributes.getObject(keys[5]));
		componentProperties.tabComponent((UIComponent) layoutAttributes.getObject(keys[12]));
		componentProperties.stripMouseEventsOnTabComponent(layoutAttributes.getBoolean(keys[4], true));
		componentProperties.disabledIcon((UIIcon) layoutAttributes.getObject(keys[10]));
		componentProperties.enabled(layoutAttributes.getBoolean(keys[2], true));
		componentProperties.foreground((Color) layoutAttributes.getObject(keys[3]));
		componentProperties.background((Color) layoutAttributes.getObject(keys[6]));
		componentProperties.enablingSource((IEnablingSource) layoutAttributes.getObject(keys[7]));
		componentProperties.mnemonic(layoutAttributes.getInt(keys[8], 0));
		componentProperties.displayedMnemonicIndex(layoutAttributes.getInt(keys[1], -1));
		componentProperties.alignment((String) layoutAttributes.getObject(keys[0]));
		return componentProperties;
	}
	
}

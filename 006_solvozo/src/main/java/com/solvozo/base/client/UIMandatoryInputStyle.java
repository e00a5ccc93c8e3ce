package com.solvozo.base.client;

import com.solvozo.base.shared.IDefaults;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the visual marking of mandatory (must be filled) UIComponents. The marking is done by setting properties (specific to the used style) on the UIComponent until
 * they are declared valid.
 * As soon as a component which was declared to be not valid gets valid, it is released (i.e. the property is reset).
 */
public abstract class UIMandatoryInputStyle implements IDefaults {

	/**
	 * Returns the border style for type 1, the background color style otherwise.
	 */
	public static UIMandatoryInputStyle forType(int type) {
		return type == 1 ? new UIMandatoryInputBorderStyle() : new UIMandatoryInputBackgroundColorStyle();
	}

	protected Color fHighlightColor = null;

	protected Map fProperties = new HashMap();

	protected static final String NEEDS_INPUT;

	protected static final String COLOR;

	static {
		COLOR = unscramble("");
		NEEDS_INPUT = unscramble("");
	}

	/**
	 * Decodes a scrambled string literal.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected boolean getBooleanPropertyValue(Object component, String key) {
		return getBooleanPropertyValue(component, key, false);
	}

	protected boolean getBooleanPropertyValue(Object component, String key, boolean defaultValue) {
		Boolean value = new Boolean(defaultValue);
		Object storedValue = getPropertyValue(component, key);
		if (!UIComponent.sanityChecksOff) {
			if (storedValue != null)
				value = (Boolean) storedValue;
		} else
			value = (Boolean) storedValue;
		return value.booleanValue();
	}

	/**
	 * Returns the color to use for marking.
	 */
	protected Color getHighLightColor() {
		Color color = fHighlightColor;
		if (!UIComponent.sanityChecksOff) {
			if (color == null) {
				fHighlightColor = Color.yellow;
			}
			color = fHighlightColor;
		}
		return color;
	}

	protected Object getPropertyValue(Object component, String key) {
		Map properties = (Map) fProperties.get(component);
		if (!UIComponent.sanityChecksOff) {
			if (properties == null)
				return null;
		}
		return properties.get(key);
	}

	protected Object getPropertyValue(Object component, String key, Object defaultValue) {
		boolean checksOff = UIComponent.sanityChecksOff;
		Map properties = (Map) fProperties.get(component);
		if (!checksOff && properties == null)
			return defaultValue;
		Object value = properties;
		if (!checksOff) {
			if (properties.containsKey(key))
				return properties.get(key);
			value = defaultValue;
		}
		return value;
	}

	protected abstract void initializeForComponent(UIComponent component);

	/**
	 * Actually marks the component depending on the given boolean value
	 * 
	 * @param mark
	 *            true if the component still needs input, false to release it
	 */
	public abstract void mark(boolean mark, UIComponent component);

	abstract void updateHighlight(boolean needsMoreInput, UIComponent component);

	protected void setBooleanPropertyValue(Object component, String key, boolean value) {
		Map properties = (Map) fProperties.get(component);
		if (!UIComponent.sanityChecksOff) {
			if (properties == null)
				fProperties.put(component, properties = new HashMap());
		}
		properties.put(key, new Boolean(value));
	}

	protected void setHighLightColor(Color newColor) {
		fHighlightColor = newColor;
	}

	protected void setPropertyValue(Object component, String key, Object value) {
		Map properties = (Map) fProperties.get(component);
		if (!UIComponent.sanityChecksOff) {
			if (properties == null) {
				fProperties.put(component, properties = new HashMap());
			}
		}
		properties.put(key, value);
	}
}

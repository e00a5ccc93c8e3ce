/*
 * Base for the ways a mandatory input component can be marked: forType picks a border style or a
 * background-colour style, and subclasses implement initializeForComponent and mark. Per-object
 * state lives in fProperties, which maps each object to its own map of property names to values;
 * the get and set helpers create and read those maps. The highlight colour falls back to yellow
 * when none was set, while the default colour stays null until setDefaultColor is called.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.IDefaults;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public abstract class UIMandatoryInputStyle implements IDefaults {

    protected Color fHighlightColor = null;
    private Color defaultColor;
    /**
     * Outer map keyed by object; each value is a HashMap of property name to value, created on the
     * first write for that object.
     */
    protected Map fProperties = new HashMap();
    protected static final String NEEDS_INPUT;
    protected static final String COLOR;

    // The key strings are stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // position 6 uses the second key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal key strings share one reference.
        COLOR = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NEEDS_INPUT = new String(chars).intern();
    }

    public static UIMandatoryInputStyle forType(int tp) {
        // Only type 1 selects the border style; every other value, including 0 and negatives, gets
        // the background-colour style.
        if (tp == 1) {
            return new UIMandatoryInputBorderStyle();
        }

        return new UIMandatoryInputBackgroundColorStyle();
    }

    protected boolean getBooleanPropertyValue(Object obj, String name) {
        return getBooleanPropertyValue(obj, name, false);
    }

    /**
     * Returns defaultValue when nothing is stored under name for obj; a stored value that is not a
     * Boolean raises ClassCastException at the cast.
     */
    protected boolean getBooleanPropertyValue(Object obj, String name, boolean defaultValue) {
        Boolean result = new Boolean(defaultValue);

        Object value = getPropertyValue(obj, name);
        if (value != null) {
            result = (Boolean) value;
        }
        return result;
    }

    protected Color getHighLightColor() {
        // Lazily defaults to yellow, so after setHighLightColor(null) the next call returns yellow
        // again.
        if (this.fHighlightColor == null) {
            this.fHighlightColor = Color.YELLOW;
        }
        return this.fHighlightColor;
    }
    
    protected Color getDefaultColor() {
    	return defaultColor;
    }

    /**
     * Returns null both when obj has no map and when name is absent, so callers cannot tell a
     * stored null from a missing entry; the three-argument form can.
     */
    protected Object getPropertyValue(Object obj, String name) {
        Object objMap = fProperties.get(obj);
        if (objMap == null) {
            return null;
        }
        Map properties = (Map) objMap;
        return properties.get(name);
    }

    protected Object getPropertyValue(Object obj, String name, Object defaultValue) {
        Object objMap = fProperties.get(obj);
        if (objMap == null) {
            return defaultValue;
        }
        Map properties = (Map) objMap;
        // containsKey keeps an explicitly stored null instead of replacing it with defaultValue.
        if (properties.containsKey(name)) {
            return properties.get(name);
        }
        return defaultValue;
    }

    protected abstract void initializeForComponent(UIComponent uiComponent);

    public abstract void mark(boolean b, UIComponent uiComponent);

    protected void setBooleanPropertyValue(Object obj, String name, boolean value) {
        // Creates and registers the per-object map on the first write so later reads find it.
        Object objProperties = fProperties.get(obj);
        if (objProperties == null) {
            objProperties = new HashMap();
            fProperties.put(obj, objProperties);
        }
        Map properties = (Map) objProperties;

        properties.put(name, new Boolean(value));
    }

    protected void setHighLightColor(Color color) {
        this.fHighlightColor = color;
    }
    
    protected void setDefaultColor(Color color) {
    	this.defaultColor = color;
    }

    protected void setPropertyValue(Object obj, String name, Object value) {
        Object objProperties = fProperties.get(obj);
        if (objProperties == null) {
            objProperties = new HashMap();
            fProperties.put(obj, objProperties);
        }
        Map properties = (Map) objProperties;
        properties.put(name, value);
    }

}

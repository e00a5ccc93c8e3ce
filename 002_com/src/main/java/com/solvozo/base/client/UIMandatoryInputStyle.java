/*
 * Abstract base for the strategies that mark or unmark components needing input. forType builds
 * the background-colour (0) or border (1) strategy, and subclasses implement
 * initializeForComponent and mark. fProperties keeps, per component key, a map from property name
 * to value, where subclasses save the original background or border and a mark flag. The highlight
 * colour falls back to yellow on first read, while the default colour stays null until set.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.IDefaults;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract class mark and unmark the UI components that needs more input data and are part of a mandatory group
 * (UIMandatoryAndEnabler).
 */
public abstract class UIMandatoryInputStyle implements IDefaults {

    // ---------------------------------
    // Field
    // ---------------------------------

    /* Highlight to be used when component is mandatory */
    protected Color fHighlightColor = null;

    //The default color of the component
    private Color defaultColor = null;

    /* default behavior for properties of components */
    protected Map fProperties = new HashMap();

    /* key to be used to store the original background color*/
    protected static final String COLOR = decode("");

    /* key to be used to store a marker property */
    protected static final String NEEDS_INPUT = decode("");

    /**
     * Together with STYLE_MESSAGE_PREFIX, forms the IllegalArgumentException text around an
     * unsupported type number.
     */
    private static final String STYLE_MESSAGE_SUFFIX = decode("");

    private static final String STYLE_MESSAGE_PREFIX = decode("");

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // Each character is XORed with a mask picked by its position modulo 5, so the cycle of
        // five masks repeats every five characters; XOR with the same mask undoes itself.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Only 0 and 1 are accepted, and each call returns a new instance; forType(2) throws
     * IllegalArgumentException.
     */
    public static UIMandatoryInputStyle forType(int type) {
        switch (type) {
            case 0:
                // background color style
                return new UIMandatoryInputBackgroundColorStyle();
            case 1:
                // border style
                return new UIMandatoryInputBorderStyle();
            default:
                throw new IllegalArgumentException(STYLE_MESSAGE_PREFIX + type + STYLE_MESSAGE_SUFFIX);
        }
    }

    // ---------------------------------
    // Abstract Methods
    // ---------------------------------

    protected abstract void initializeForComponent(UIComponent comp);

    public abstract void mark(boolean mark, UIComponent comp);

    // -----------------------------------------
    // Protected Property Value methods
    // -----------------------------------------

    protected boolean getBooleanPropertyValue( Object key, String property ) {
        return getBooleanPropertyValue( key, property, false );
    }

    /**
     * The default is used both when no map exists for the key and when the stored value is null;
     * any stored value is cast to Boolean.
     */
    protected boolean getBooleanPropertyValue( Object key, String property, boolean defValue ) {
        Boolean b = new Boolean( defValue );
        Object o = getPropertyValue( key, property );
        if (o != null) {
            b = (Boolean) o;
        }
        return b.booleanValue( );
    }

    protected Color getHighLightColor() {
        // A null colour, including one set through setHighLightColor(null), turns into
        // Color.YELLOW on the next read.
        if (fHighlightColor == null) {
            fHighlightColor = Color.YELLOW;
        }
        return fHighlightColor;
    }

    /**
     * Null means the background style restores the background it saved instead of a fixed colour.
     */
    protected Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * Returns null both for a missing entry and a stored null; the three-argument overload tells
     * them apart with containsKey.
     */
    protected Object getPropertyValue(Object key, String property) {
        Map pMap = (Map) fProperties.get(key);
        if (pMap == null) {
            return null;
        }
        return pMap.get(property);
    }

    protected Object getPropertyValue(Object key, String property, Object defValue) {
        Map propMap = (Map) fProperties.get(key);
        if (propMap != null) {
            if (propMap.containsKey(property)) {
                return propMap.get(property);
            } else {
                return defValue;
            }
        }

        return defValue;
    }

    // -----------------------------------------
    // Protected setter Property Value methods
    // -----------------------------------------    

    protected void setBooleanPropertyValue(Object key, String property, boolean newValue) {
        // The per-key map is created on first write; keys are matched by equals and hashCode, and
        // this class never removes entries.
        Map propMap = (Map) fProperties.get(key);
        if (propMap == null) {
            propMap = new HashMap();
            fProperties.put(key, propMap);
        }
        propMap.put(property, new Boolean(newValue));
    }

    protected void setPropertyValue(Object key, String property, Object o) {
        Map propMap = (Map) fProperties.get(key);
        if (propMap == null) {
            propMap = new HashMap();
            fProperties.put(key, propMap);
        }
        propMap.put(property, o);
    }

    /**
     * Only stores the colour; the enabler calls clearMarks afterwards so marked components are
     * repainted with it.
     */
    protected void setHighLightColor(Color paramColor) {
        fHighlightColor = paramColor;
    }

    protected void setDefaultColor(Color paramColor) {
        this.defaultColor = paramColor;
    }
}

package com.solvozo.base.client;

import com.solvozo.base.shared.IDefaults;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for mandatory input styles.
 *
 *
 */
public abstract class UIMandatoryInputStyle implements IDefaults {
    protected Color fHighlightColor;

    private Color defaultColor;

    protected Map fProperties;

    protected static final String NEEDS_INPUT;

    protected static final String COLOR;
    private static final String[] strings;
    static {
        String[] localStrings = new String[2];
        String[] localStrings2 = localStrings;
        String needsInput = null;
        String color = null;
        int localInt2 = 0;
        String localString = "";
        int localInt1 = 1;
        do {
            int localInt3 = localInt1;
            char[] array = localString.toCharArray();
            int n = array.length;
            for (int i = 0; n > i; i++) {
                int localInt4 = i;
                char[] localChars = array;
                char tmp61_58 = localChars[localInt4];
                int tmp61_55 = 0;
                switch (i % 5) {
                case 0:
                    tmp61_55 = 107;
                    break;
                case 1:
                    tmp61_55 = 127;
                    break;
                case 2:
                    tmp61_55 = 55;
                    break;
                case 3:
                    tmp61_55 = 47;
                    break;
                default:
                    tmp61_55 = 22;
                }
                localChars[localInt4] = (char) (tmp61_58 ^ tmp61_55);
            }
            String localString2 = new String(array).intern();
            switch (localInt3) {
            case 0:
                localStrings2[localInt2] = localString2;
                strings = localStrings;
                break;
            case 1:
                needsInput = localString2;
                localString = "";
                localInt1 = 2;
                continue;
            case 2:
                color = localString2;
                localString = "";
                localInt1 = -1;
                continue;
            default:
                localStrings2[localInt2] = localString2;
                localStrings2 = localStrings;
                localInt2 = 1;
                localString = "";
                localInt1 = 0;
                continue;
            }
            break;
        } while (true);
        NEEDS_INPUT = needsInput;
        COLOR = color;

    }

    /**
     * Creates mandatory input style.
     */
    public UIMandatoryInputStyle() {
        fProperties = new HashMap();
        fHighlightColor = null;
        defaultColor = null;
    }

    /**
     * Creates and returns the mandatory input style of the given type.
     *
     * @param type mandatory input style type. Possible values:
     * <ul>
     * <li>0: background color style</li>
     * <li>1: border style</li>
     * </ul>
     *
     * @throws IllegalArgumentException unknown mandatory style type
     */
    public static UIMandatoryInputStyle forType(int type) {
        switch (type) {
            case 0:
                return new UIMandatoryInputBackgroundColorStyle();
            case 1:
                return new UIMandatoryInputBorderStyle();
            default:
                throw new IllegalArgumentException(strings[0] + type
                        + strings[1]);
        }
    }

    /**
     * Gets a boolean value for the specified key from a component's property list.
     *
     * @param targetBasedComponent Component whose property list should be searched.
     * @param key                  Key that specifies the property to be accessed.
     *
     * @return boolean The property value or false if none was found.
     */
    protected boolean getBooleanPropertyValue(Object targetBasedComponent,
        String key) {
        return this.getBooleanPropertyValue(targetBasedComponent, key, false);
    }

    /**
     * Gets a boolean value for the specified key from a component's property list.
     *
     * @param targetBasedComponent Component whose property list should be searched.
     * @param key                  Key that specifies the property to be accessed.
     * @param defaultValue         Default value which should be returned if no value is found.
     *
     * @return boolean The property value or the default value if none was found.
     */
    protected boolean getBooleanPropertyValue(Object targetBasedComponent,
        String key,
        boolean defaultValue) {
        Boolean isMarked = new Boolean(defaultValue);
        Boolean marked = (Boolean) getPropertyValue(targetBasedComponent,
            key);
        isMarked = marked != null ? marked : isMarked;
        return isMarked.booleanValue();
    }

    protected Color getHighLightColor() {
        int flag = UIComponent.guard;
        Color highlightColor = this.fHighlightColor;
        if (flag == 0) {
            if (highlightColor == null) {
                this.fHighlightColor = Color.yellow;
            }

            highlightColor = this.fHighlightColor;
        }

        return highlightColor;
    }

    /**
     * Gets the default color.
     */
    protected Color getDefaultColor() {
        return this.defaultColor;
    }

    /**
     * Gets the property associated with the passed key and component from the
     * inherited properties map.
     *
     * @param targetBasedComponent Component whose property list should be searched.
     * @param key                  Key that specifies the property to be accessed.
     *
     * @return Object Property from the inherited properties list.
     */
    protected Object getPropertyValue(Object targetBasedComponent, String key) {
        int flag = UIComponent.guard;
        Object propertyList = this.fProperties.get(targetBasedComponent);
        if (flag == 0) {
            if (propertyList == null)
                return null;
        }

        return ((Map) propertyList).get(key);
    }

    /**
     * Gets the property associated with the passed key and component from the
     * inherited properties map.
     *
     * @param targetBasedComponent  Component whose property list should be searched.
     * @param key                   Key that specifies the property to be accessed.
     * @param defaultValue          Default value for the property.
     *
     * @return Object The property from the inherited properties list or the default value.
     */
    protected Object getPropertyValue(Object targetBasedComponent,
        String key,
        Object defaultValue) {

        int flag = UIComponent.guard;
        Object component = this.fProperties.get(targetBasedComponent);
        if (flag == 0) {
            if (component == null) {
                return defaultValue;
            }
        }

        Map propertyList = (Map) component;
        Object result = propertyList;
        if (flag == 0) {
            if (propertyList.containsKey(key)) {
                return propertyList.get(key);
            }
            result = defaultValue;
        }

        return result;
    }

    /**
     * Initialization of the component.
     */
    protected abstract void initializeForComponent(UIComponent targetUIComponent);

    /**
     * Marks the basic component. Instead of calling this method directly,
     * UIMandatoryAndEnabler.markNeedsMoreInput() should be used so that all
     * enabling components always show a consistent display.
     *
     * @param marked              The component will be marked if <code>true</code>
     *                            else the component is unmarked.
     * @param targetUIComponent   A UlcEngine component.
     *
     * @see UIMandatoryAndEnabler#markNeedsMoreInput
     */
    public abstract void mark(boolean marked,
        UIComponent targetUIComponent);

    /**
     * Sets a property value.
     *
     * @param targetBasedComponent java.awt.Component whose property should be initialized
     * @param key                  Key that specifies the property
     * @param value                boolean Value for the property
     */
    protected void setBooleanPropertyValue(Object targetBasedComponent,
        String key,
        boolean value) {
        int flag = UIComponent.guard;
        Object propertyList = this.fProperties.get(targetBasedComponent);
        if (flag == 0) {
            if (propertyList == null)
                this.fProperties.put(targetBasedComponent,
                    propertyList = new HashMap());
        }
        ((Map) propertyList).put(key, new Boolean(value));
    }

    protected void setHighLightColor(Color color) {
        this.fHighlightColor = color;
    }

    /**
     * Sets the default color. In case this is <code>null</code> the component or its combo editor is painted in it's original color.
     * If the color is not <code>null</code> all unmarked components are painted with this default color.
     *
     * @param defaultColor the default color.
     */
    protected void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Sets a new property value.
     *
     * @param targetBasedComponent components whose property should be initialized
     * @param key                  key that specifies the property
     * @param value                value for the property
     */
    protected void setPropertyValue(Object targetBasedComponent,
        String key,
        Object value) {
        int flag = UIComponent.guard;
        Object propertyList = this.fProperties.get(targetBasedComponent);
        if (flag == 0) {
            if (propertyList == null)
                this.fProperties.put(targetBasedComponent,
                    propertyList = new HashMap());
        }

        ((Map) propertyList).put(key, value);
    }
}

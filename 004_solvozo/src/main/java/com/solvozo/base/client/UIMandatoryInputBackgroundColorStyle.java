/*
 * Highlights mandatory inputs by setting their background to the highlight color and later
 * restoring it. Each component carries its stored background and a highlighted flag as properties,
 * and mark only acts when that flag changes. For combo boxes the editor component is colored as
 * well and keeps its own stored background.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

/**
 * Sets the background color for the highlighting of required inputs
 */
public class UIMandatoryInputBackgroundColorStyle extends UIMandatoryInputStyle
{
    private static final String BACKGROUND_KEY = decode("");
    private static final String HIGHLIGHTED_KEY = decode("");

    /**
     * Same position-keyed XOR scheme as elsewhere, with its own five keys.
     */
    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Records the background the component had when it was registered.
     */
    protected void initializeForComponent(UIComponent component)
    {
        setPropertyValue(component, BACKGROUND_KEY, component.getBasicComponent().getBackground());
    }

    @Override
    public void mark(boolean isHighLighted, UIComponent component)
    {
        final boolean wasHighLighted = getBooleanPropertyValue(component, HIGHLIGHTED_KEY);
        // Acting only on a change stops a repeated mark(true) from saving the highlight color
        // itself as the background to restore.
        if (wasHighLighted != isHighLighted)
        {
            if (isHighLighted)
            {
                setHighlightOnComponent(component.getBasicComponent());
            }
            else
            {
                restoreBackgroundOnComponent(component.getBasicComponent());
            }
            setBooleanPropertyValue(component, HIGHLIGHTED_KEY, isHighLighted);
            component.getBasicComponent().repaint();
        }
    }

    protected void setHighlightOnComponent(Component component)
    {
        // Saves the background at highlight time, so a restore returns the color shown just before
        // highlighting.
        setPropertyValue(component, BACKGROUND_KEY, component.getBackground());
        component.setBackground(getHighLightColor());
        if (component instanceof JComboBox)
        {
            JComboBox cb = (JComboBox)component;
            // The editable combo's editor paints its own background, so it needs a separate stored
            // color and highlight.
            setPropertyValue(cb.getEditor().getEditorComponent(), BACKGROUND_KEY, cb.getEditor().getEditorComponent().getBackground());
            cb.getEditor().getEditorComponent().setBackground(getHighLightColor());
        }
    }

    protected void restoreBackgroundOnComponent(Component component)
    {
        // A non-null default color overrides both stored colors, for the combo box and for its
        // editor; otherwise each part gets back its own stored color.
        Color defaultColor = getDefaultColor();
        Color previousColor = (Color)getPropertyValue(component, BACKGROUND_KEY);
        component.setBackground(defaultColor != null ? defaultColor : previousColor);
        if (component instanceof JComboBox)
        {
            JComboBox cb = (JComboBox)component;
            Color previousEditorColor = (Color)getPropertyValue(cb.getEditor().getEditorComponent(), BACKGROUND_KEY);
            cb.getEditor().getEditorComponent().setBackground(defaultColor !=null? defaultColor : previousEditorColor);
        }
    }
}

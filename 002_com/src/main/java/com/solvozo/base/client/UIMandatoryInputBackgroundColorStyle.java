package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

/**
 * A class implementing the UIMandatoryInputStyle interface. Sets the background color of mandatory
 * components
 */

public class UIMandatoryInputBackgroundColorStyle extends UIMandatoryInputStyle {

    private static final String MARK_PROPERTY = decode("");

    private static final String BACKGROUND_PROPERTY = decode("");

    private static final String NOT_A_COMBO_MESSAGE = decode("");

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    // ----------------------------------
    // Implement Abstract Method from superclass
    // ----------------------------------    

    @Override
    protected void initializeForComponent(UIComponent comp) {
        saveBackground(comp.getBasicComponent());
    }
    
    private void saveBackground(Component comp) {
        setPropertyValue(comp, BACKGROUND_PROPERTY, comp.getBackground());
        
        if (comp instanceof JComboBox) {
            // For ComboBoxes, also save the color of the editor component
            Component colorSource = getComboEditor(comp);
            setPropertyValue(colorSource, BACKGROUND_PROPERTY, colorSource.getBackground());
        }
    }

    @Override
    public void mark(boolean mark, UIComponent comp) {
        boolean currentMark = getBooleanPropertyValue(comp, MARK_PROPERTY);
        if (currentMark != mark) {
            if (mark) {
                setHighlightOnComponent(comp.getBasicComponent());
            } else {
                restoreBackgroundOnComponent(comp.getBasicComponent());
            }
            setBooleanPropertyValue(comp, MARK_PROPERTY, mark);
            // Refresh Rendering in order not to have to wait for a new Event to update the Component 
            comp.getBasicComponent().repaint();
        }
    }    

    // ---------------------------------
    // Highlight color implementation methods
    // ---------------------------------

    protected void setHighlightOnComponent(Component comp) {
        saveBackground(comp);
        comp.setBackground(getHighLightColor());
        if (comp instanceof JComboBox) {
            // For ComboBoxes also set the color on the editor component
            comp = getComboEditor(comp);
            comp.setBackground(getHighLightColor());
        }
    }

    /**
     * Method which restores background to opaque and without any highlight color.
     */

    protected void restoreBackgroundOnComponent(Component comp) {
        Color eColor = getDefaultColor();
        Color backGround = (Color) getPropertyValue(comp, BACKGROUND_PROPERTY);

        // Case if defaultColor is null, set the background color back to what was saved before
        backGround = eColor != null ? eColor : backGround;
        comp.setBackground(backGround);

        if (comp instanceof JComboBox) {
            // For ComboBoxes also set the color on the editor component
            comp = getComboEditor(comp);
            backGround = (Color) getPropertyValue(comp, BACKGROUND_PROPERTY);
            backGround = eColor != null ? eColor : backGround;
            comp.setBackground(backGround);
        }
    }

    private static Component getComboEditor(Component comp) {
        assert comp instanceof JComboBox : NOT_A_COMBO_MESSAGE;
        return ((JComboBox) comp).getEditor().getEditorComponent();
    }
}

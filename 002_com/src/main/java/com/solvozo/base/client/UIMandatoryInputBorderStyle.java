package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A class implementing the UIMandatoryInputStyle interface. Sets the borders of mandatory
 * components
 */
public class UIMandatoryInputBorderStyle extends UIMandatoryInputStyle {
    
    // ---------------------------------
    // Field
    // ---------------------------------
        
    /* Highlight to be used when component is mandatory */
    @Deprecated
    protected Border fHighLightBorder = null;
    protected static final String BORDER = decode("");

    private static final String MARK_PROPERTY = decode("");

    private static final String COMPONENT_NULL_MESSAGE = decode("");

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    // ---------------------------------
    // Initialization Method
    // ---------------------------------
    
    protected Border getHighLightBorder() {
        if (fHighLightBorder == null) {
            fHighLightBorder = new BevelBorder(BevelBorder.LOWERED, getHighLightColor(), null, null, getHighLightColor());
        }
        return fHighLightBorder;
    }
    
    // ---------------------------------
    // Implement Abstract Method from superclass
    // ----------------------------------    
    
    @Override
    protected void initializeForComponent(UIComponent comp) {    
            Border b = comp.getBasicComponentForBorder().getBorder();
            setPropertyValue(comp, BORDER, b);
    }
    
    @Override
    public void mark(boolean mark, UIComponent comp) {
        boolean currentMark = getBooleanPropertyValue(comp, MARK_PROPERTY);
        if (currentMark != mark) {
            Border b;
            if (mark) {
                b = getHighLightBorder();
            } else {
                b = (Border) getPropertyValue(comp, BORDER);
            }
            Border bR = swapBorderWith(comp, b);
            setPropertyValue(comp, BORDER, bR);
            setBooleanPropertyValue(comp, MARK_PROPERTY, mark);
            // Refresh Rendering in order not to have to wait for a new Event to update the Component 
            comp.getBasicComponent().repaint();
        }
    }
    
    // ---------------------------------
    // highlight color implementation methods
    // ---------------------------------
   
    @Override
    protected void setHighLightColor(Color highLightColor) {
        super.setHighLightColor(highLightColor);
        fHighLightBorder = null;
    }    
    
    // ---------------------
    // public
    // ---------------------
    
    /**
     * Swaps the border of the JComponent.
     * 
     * @param theComp The component on which border will be changed
     * @param newBorder The border to set on that component
     * @return Swapped out border on that component, null if component is not a JComponent.
     */
    public Border swapBorderWith(UIComponent theComp, Border newBorder) {
        AssertUtilities.assertNotNull(theComp, COMPONENT_NULL_MESSAGE);
        
        Border swappedBorder = null;
        Component c = theComp.getBasicComponent();
        if (!(c instanceof JComponent)) {
            return null;
        }
        JComponent jC = (JComponent) c;
        swappedBorder = jC.getBorder();
        jC.setBorder(newBorder);
        
        return swappedBorder;
    }
}

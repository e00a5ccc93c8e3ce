/*
 * Highlights mandatory inputs by swapping their Swing border for a lowered bevel border in the
 * highlight color. mark acts only when the per-component highlighted flag changes. It calls
 * swapBorderWith and stores the border that was replaced, so the next toggle puts that border
 * back.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class UIMandatoryInputBorderStyle extends UIMandatoryInputStyle
{
    private static final String HIGHLIGHTED_KEY = decode("");

    /**
     * Cached bevel border, built lazily and cleared whenever the highlight color changes.
     */
    protected Border fHighLightBorder = null;
    protected static final String BORDER = decode("");

    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected Border getHighLightBorder()
    {
        if (fHighLightBorder == null)
        {
            // The highlight color is used for the outer highlight and inner shadow. The null
            // colors fall back to shades that BevelBorder derives from the component's background.
            fHighLightBorder = new BevelBorder(BevelBorder.LOWERED, getHighLightColor(), null, null, getHighLightColor());
        }
        return fHighLightBorder;
    }

    @Override
    protected void initializeForComponent(UIComponent component)
    {
        // Records the border the component had when it was registered.
        setPropertyValue(component, BORDER, ((JComponent)component.getBasicComponent()).getBorder());
    }

    @Override
    public void mark(boolean isHighLighted, UIComponent component)
    {
        final boolean wasHighLighted = getBooleanPropertyValue(component, HIGHLIGHTED_KEY);
        if (wasHighLighted != isHighLighted)
        {
            // The BORDER property always holds the border not currently shown. With original
            // border B, mark(true) shows the bevel and stores B; mark(false) then shows B again
            // and stores the bevel.
            Border border = swapBorderWith(component, isHighLighted ? getHighLightBorder() : (Border)getPropertyValue(
                component, BORDER));
            setPropertyValue(component, BORDER, border);
            setBooleanPropertyValue(component, HIGHLIGHTED_KEY, isHighLighted);
            component.getBasicComponent().repaint();
        }
    }

    @Override
    protected void setHighLightColor(Color highLightColor)
    {
        super.setHighLightColor(highLightColor);
        // Components already highlighted keep the old bevel until they are marked again.
        fHighLightBorder = null;
    }

    public Border swapBorderWith(UIComponent component, Border newBorder)
    {
        final Component basicComponent = component.getBasicComponent();
        // Non-Swing components are left unchanged and yield null, which mark then stores.
        if (!(basicComponent instanceof JComponent))
        {
            return null;
        }
        final JComponent swingComponent = (JComponent)basicComponent;
        Border oldBorder = swingComponent.getBorder();
        swingComponent.setBorder(newBorder);
        basicComponent.repaint();
        return oldBorder;
    }
}

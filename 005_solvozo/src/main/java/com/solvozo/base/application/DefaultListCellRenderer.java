/*
 * Renders a list cell by reconfiguring this single label and returning it, so each call replaces
 * the colors, font, enabled state and border left by the previous cell. The public setters store
 * overrides for unselected cells, and rendering uses the superclass setters so those overrides
 * survive. Selected colors come from the list itself, and the border depends on whether the cell
 * has focus.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultListCellRenderer 
    extends ULCLabel
    implements IListCellRenderer
{
    protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
    
    private Color customForeground = null;
    private Color customBackground = null;
    private Font customFont = null;

    /**
     * Key passed to ClientContext.getBorder to get the border of the focused cell.
     */
    private static String focusBorderName;
    static {
        // decode the XOR-encoded string constant
        char[] chars = "".toCharArray();
        int[] key = { 90, 16, 26, 47, 44 };
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        focusBorderName = new String(chars).intern();
    }
       
    public DefaultListCellRenderer()
    {
        super();

        // No border is set here; each render call assigns one.
        setOpaque(true);
    }

    public void setForeground(Color fg) {
        super.setForeground(fg);
        customForeground = fg;
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        customBackground = bg;
    }

    public void setFont(Font font) {
        super.setFont(font);
        customFont = font;
    }

    public IRendererComponent getListCellRendererComponent(
        ULCList list,
        Object value,
        boolean isSelected,
        boolean cellHasFocus,
        int index)
    {
        // Selected cells use the list's selection colors and ignore overrides from setForeground
        // or setBackground.
        if (isSelected) {
            super.setForeground(list.getSelectionForeground());
            super.setBackground(list.getSelectionBackground());
        } else {
            super.setForeground((customForeground != null) ? customForeground : list.getForeground());
            super.setBackground((customBackground != null) ? customBackground : list.getBackground());
        }
        super.setFont((customFont != null) ? customFont : list.getFont());
        // Copies the list's enabled state onto the label on each call, so a disabled list renders
        // disabled cells.
        setEnabled(list.isEnabled());

        // The focused cell gets the border looked up by name. Every other cell gets fNoFocusBorder
        // back, which undoes a focus border left by an earlier call.
        setBorder(cellHasFocus ? ClientContext.getBorder(focusBorderName) : fNoFocusBorder);

        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultListCellRendererDispatcher();
    }
    
    protected class DefaultListCellRendererDispatcher extends ULCLabelDispatcher
    {        
    }
}

/*
 * A single label that a list reuses to draw every cell. Each call to getListCellRendererComponent
 * restyles this same instance for one cell and returns it: the colours, font, enabled state and
 * border all come from the list, the selection state and the focus flag. Colours or a font set
 * explicitly through the overriding setters are remembered and take precedence over the list's
 * values. Selected cells are the exception: they always use the list's selection colours.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * The default list-cell renderer for ULCList.
 * <p>
 * Client application can set an own list cell renderer at the list via the method
 * {@link ULCList#setCellRenderer}.
 * </p>
 * 
 */

/**
 * @see ULCList#setCellRenderer
 */
public class DefaultListCellRenderer extends ULCLabel implements IListCellRenderer {

    {
        // Unfocused cells get a one-pixel empty border on every side. Opacity makes the label
        // paint the per-cell background colours.
        this.fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        this.setOpaque(true);
    }

    // Foreground, background and font that were set explicitly take precedence
    // over the values of the list.

    private Color foreground = null;
    private Color background = null;
    private Font font = null;

    /**
     * Each setter records its value as an explicit override. Per-cell styling calls super's
     * setters directly, so it never overwrites these overrides.
     */
    public void setForeground(Color foreground) {
        super.setForeground(foreground);
        this.foreground = foreground;
    }

    public void setBackground(Color background) {
        super.setBackground(background);
        this.background = background;
    }

    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    protected ULCAbstractBorder fNoFocusBorder;

    private final static String focusBorderName = new String(new char[] {  });

    /**
     * The default constructor.
     */
    public DefaultListCellRenderer() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public IRendererComponent getListCellRendererComponent(ULCList list, Object value, boolean isSelected,
            boolean cellHasFocus, int index) {

        // Selection colours win even over explicitly set colours. The stored overrides apply only
        // to unselected cells.
        if (isSelected) {
            super.setForeground(list.getSelectionForeground());
            super.setBackground(list.getSelectionBackground());
        } else {
            Color foreground = this.foreground != null ? this.foreground : list.getForeground();
            super.setForeground(foreground);
            Color background = this.background != null ? this.background : list.getBackground();
            super.setBackground(background);
        }

        // The font override applies whether or not the cell is selected.
        Font font = this.font != null ? this.font : list.getFont();
        super.setFont(font);
        setEnabled(list.isEnabled());

        // The focused cell's border is looked up from ClientContext by name.
        setBorder(cellHasFocus ? ClientContext.getBorder(focusBorderName) : fNoFocusBorder);

        // The same instance is returned for every cell, so every property a cell depends on must
        // be reassigned on each call.
        return this;
    }

    protected IDispatcher createDispatcher() {
        return new DefaultListCellRendererDispatcher();
    }

    protected class DefaultListCellRendererDispatcher extends ULCLabelDispatcher {
    }

}

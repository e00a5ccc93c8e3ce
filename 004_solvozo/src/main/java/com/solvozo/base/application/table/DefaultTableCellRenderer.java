/*
 * A single reusable label that restyles itself for each table cell it renders. The overridden
 * setters record explicitly chosen colours, font and opacity. getTableCellRendererComponent
 * applies per-cell values through the super setters, so those recorded choices stay untouched.
 * Explicit values win; otherwise the table's selection colours or normal colours and font are
 * used. The same instance is returned for every cell, so each call resets the colours, font,
 * opacity and border left by the previous cell.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultTableCellRenderer extends ULCLabel implements ITableCellRenderer {
    /**
     * Border created with 1,1,1,1, used for every cell that does not have focus.
     */
    protected ULCAbstractBorder fNoFocusBorder;

    /**
     * The opacity the caller asked for. The painted opacity may be switched off for one cell, so
     * later cells start again from this value.
     */
    private boolean opaque;

    private Color foreground = null;

    private Color background = null;

    private Font font = null;

    public DefaultTableCellRenderer() {
        super();
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        setOpaque(true);
    }

    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        this.opaque = opaque;
    }

    public void setForeground(Color fg) {
        super.setForeground(fg);
        foreground = fg;
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        background = bg;
    }

    public void setFont(Font f) {
        super.setFont(f);
        font = f;
    }

    public IRendererComponent getTableCellRendererComponent(ULCTable table, Object value, final boolean isSelected, final boolean hasFocus, int row) {

        if (isSelected) {
            // Selection colours override even an explicitly set foreground and background.
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            Color fg = (foreground != null) ? foreground : table.getForeground();
            super.setForeground(fg);

            Color bg = (background != null) ? background : table.getBackground();
            super.setBackground(bg);
        }

        Font f = (font != null) ? font : table.getFont();
        super.setFont(f);

        Color bg = getBackground();

        // a cell painted in the table's own background need not be opaque
        boolean colorMatch = (bg != null && bg.equals(table.getBackground()) && table.isOpaque());
        // Example: if the cell background and the table background are the same colour and the
        // table is opaque, the cell becomes non-opaque. Any other background keeps the requested
        // flag.
        super.setOpaque(!colorMatch && opaque);

        // A focused cell gets the border that ClientContext holds under borderKey; other cells get
        // fNoFocusBorder.
        this.setBorder(hasFocus ? ClientContext.getBorder(borderKey) : fNoFocusBorder);

        return this;
    }

    protected IDispatcher createDispatcher() {
        return new DefaultTableCellRendererDispatcher();
    }

    protected class DefaultTableCellRendererDispatcher extends ULCLabelDispatcher {
    }

    /**
     * Set by the static block below at class initialisation, before any rendering reads it.
     */
    private static String borderKey;

    // decodes the border key when the class is loaded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        borderKey = new String(chars).intern();
    }

}

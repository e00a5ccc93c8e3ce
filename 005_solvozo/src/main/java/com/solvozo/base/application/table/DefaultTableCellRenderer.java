package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * The class which implements the interface ITableCellRenderer and is used for
 * rendering table cells. It extends to a ULCLabel and this is the only
 * component used for showing the table content. However, its behavior can be
 * changed by the fields like foreground and background color or font.
 *
 * @see ITableCellRenderer
 */
public class DefaultTableCellRenderer extends ULCLabel implements
        ITableCellRenderer {
    protected class DefaultTableCellRendererDispatcher extends
            ULCLabelDispatcher {
    }

    private Color foreground = null;
    private Color background = null;
    private Font font = null;
    private boolean opaque;
    protected ULCAbstractBorder fNoFocusBorder;
    private static String focusBorderKey;

    // Decodes the XOR-masked border lookup key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        focusBorderKey = new String(chars).intern();
    }

    /**
     * Creates a new table cell renderer.
     */
    public DefaultTableCellRenderer() {
        super();
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        setOpaque(true);
    }

    /**
     * Sets the opaque property for this component and marks if this value is
     * set explicitly.
     *
     * @param bool  Whether or not the component should be opaque.
     */
    public void setOpaque(boolean bool) {
        super.setOpaque(bool);
        opaque = bool;
    }

    /**
     * Sets the foreground property for this component and marks if this value is
     * set explicitly.
     *
     * @param color  The new foreground's color.
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        foreground = color;
    }

    /**
     * Sets the background property for this component and marks if this value is
     * set explicitly.
     *
     * @param color  The new background's color.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        background = color;
    }

    /**
     * Sets the font property for this component and marks if this value is
     * set explicitly.
     *
     * @param font  The new font to be used.
     */
    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    /**
     * Returns the renderer component, which then performs the painting within
     * the cell boundary.
     *
     * @param table  The table to render the values for.
     * @param value  The value to be rendered.
     * @param isSelected  {@code true} if cell is selected, otherwise {@code false}.
     * @param hasFocus  {@code true} if cell hast focus, otherwise {@code false}.
     * @param row  Row index of the cell.
     * @return the component responsible for rendering of the cell.
     */
    public IRendererComponent getTableCellRendererComponent(ULCTable table,
            Object value, boolean isSelected, boolean hasFocus, int row) {
        boolean flag = TableRowFilter.controlFlag;

        applyColors: {
            if (isSelected) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
                if (!flag) {
                    break applyColors;
                }
                ULCProxy.debugLevel++;
            }
            Color fg = foreground;
            if (!flag) {
                fg = foreground != null ? foreground : table.getForeground();
            }
            super.setForeground(fg);
            Color bg = background;
            if (!flag) {
                bg = background != null ? background : table.getBackground();
            }
            super.setBackground(bg);
        }
        Font f = font;
        if (!flag) {
            f = font != null ? font : table.getFont();
        }
        super.setFont(f);

        // Stay transparent when the cell background matches an opaque table.
        boolean isOpaque;
        if (flag) {
            isOpaque = getBackground().equals(table.getBackground());
        } else if (getBackground() != null
                && getBackground().equals(table.getBackground())
                && table.isOpaque()) {
            isOpaque = false;
        } else {
            isOpaque = opaque;
        }

        super.setOpaque(isOpaque);

        setBorder(hasFocus ? ClientContext.getBorder(focusBorderKey) : fNoFocusBorder);

        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableCellRendererDispatcher();
    }
}

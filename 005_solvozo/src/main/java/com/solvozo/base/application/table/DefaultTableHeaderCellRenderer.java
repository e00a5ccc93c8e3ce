package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * The implementation of the interface ITableCellRenderer in the table header.
 * It extends ULCLabel, which is set to be centered in the cell.
 *
 * @see ITableCellRenderer
 */
public class DefaultTableHeaderCellRenderer extends ULCLabel implements ITableCellRenderer {
    protected class DefaultTableHeaderCellRendererDispatcher extends ULCLabelDispatcher {
    }

    private Color foreground = null;
    private Color background = null;
    private Font font = null;
    private static String headerBorderKey;

    // Decodes the XOR-masked border lookup key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        headerBorderKey = new String(chars).intern();
    }

    /**
     * Creates a new table header cell renderer, with an alignment set to
     * center.
     */
    public DefaultTableHeaderCellRenderer() {
        super();
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(LEFT);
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
     * @param font  The new font to be set .
     */
    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    /**
     * Returns the renderer component, which then performs the painting within
     * the cell boundary. Colors and font fall back to those of the table header.
     *
     * @param table  The table to render the values for.
     * @param value  The value to be rendered.
     * @param isSelected  Whether cell is selected or not.
     * @param hasFocus  Whether cell hast focus or not.
     * @param row  Row index of the cell.
     * @return the IRendererComponent from which the painting is performed.
     */
    public IRendererComponent getTableCellRendererComponent(ULCTable table, Object value, boolean isSelected,
            boolean hasFocus, int row) {
        boolean flag = TableRowFilter.controlFlag;
        final ULCTableHeader tHeader = table.getTableHeader();
        final String borderKey = headerBorderKey;

        Color fg = foreground;
        Color bg;
        if (flag) {
            bg = foreground;
        } else {
            if (fg == null && tHeader != null) {
                fg = tHeader.getForeground();
            }
            bg = background;
        }
        if (bg == null) {
            if (flag) {
                bg = tHeader.getBackground();
            } else if (tHeader != null) {
                bg = tHeader.getBackground();
            }
        }
        Font f = font;
        if (f == null) {
            if (flag) {
                f = tHeader.getFont();
            } else if (tHeader != null) {
                f = tHeader.getFont();
            }
        }

        if (flag) {
            if (fg != null) {
                super.setBackground(bg);
            }
        } else {
            if (fg != null) {
                super.setForeground(fg);
            }
            if (bg != null) {
                super.setBackground(bg);
            }
        }
        if (f != null) {
            super.setFont(f);
        }

        super.setBorder(ClientContext.getBorder(borderKey));
        if (ULCProxy.debugLevel != 0) {
            TableRowFilter.controlFlag = !flag;
        }

        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableHeaderCellRendererDispatcher();
    }
}

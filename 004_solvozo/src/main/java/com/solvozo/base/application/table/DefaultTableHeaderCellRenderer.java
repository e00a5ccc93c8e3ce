/*
 * Label renderer for table header cells that takes its colours and font from explicitly set values
 * first, and from the table's header otherwise. The setters are overridden to remember explicit
 * choices, and rendering writes through the super setters so header values do not replace those
 * choices. Selection and focus do not change the look. Every header cell gets the border that
 * ClientContext holds under borderKey.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultTableHeaderCellRenderer extends ULCLabel implements ITableCellRenderer {

    private Color foreground = null;

    private Color background = null;

    private Font font = null;

    public DefaultTableHeaderCellRenderer() {
        super();
        setOpaque(true);
        setHorizontalAlignment(0);
        setHorizontalTextPosition(2);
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

    public IRendererComponent getTableCellRendererComponent(ULCTable table, Object value, boolean isSelected, boolean hasFocus, int row) {

        // The checks below allow for a null header.
        ULCTableHeader header = table.getTableHeader();

        // explicitly set values win over the header's
        Color fg = (foreground != null || header == null) ? foreground : header.getForeground();
        Color bg = (background != null || header == null) ? background : header.getBackground();
        Font f = (font != null || header == null) ? font : header.getFont();

        // With no explicit value and no header, the resolved value is null and the matching setter
        // is skipped. The label then keeps whatever it had from the last cell.
        if (fg != null) {
            super.setForeground(fg);
        }
        if (bg != null) {
            super.setBackground(bg);
        }
        if (f != null) {
            super.setFont(f);
        }
        super.setBorder(ClientContext.getBorder(borderKey));

        return this;
    }

    protected IDispatcher createDispatcher() {
        return new DefaultTableHeaderCellRendererDispatcher();
    }

    protected class DefaultTableHeaderCellRendererDispatcher extends ULCLabelDispatcher {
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
                    key = 116;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        borderKey = new String(chars).intern();
    }

}

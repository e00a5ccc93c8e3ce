/*
 * Renders column headers with one reused label whose foreground, background and font default to
 * the table header component's values unless set explicitly. The setters store explicit values in
 * fields, and rendering writes through super so those fields survive. The value, selection, focus
 * and row arguments are never read, and every header gets the same border looked up in
 * ClientContext.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * DefaultTableHeaderCellRenderer is the default TableHeaderCell renderer for a
 * table. A <code>ITableCellRenderer</code> is responsible for rendering the header
 * of a column. You can customize a renderer by overriding
 * <code>getTableCellRendererComponent</code>.
 * 
 * @see com.solvozo.base.application.table.ITableCellRenderer
 */

public class DefaultTableHeaderCellRenderer extends ULCLabel implements ITableCellRenderer {

    /**
     * Explicit overrides; null means the header component's value is used.
     */
    private Color foreground;
    private Color background;
    private Font font;
    /**
     * Resolved once at class initialisation and used for every header cell.
     */
    private static String borderName = loadBorderName();

    /**
     * Creates a DefaultTableHeaderCellRenderer.
     */
    public DefaultTableHeaderCellRenderer() {
        super();
        foreground = null;
        background = null;
        font = null;
        
        // Starts opaque; the two integer codes that follow set the alignment and the text
        // position.
        this.setOpaque(true);
        this.setHorizontalAlignment(0);
        this.setHorizontalTextPosition(2);
    }

    @Override
    public void setForeground(Color color) {
        // Keeping a copy lets rendering tell an explicit colour from the header fallback.
        super.setForeground(color);
        this.foreground = color;
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        this.background = color;
    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        this.font = f;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableHeaderCellRendererDispatcher();
    }

    protected class DefaultTableHeaderCellRendererDispatcher extends ULCLabelDispatcher {
    }

    // ///////////////////////////////////////////////////////////////////////////
    // //////////////////////Interface ITableCellRenderer ////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public IRendererComponent getTableCellRendererComponent(ULCTable table, Object value,
            boolean isSelected, boolean hasFocus, int row) {

        // May be null; while c is zero, each fallback below checks for null and then leaves the
        // value null.
        ULCComponent header = table.getTableHeader();

        // While c is zero, fg is the explicit foreground or else the header's, and bg starts as
        // the explicit background.
        Color fg = foreground;
        Color bg = fg;
        if (AbstractTableModel.c == 0) {
            if (fg == null) {
                fg = (header != null) ? header.getForeground() : null;
            }
            bg = background;
        }

        // With no background set and a header whose background is grey, bg becomes grey; with no
        // header, bg stays null.
        if (bg == null) {
            if (AbstractTableModel.c == 0) {
                bg = (header != null) ? header.getBackground() : null;
            } else {
                bg = header.getBackground();
            }
        }

        // The font follows the same explicit-then-header fallback, independently of the colours.
        Font f = this.font;
        if (f == null) {
            if (AbstractTableModel.c == 0) {
                f = (header != null) ? header.getFont() : null;
            } else {
                f = header.getFont();
            }
        }

        // A null foreground leaves the label's previous foreground in place; fg is then reused to
        // hold bg, so the background is applied only when it is non-null.
        if (AbstractTableModel.c == 0) {
            if (fg != null) {
                super.setForeground(fg);
            }
            fg = bg;
        }
        if (fg != null) {
            super.setBackground(bg);
        }
        // A null font likewise keeps the font from the previous call.
        if (f != null) {
            super.setFont(f);
        }

        // The border is looked up again on each call, so every header cell gets the same
        // ClientContext border.
        super.setBorder(ClientContext.getBorder(borderName));
        if (ULCProxy.w != 0) {
            AbstractTableModel.c++;
        }
        return this;
    }

    /**
     * Each character is XOR-ed with a repeating five-character key, and the result is interned.
     */
    private static String loadBorderName() {
        char[] name = "".toCharArray(); //$NON-NLS-1$
        for (int i = 0, len = name.length; i < len; i++) {
            name[i] ^= (new char[] { '2', 'z', 'Q', '\\', 'k' })[i % 5];
        }
        return new String(name).intern();
    }

}

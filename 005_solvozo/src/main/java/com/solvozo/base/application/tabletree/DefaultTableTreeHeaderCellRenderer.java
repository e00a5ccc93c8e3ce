/*
 * Renders table tree header cells as one reused label. Colors and font come from values set on the
 * renderer, or else from the tree's header. A value stays unchanged when neither source has one.
 * The constructor fixes alignment and opaqueness, and every render call applies the same border,
 * taken from ClientContext by key.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

@SuppressWarnings("serial")
public class DefaultTableTreeHeaderCellRenderer extends ULCLabel implements ITableTreeCellRenderer {
    /**
     * Key under which ClientContext supplies the header cell border.
     */
    private static String borderKey = unmask("");

    /**
     * Explicit values from the public setters; null means use the header's value at render time.
     */
    private Color foreground = null;
    private Color background = null;
    private Font font = null;

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultTableTreeHeaderCellRenderer() {
        super();
        setOpaque(true);
        // centered text, placed left of the icon
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(LEFT);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        foreground = color;
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        background = color;
    }

    @Override
    public void setFont(Font theFont) {
        super.setFont(theFont);
        font = theFont;
    }

    public IRendererComponent getTableTreeCellRendererComponent(ULCTableTree tableTree, Object value, boolean isSelected,
            boolean hasFocus, boolean expanded, boolean leaf, Object row) {
        Color fTmpFg;
        Color fTmpBg;
        Font fTmpFont;

        Color fComponentFg;
        Color fComponentBg;
        Font fComponentFont;

        // The tree may have no header; every fallback below checks for null rather than failing.
        ULCTableTreeHeader tableTreeHeader = tableTree.getTableTreeHeader();

        // Example: no explicit foreground and a header whose foreground is set gives the header's
        // color. With no header, fTmpFg stays null.
        fTmpFg = foreground;
        if (fTmpFg == null) {
            fTmpFg = (tableTreeHeader != null) ? tableTreeHeader.getForeground() : null;
        }

        fTmpBg = background;
        if (fTmpBg == null) {
            fTmpBg = (tableTreeHeader != null) ? tableTreeHeader.getBackground() : null;
        }

        fTmpFont = font;
        if (fTmpFont == null) {
            fTmpFont = (tableTreeHeader != null) ? tableTreeHeader.getFont() : null;
        }

        fComponentFg = fTmpFg;
        fComponentBg = fTmpBg;
        fComponentFont = fTmpFont;

        // A null result skips the setter, so the label keeps the value it had from an earlier call
        // or from its defaults.
        if (fComponentFg != null) {
            super.setForeground(fComponentFg);
        }

        if (fComponentBg != null) {
            super.setBackground(fComponentBg);
        }

        if (fComponentFont != null) {
            super.setFont(fComponentFont);
        }

        /* Cell Renderer Component Border*/
        super.setBorder(ClientContext.getBorder(borderKey));

        // Selection, focus, expansion and leaf flags don't change the output; every header cell
        // gets the same colors, font and border.
        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableTreeHeaderCellRendererDispatcher();
    }

    protected class DefaultTableTreeHeaderCellRendererDispatcher extends ULCLabelDispatcher {
    }
}

/*
 * Renders list cells with one reusable label. On every call its colors, font, enabled state and
 * border are reset from the list and from values recorded by the overriding setters. Selected
 * cells take the list's selection colors, and unselected cells prefer the recorded colors over the
 * list's. The focused cell gets a border looked up by key from the client context, and the others
 * get the empty one-pixel border.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * List cells are rendered using labels. You can overwrite this class in order to use a different rendering
 * style.
 */
public class DefaultListCellRenderer extends ULCLabel implements IListCellRenderer {

    protected ULCAbstractBorder fNoFocusBorder;

    /**
     * Key passed to ClientContext.getBorder for the focused cell's border.
     */
    private static String borderKey;

    static {
        borderKey = decode("");
    }

    // Decodes an obfuscated key with a repeating five-value XOR mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles every five characters: position 6 uses 6 % 5 = 1, so it is XORed
            // with 16.
            switch (i % 5) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Null means use the list's value instead.
     */
    private Color foreground = null;
    private Color background = null;

    private Font font = null;

    public DefaultListCellRenderer() {
        super();
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        // No border is set here; every render call assigns one.
        setOpaque(true);
    }

    @Override public void setForeground(Color c) {
        super.setForeground(c);
        foreground = c;
    }

    @Override public void setBackground(Color c) {
        super.setBackground(c);
        background = c;
    }

    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    public IRendererComponent getListCellRendererComponent(ULCList list, Object value, boolean isSelected,
            boolean cellHasFocus, int index) {

        if (isSelected) {
            // Calls super so the selection colors leave the recorded fields intact for later
            // unselected cells.
            super.setForeground(list.getSelectionForeground());
            super.setBackground(list.getSelectionBackground());
        } else {
            super.setForeground(foreground != null ? foreground : list.getForeground());
            super.setBackground(background != null ? background : list.getBackground());
        }
        super.setFont(font != null ? font : list.getFont());

        // Mirrors the list's enabled state so a disabled list draws disabled cells.
        setEnabled(list.isEnabled());

        setBorder(cellHasFocus ? ClientContext.getBorder(borderKey) : fNoFocusBorder);

        // The same label is returned for every cell, so it holds only the latest cell's state.
        return this;
    }

    @Override protected IDispatcher createDispatcher() {
        return new DefaultListCellRendererDispatcher();
    }

    protected class DefaultListCellRendererDispatcher extends ULCLabelDispatcher {
        protected DefaultListCellRendererDispatcher() {
            super();
        }
    }
}

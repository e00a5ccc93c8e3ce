/*
 * Renders combo box entries with one reusable label. The overriding setters record explicit colors
 * and font. Each render call then resets the label from one of three sources: those recorded
 * values, the combo box's own values, or, for a selected entry, two colors looked up by key from
 * the client context. The same instance serves every entry, so its look reflects only the latest
 * call.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultComboBoxCellRenderer extends ULCLabel implements IComboBoxCellRenderer {

    /**
     * Empty one-pixel border set in the constructor and kept for subclasses.
     */
    protected ULCAbstractBorder fNoFocusBorder;

    /**
     * Lookup keys for ClientContext.getColor: index 0 gives the selected foreground, index 1 the
     * selected background.
     */
    private static String[] colorKeys;

    static {
        colorKeys = new String[] { decode(""), decode("") };
    }

    // Decodes an obfuscated key with a repeating five-value XOR mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles every five characters: position 7 uses 7 % 5 = 2, so it is XORed
            // with 54.
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal keys the same shared String instance.
        return new String(chars).intern();
    }

    /**
     * Null until a setter records a value; null means fall back to the combo box's own value.
     */
    private Color foreground = null;
    private Color background = null;

    private Font font = null;

    public DefaultComboBoxCellRenderer() {
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        setOpaque(true);
        setBorder(fNoFocusBorder);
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

    public IRendererComponent getComboBoxCellRendererComponent(ULCComboBox comboBox, Object value,
            boolean isSelected, int index) {
        if (isSelected) {
            // Calls super directly so the selection colors do not overwrite the recorded fields,
            // which a later unselected entry still needs.
            super.setForeground(ClientContext.getColor(colorKeys[0]));
            super.setBackground(ClientContext.getColor(colorKeys[1]));
        } else {
            super.setForeground(foreground != null ? foreground : comboBox.getForeground());
            super.setBackground(background != null ? background : comboBox.getBackground());
        }
        // The font is applied whether or not the entry is selected.
        super.setFont(font != null ? font : comboBox.getFont());

        return this;
    }

    @Override protected IDispatcher createDispatcher() {
        return new DefaultComboBoxCellRendererDispatcher();
    }

    protected class DefaultComboBoxCellRendererDispatcher extends ULCLabelDispatcher {
        protected DefaultComboBoxCellRendererDispatcher() {
            super();
        }
    }
}

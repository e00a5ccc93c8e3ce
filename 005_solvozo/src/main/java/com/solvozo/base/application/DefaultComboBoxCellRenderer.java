/*
 * Renders a combo box entry by reconfiguring this one label and returning it, so each call
 * overwrites the colors and font left by the previous entry. Values given to the public color and
 * font setters are kept as overrides for unselected entries. The render method calls the
 * superclass setters directly, so those overrides are not replaced by the per-entry colors it
 * applies.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultComboBoxCellRenderer extends ULCLabel implements IComboBoxCellRenderer {

    /**
     * One-pixel empty border set once in the constructor; rendering never swaps it out.
     */
    protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
    private Color customForeground = null;
    private Color customBackground = null;
    private Font customFont = null;

	private static String[] strings;
	static {
	    // decode the XOR-encoded string constants
	    String[] encoded = { "", "" };
	    int[] key = { 1, 116, 72, 116, 123 };
	    strings = new String[encoded.length];
	    for (int n = 0; n < encoded.length; n++) {
	        char[] chars = encoded[n].toCharArray();
	        for (int i = 0; i < chars.length; i++) {
	            chars[i] ^= key[i % 5];
	        }
	        strings[n] = new String(chars).intern();
	    }
	}

    public DefaultComboBoxCellRenderer() {
        super();
        setOpaque(true);
        setBorder(fNoFocusBorder);
    }

    /**
     * Stores fg as the override for unselected entries; passing null falls back to the combo box's
     * own foreground at render time.
     */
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

    public IRendererComponent getComboBoxCellRendererComponent(ULCComboBox comboBox, Object value, boolean isSelected,
            int row) {
        // Selected entries take both colors from ClientContext, keyed by entries of strings, and
        // ignore any override.
        if (isSelected) {
            super.setForeground(ClientContext.getColor(strings[1]));
            super.setBackground(ClientContext.getColor(strings[0]));
        } else {
            super.setForeground((customForeground != null) ? customForeground : comboBox.getForeground());
            super.setBackground((customBackground != null) ? customBackground : comboBox.getBackground());
        }
        // The font is chosen the same way for selected and unselected entries: override first,
        // otherwise the combo box font.
        super.setFont((customFont != null) ? customFont : comboBox.getFont());
        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultComboBoxCellRendererDispatcher();
    }

    protected class DefaultComboBoxCellRendererDispatcher extends ULCLabelDispatcher {
    }

}

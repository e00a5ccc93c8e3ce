/*
 * Renders combo-box items with one opaque label that is reconfigured and returned for every item.
 * The overridden colour and font setters apply each value and also remember it. Each render call
 * takes the selected colours from client-context keys, or else the remembered values, and falls
 * back to the combo box's own. Render calls use the superclass setters so that a per-item colour
 * never overwrites a remembered one.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * Default implementation of a {@link IComboBoxCellRenderer item cell renderer}, simply based on a {@link ULCLabel label}.
 * 
 */
public class DefaultComboBoxCellRenderer extends ULCLabel implements IComboBoxCellRenderer {

    /**
     * Create a new {@link DefaultComboBoxCellRenderer renderer} instance.
     */
    public DefaultComboBoxCellRenderer() {
        setOpaque(true);
        // fNoFocusBorder is already set here, because field initializers run before the
        // constructor body.
        setBorder(fNoFocusBorder);
    }

    protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);

    private Color foregroundColor = null;

    private Color backgroundColor = null;

    private Font font = null;

    public void setForeground(Color color) {
        super.setForeground(color);
        foregroundColor = color;
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        backgroundColor = color;
    }

    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    /**
     * Index 0 is the key for the selected foreground and index 1 the key for the selected
     * background; both are read through ClientContext.getColor.
     */
    private static String[] colorKeys = new String[] { "".intern(), "".intern() };

    /**
     * see IComboBoxCellRenderer
     */
    public IRendererComponent getComboBoxCellRendererComponent(ULCComboBox comboBox, Object value, boolean isSelected, int index) {

        if (isSelected) {
            super.setForeground(ClientContext.getColor(colorKeys[0]));
            super.setBackground(ClientContext.getColor(colorKeys[1]));
        } else {
            // Calls super rather than this, so foregroundColor keeps the explicitly set colour; if
            // none was set (null), the combo box's foreground is used.
            super.setForeground(foregroundColor != null ? foregroundColor : comboBox.getForeground());
            super.setBackground(backgroundColor != null ? backgroundColor : comboBox.getBackground());
        }

        super.setFont(font != null ? font : comboBox.getFont());
        return this;
    }

    protected class DefaultComboBoxCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {
       
        protected DefaultComboBoxCellRendererDispatcher() {}

    }

    protected IDispatcher createDispatcher() {
        return new DefaultComboBoxCellRendererDispatcher();
    }
}

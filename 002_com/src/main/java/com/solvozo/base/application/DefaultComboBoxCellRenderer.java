package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * This is the default implementation of the IComboBoxCellRenderer interface and is used by ULCComboBox. This component
 * is a lightweight ULCLabel and has the possibility to customize foreground, background and font.
 */
public class DefaultComboBoxCellRenderer extends ULCLabel implements IComboBoxCellRenderer {

	protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);

	private Color cellForeground = null;

	private Color cellBackground = null;

	private Font cellFont = null;

	private final static String[] selectionColorKeys = new String[] { decode(""), decode("") };

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs default renderer.
	 */
	public DefaultComboBoxCellRenderer() {
		setOpaque(true);
		setBorder(fNoFocusBorder);
	}

	/**
	 * Overwritten to record foreground setting for rendered component.
	 * 
	 * @see com.solvozo.base.application.ULCComponent#setForeground(com.solvozo.base.application.util.Color)
	 */
	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		cellForeground = color;
	}

	/**
	 * Overwritten to record background setting for rendered component.
	 * 
	 * @see com.solvozo.base.application.ULCComponent#setBackground(com.solvozo.base.application.util.Color)
	 */
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		cellBackground = color;
	}

	/**
	 * Overwritten to record font setting for rendered component.
	 * 
	 * @see com.solvozo.base.application.ULCComponent#setFont(com.solvozo.base.application.util.Font)
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		cellFont = font;
	}

	/**
	 * 
	 * Implementation of IComboBoxCellRenderer interface. This implementation returns self as rendering component.
	 * 
	 * @see com.solvozo.base.application.IComboBoxCellRenderer#getComboBoxCellRendererComponent(com.solvozo.base.application.ULCComboBox,
	 *      java.lang.Object, boolean, int)
	 */
	public IRendererComponent getComboBoxCellRendererComponent(ULCComboBox comboBox, Object value, boolean isSelected,
			int index) {
		if (isSelected) {
			super.setForeground(ClientContext.getColor(selectionColorKeys[1]));
			super.setBackground(ClientContext.getColor(selectionColorKeys[0]));
		} else {
			super.setForeground(cellForeground != null ? cellForeground : comboBox.getForeground());
			super.setBackground(cellBackground != null ? cellBackground : comboBox.getBackground());
		}

		super.setFont(cellFont != null ? cellFont : comboBox.getFont());

		return this;
	}

	/**
	 * Creates the dispatcher.
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new DefaultComboBoxCellRendererDispatcher();
	}

	/**
	 * Dispatcher implementation for DefaultComboBoxCellRenderer.
	 */
	protected class DefaultComboBoxCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {
		protected DefaultComboBoxCellRendererDispatcher() {
			super();
		}
	}
}

package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * This is the default implementation of the IListCellRenderer interface and is used by ULCList. This component is a
 * lightweight ULCLabel and has the possibility to customize foreground, background and font.
 */
public class DefaultListCellRenderer extends ULCLabel implements IListCellRenderer {

	protected ULCAbstractBorder fNoFocusBorder;

	private Color cellForeground = null;

	private Color cellBackground = null;

	private Font cellFont = null;

	private static final String borderKey = decode("");

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 63;
					break;
				default:
					mask = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs default renderer.
	 */
	public DefaultListCellRenderer() {
		fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
		setOpaque(true);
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
	 * Implementation of IListCellRenderer interface. This implementation returns self as rendering component.
	 * 
	 * @see com.solvozo.base.application.IListCellRenderer#getListCellRendererComponent(com.solvozo.base.application.ULCList,
	 *      java.lang.Object, boolean, boolean, int)
	 */
	public IRendererComponent getListCellRendererComponent(ULCList list, Object value, boolean isSelected,
			boolean cellHasFocus, int index) {
		if (isSelected) {
			super.setForeground(list.getSelectionForeground());
			super.setBackground(list.getSelectionBackground());
		} else {
			super.setForeground(cellForeground != null ? cellForeground : list.getForeground());
			super.setBackground(cellBackground != null ? cellBackground : list.getBackground());
		}

		super.setFont(cellFont != null ? cellFont : list.getFont());
		setEnabled(list.isEnabled());
		setBorder(cellHasFocus ? ClientContext.getBorder(borderKey) : fNoFocusBorder);

		return this;
	}

	/**
	 * Creates the dispatcher.
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new DefaultListCellRendererDispatcher();
	}

	/**
	 * Dispatcher implementation for DefaultListCellRenderer.
	 */
	protected class DefaultListCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {
		protected DefaultListCellRendererDispatcher() {
			super();
		}
	}
}

/*
 * A label that draws table cells and reconfigures itself for each cell. The overridden setters
 * record the caller's foreground, background, font and opacity. getTableCellRendererComponent
 * writes the per-cell values through the super setters, so those recorded choices survive from one
 * cell to the next. Any choice left null falls back to the table's value. The same instance is
 * returned for every cell.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultTableCellRenderer extends ULCLabel implements ITableCellRenderer {

	private final static long serialVersionUID = 1;

	protected class DefaultTableCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {

		private static final long serialVersionUID = 1;

	}

	/**
	 * Border for cells without focus, with one unit of empty space on each side.
	 */
	protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);

	private Color foreground = null;

	private Color background = null;

	private Font font = null;
	
	/**
	 * Opacity last asked for through setOpaque; the constructor sets it to true.
	 */
	private boolean opaque;

	public DefaultTableCellRenderer() {
		super();
		setOpaque(true);
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		opaque = isOpaque;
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

	@SuppressWarnings("unused")
	public IRendererComponent getTableCellRendererComponent(final ULCTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row) {
		// Selected cells always take the table's selection colors and ignore any recorded
		// foreground or background.
		if (isSelected) {
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		}
		else {
			super.setForeground(foreground != null ? foreground : table.getForeground());
			super.setBackground(background != null ? background : table.getBackground());
		}
		
		super.setFont(font != null ? font : table.getFont());
		
		// not opaque when the background matches an opaque table's background
		boolean paintOpaque = (getBackground() != null && getBackground().equals(table.getBackground()) && table.isOpaque());
		// For example, an unselected cell with no recorded background gets the table's background.
		// On an opaque table it turns non-opaque and lets the table's own painting show through.
		super.setOpaque(paintOpaque ? false : opaque);
		// The focus border is looked up by key from ClientContext on each call. setBorder is not
		// overridden, so nothing is recorded for it.
		setBorder(hasFocus ? ClientContext.getBorder(focusBorderKey) : fNoFocusBorder);
		
		return this;
	}

	private static final String focusBorderKey = decode("");

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 80;
				break;
			case 3:
				mask = 55;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Supplies this renderer's own dispatcher subclass, which adds nothing to the label
	 * dispatcher.
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new DefaultTableCellRendererDispatcher();
	}
}

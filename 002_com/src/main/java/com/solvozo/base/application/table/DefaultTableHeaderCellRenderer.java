/*
 * A label that draws table header cells, with text placed to the left of any icon. Colors and a
 * font given through its setters are recorded and take precedence. Otherwise
 * getTableCellRendererComponent copies them from the table's header on each call. Any value that
 * is still null is skipped, so the label keeps whatever it had before. Each call also sets a
 * border from ClientContext and returns the same instance.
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

	protected class DefaultTableHeaderCellRendererDispatcher extends ULCLabelDispatcher {
		// empty
	}

	private Color foreground = null;

	private Color background = null;

	private Font font = null;
	
	public DefaultTableHeaderCellRenderer() {
		super();
		setOpaque(true);
		this.setHorizontalAlignment(0); // center
		this.setHorizontalTextPosition(2); // left
	}

	@Override
	public void setForeground(Color col) {
		super.setForeground(col);
		foreground = col;
	}

	@Override
	public void setBackground(Color col) {
		super.setBackground(col);
		background = col;
	}

	@Override
	public void setFont(Font theFont) {
		super.setFont(theFont);
		font = theFont;
	}

	@SuppressWarnings("unused")
	public IRendererComponent getTableCellRendererComponent(final ULCTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row) {
		ULCTableHeader tableHeader = table.getTableHeader();
		Color fg = foreground;
		// With no table header and nothing recorded, fg stays null and the foreground is left
		// unchanged further down. The same holds for bg and f.
		if (fg == null)
			fg = (tableHeader != null) ? tableHeader.getForeground() : null;
		Color bg = background;
		if (bg == null)
			bg = (tableHeader != null) ? tableHeader.getBackground() : null;
		Font f = font;
		if (f == null)
			f = (tableHeader != null) ? tableHeader.getFont() : null;
		if (fg != null)
			super.setForeground(fg);
		if (bg != null)
			super.setBackground(bg);
		if (f != null)
			super.setFont(f);
		// The border here does not depend on focus or selection. The value, isSelected, hasFocus
		// and row arguments are not read at all.
		super.setBorder(ClientContext.getBorder(headerBorderKey));
		return this;
	}
	
	private static final String headerBorderKey = decode("");

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 69;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 88;
				break;
			default:
				mask = 83;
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
		return new DefaultTableHeaderCellRendererDispatcher();
	}
}

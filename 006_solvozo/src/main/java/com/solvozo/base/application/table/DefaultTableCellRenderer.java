/*
 * Renders table cells with a single reused label. Each call to getTableCellRendererComponent
 * applies either the selection colours or the explicitly set colours, font and opacity, falling
 * back to the table's values when none are set. The setters record explicit values in fields,
 * while the rendering path writes through super, so per-cell values never overwrite what the user
 * chose.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultTableCellRenderer extends ULCLabel implements ITableCellRenderer {

	/**
	 * One shared instance serves every cell whose hasFocus is false.
	 */
	protected ULCAbstractBorder fNoFocusBorder;
	/**
	 * An explicit value, or null, which means the table's value is used while rendering.
	 */
	private Color foreground;
	private Color background;
	private Font font;
	/**
	 * Opacity chosen through setOpaque; it is restored for cells whose background differs from the
	 * table's.
	 */
	private boolean opaque;
	private static String focusBorderName = loadFocusBorderName();

	public DefaultTableCellRenderer() {
		super();
		foreground = null;
		background = null;
		font = null;

		fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
		setOpaque(true);

	}

	@Override
	public void setOpaque(boolean isOpaque) {
		// Each setter forwards to the label and remembers the value, so rendering can tell
		// explicit settings from per-cell ones.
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
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new DefaultTableCellRendererDispatcher();
	}

	/**
	 * An empty subclass returned by createDispatcher; it inherits all behaviour from
	 * ULCLabelDispatcher.
	 */
	protected class DefaultTableCellRendererDispatcher extends ULCLabelDispatcher {
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////// Interface ITableCellRenderer
	// ////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public IRendererComponent getTableCellRendererComponent(ULCTable table, Object value,
			boolean isSelected, boolean hasFocus, int row) {
		// Calls go through super so the stored explicit colours stay intact. Because this one
		// instance draws every cell, each property is reset on every call, or the previous cell's
		// values would carry over.
		if (isSelected) {
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
			if (AbstractTableModel.c != 0) {
				ULCProxy.w++;
			}
		} else {
			// With no foreground set, an unselected cell takes table.getForeground(); after
			// setForeground(red) it stays red.
			Color fg = this.foreground;
			if (AbstractTableModel.c == 0) {
				fg = (fg != null) ? this.foreground : table.getForeground();
			}
			super.setForeground(fg);

			Color bg = this.background;
			if (AbstractTableModel.c == 0) {
				bg = (bg != null) ? this.background : table.getBackground();
			}
			super.setBackground(bg);
		}

		// The font falls back to the table's whether or not the cell is selected.
		Font f = this.font;
		if (AbstractTableModel.c == 0) {
			f = (f != null) ? this.font : table.getFont();
		}
		super.setFont(f);

		// True when the applied background is non-null, equals the table's, and the table is
		// opaque, as for an unselected cell with no background of its own; such cells are made
		// non-opaque.
		boolean hasOpaqueBeenExplicitlySet = getBackground() != null && AbstractTableModel.c == 0
				&& getBackground().equals(table.getBackground()) && AbstractTableModel.c == 0
				&& table.isOpaque();

		if (AbstractTableModel.c == 0 && hasOpaqueBeenExplicitlySet) {
			super.setOpaque(false);
		} else {
			super.setOpaque(AbstractTableModel.c == 0 ? opaque : true);
		}
		// The focus border is looked up in ClientContext by the name resolved at class
		// initialisation.
		setBorder(hasFocus ? ClientContext.getBorder(focusBorderName) : fNoFocusBorder);
		return this;
	}

	/**
	 * Each character is XOR-ed with a repeating five-character key, and the result is interned.
	 */
	private static String loadFocusBorderName() {
		char[] name = "".toCharArray();
		for (int i = 0, len = name.length; i < len; i++) {
			name[i] ^= (new char[] { 'm', 'a', 'z', ',', '\u0015' })[i % 5];
		}
		return new String(name).intern();
	}

}

/*
 * Keeps client-side cell values for a flat table in a RowCache and keeps them in step with the
 * server. Each TableModelEvent passed to serverTableChanged removes, inserts or invalidates rows
 * and columns, and afterwards the lookups and the getInvalid queries report what must be fetched
 * again. The rows field is the only mutable state and may be replaced outright. The static
 * toString helpers turn an event into a readable line for fine-level logging.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import javax.swing.event.TableModelEvent;

/**
 * Cache for use in {@link IServerTableModelListener}, stores row and column infos from the delegate TableModel.
 */
public class TableCache implements IServerTableModelListener {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private static final Logger logger = Logger.getLogger(TableCache.class);
	private final String name;
	/**
	 * Replaced with an empty cache when the whole table changes; every delegating method reads the
	 * current instance.
	 */
	private RowCache rows = new RowCache();

	// Decodes an obfuscated string literal.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TableCache() {
		this(STRINGS[12]);
	}

	public TableCache(String name) {
		this.name = name;
	}

	public Object getValueAt(int row, int column) {
		return rows.getValueAt(row, column);
	}

	public void setValueAt(Object newValue, int row, int column) {
		rows.setValueAt(newValue, row, column);
	}

	public boolean isValueAtValid(int row, int column) {
		return rows.isValueAtValid(row, column);
	}

	public int[] getInvalidRowRange(int row, int modelIndex, int[] minimal) {
		return rows.getInvalidRowRange(row, modelIndex, minimal);
	}

	public int[] getInvalidColumns(int row, int direction, int[] missingColumns) {
		return rows.getInvalidColumns(row, direction, missingColumns);
	}

	@Override
	public void serverTableChanged(TableModelEvent e) {
		int firstRow = e.getFirstRow();
		int lastRow = e.getLastRow();
		int column = e.getColumn();
		int type = e.getType();
		switch (type) {
		case TableModelEvent.DELETE:
			rows.removeRows(firstRow, lastRow);
			break;
		case TableModelEvent.INSERT:
			rows.insertRows(firstRow, lastRow);
			break;
		case TableModelEvent.UPDATE:
			// In Swing, an UPDATE with ALL_COLUMNS and HEADER_ROW means the table structure may
			// have changed, so the cache is dropped rather than invalidated row by row.
			if (column == TableModelEvent.ALL_COLUMNS) {
				if (firstRow == TableModelEvent.HEADER_ROW) {
					rows = new RowCache();
				} else {
					rows.invalidate(firstRow, lastRow, TableModelEvent.ALL_COLUMNS);
				}
			} else if (firstRow == TableModelEvent.HEADER_ROW) {
				// A header-row event for a single column invalidates that column in every row;
				// Integer.MAX_VALUE serves as an open upper bound for the row range.
				rows.invalidate(0, Integer.MAX_VALUE, column);
			} else {
				rows.invalidate(firstRow, lastRow, column);
			}
			break;
		default:
			break;
		}
		// The guard avoids building the event text when fine logging is off.
		if (logger.isFineEnabled()) {
			logger.fine(String.format(STRINGS[6], getName(), toString(e)));
		}
	}

	public static String toString(TableModelEvent e) {
		return new StringBuilder()
			.append(e.getClass().getSimpleName())
			.append(STRINGS[2]).append(typeToString(e.getType()))
			.append(STRINGS[3]).append(columnToString(e.getColumn()))
			.append(STRINGS[0]).append(rowToString(e.getFirstRow()))
			.append(STRINGS[1]).append(e.getLastRow())
			.append("")
			.toString();
	}

	private static String rowToString(int row) {
		switch (row) {
		case TableModelEvent.HEADER_ROW:
			return STRINGS[4];
		default:
			return String.valueOf(row);
		}
	}

	private static String columnToString(int column) {
		switch (column) {
		case TableModelEvent.ALL_COLUMNS:
			return STRINGS[11];
		default:
			return String.valueOf(column);
		}
	}

	/**
	 * Only DELETE, UPDATE and INSERT have names; any other type throws IllegalArgumentException,
	 * and so does toString(TableModelEvent) for such an event.
	 */
	private static String typeToString(int type) {
		switch (type) {
		case TableModelEvent.DELETE:
			return STRINGS[7];
		case TableModelEvent.UPDATE:
			return STRINGS[8];
		case TableModelEvent.INSERT:
			return STRINGS[10];
		default:
			throw new IllegalArgumentException(String.format(STRINGS[9], Integer.valueOf(type)));
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + STRINGS[5] + getName();
	}

}

/*
 * Carries one table-tree change as three values: the int path of the parent node, the indices of
 * the affected children below it (may be null) and a column, where ALL_COLUMNS means every column.
 * Listeners such as TableTreeCache read these through the getters, and toString joins them into
 * one line for diagnostics.
 */
package com.solvozo.base.client;

/**
 * A ServerTableTreeModelEvent encapsulates a change of a server table tree model.
 */
public class ServerTableTreeModelEvent {

	/**
	 * Marks a change that covers all columns; TableTreeCache checks for it to invalidate every
	 * value of a node instead of a single cell.
	 */
	public static final int ALL_COLUMNS = -1;
	private int[] description;
	private int[] childIndices;
	private int column;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};

	// Decodes an obfuscated string literal.
	private static String decode(String encoded) {
		// XORs each character with one of five fixed keys picked by its position modulo 5, so
		// applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Stores both arrays as given without copying them, so later changes by the caller show
	 * through the getters.
	 */
	public ServerTableTreeModelEvent(int[] description, int[] childIndices, int column) {
		this.description = description;
		this.childIndices = childIndices;
		this.column = column;
	}

	public int[] getChildIndices() {
		return childIndices;
	}

	public int[] getDescription() {
		return description;
	}

	public int getColumn() {
		return column;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(STRINGS[3]);
		// description must not be null here, while childIndices may be null and is then left out.
		for (int i = 0; i < description.length; i++) {
			if (i > 0) {
				stringBuilder.append(STRINGS[2]);
			}
			stringBuilder.append(description[i]);
		}
		stringBuilder.append(STRINGS[1]);

		if (childIndices != null) {
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) {
					stringBuilder.append(STRINGS[2]);
				}
				stringBuilder.append(childIndices[i]);
			}
		}
		stringBuilder.append(STRINGS[0]);
		stringBuilder.append(column);
		return stringBuilder.toString();
	}
}

/*
 * Holds one table-tree change notice: an int path to the affected node, the affected child indices
 * (which may be null) and a column number. The arrays are stored and returned as passed, so
 * callers share them.
 */
package com.solvozo.base.client;

public class ServerTableTreeModelEvent {

	public static final int ALL_COLUMNS = -1;
	private int[] description;
	private int[] childIndices;
	private int column;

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
	
	public int getColumn(){
		return column;
	}
	
	// Text fragments used by toString, stored XOR-obfuscated
	private static final String[] strings = new String[]{
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * XORs each char with a key chosen by its position modulo 5, then interns the result; applying
	 * it twice gives back the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Emits strings[3], then the path joined by strings[2], then strings[0], then the child
	 * indices joined the same way if non-null, and finally strings[1] and the column.
	 */
	@Override
	public String toString() {
		final StringBuilder buff = new StringBuilder();

		buff.append(strings[3]);
		for (int i = 0; i < description.length; i++) {
			if (i > 0) buff.append(strings[2]);
			buff.append(description[i]);
		}
		buff.append(strings[0]);
		if (childIndices != null) {
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) buff.append(strings[2]);
				buff.append(childIndices[i]);
			}
		}
		buff.append(strings[1]).append(column);

		return buff.toString();
	}
}

/*
 * Holds one tree change notice: an int path to the parent node and the affected child indices,
 * which may be null. Both arrays are stored and returned as passed, so callers share them.
 */
package com.solvozo.base.client;

public class ServerTreeModelEvent {
	
	private final int[] description;
	private final int[] childIndices;

	public ServerTreeModelEvent(int[] description, int[] childIndices) {
		this.description = description;
		this.childIndices = childIndices;
	}

	public int[] getChildIndices() {
		return childIndices;
	}

	public int[] getDescription() {
		return description;
	}

	// Text fragments used by toString, stored XOR-obfuscated
	private static final String[] strings = new String[]{
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Uses the same XOR scheme as the table event, but with keys 105, 93, 108, 12 and 73 cycling
	 * by position modulo 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Unlike the table event, strings[0] and the child list are written only when childIndices is
	 * non-null, and no column is shown.
	 */
	@Override
	public String toString() {
		final StringBuilder buff = new StringBuilder();

		buff.append(strings[2]);
		for (int i = 0; i < description.length; i++) {
			if (i > 0) buff.append(strings[1]);
			buff.append(description[i]);
		}
		if (childIndices != null) {
			buff.append(strings[0]);
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) buff.append(strings[1]);
				buff.append(childIndices[i]);
			}
			buff.append("");
		}

		return buff.toString();
	}
}

/*
 * Holds a tree change that has no column: the int path of the parent node and the affected child
 * indices, which may be null. The arrays are stored and returned as given, and toString joins both
 * lists with a shared separator for diagnostics.
 */
package com.solvozo.base.client;

/**
 * A ServerTreeModelEvent encapsulates a change of a server tree model.
 */
public class ServerTreeModelEvent {

	private final int[] description;
	private final int[] childIndices;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	// Decodes an obfuscated string literal.
	private static String decode(String encoded) {
		// Uses the same position-keyed XOR as the table-tree event, with its own five keys, and
		// interns the result.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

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

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(STRINGS[1]);
		for (int i = 0; i < description.length; i++) {
			if (i > 0) {
				stringBuilder.append(STRINGS[0]);
			}
			stringBuilder.append(description[i]);
		}

		// The child list and its leading label appear only when childIndices is present;
		// description is required.
		if (childIndices != null) {
			stringBuilder.append(STRINGS[2]);
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) {
					stringBuilder.append(STRINGS[0]);
				}
				stringBuilder.append(childIndices[i]);
			}
			stringBuilder.append("");
		}
		return stringBuilder.toString();
	}
}

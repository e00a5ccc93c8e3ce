/*
 * Carries a table-tree drag-and-drop payload: the source UITableTree plus the node paths and row
 * indexes involved. toAnything starts from the map built by DnDData and adds the paths and the
 * rows as two extra entries.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITableTree;
import com.solvozo.base.shared.internal.Anything;

public class DnDTableTreeData extends DnDData {
	private final UITableTree tableTree;
	private final int[][] paths;
	private final int[] rows;
	private static final String[] STRINGS = { decode(""), decode("") };

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public DnDTableTreeData(final UITableTree tableTree, final int[][] paths, final int[] rows, final String type) {
		super(type);
		this.tableTree = tableTree;
		this.paths = paths;
		this.rows = rows;
	}

	@Override
	public UIComponent getComponent() {
		return tableTree;
	}

	@Override
	public Anything toAnything() {
		final Anything anything = super.toAnything();
		anything.put(STRINGS[1], paths);
		anything.put(STRINGS[0], rows);
		return anything;
	}

}
